/*
 * Returns a new AdSolarWindEngine built with this service for each onCreateEngine call; renderer
 * is package-visible and made once with the service.
 */
package com.garlanix.livewallpaper.christmastree;

/**
 * The live wallpaper that Android binds. All its engines draw with the one renderer.
 */
public class SolarWindWallpaperService extends GLWallpaperService {
	final SolarWindRenderer renderer = new SolarWindRenderer();

	@Override
	public Engine onCreateEngine() {
		return new AdSolarWindEngine(this);
	}
}
