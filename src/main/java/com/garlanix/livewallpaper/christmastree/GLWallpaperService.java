/*
 * Bridges the wallpaper engine's lifecycle to a render thread. Each GLEngine owns a GLThread made
 * by setRenderer, and forwards visibility, surface size, surface loss and destroy events to it.
 * setRenderer must come before any other engine callback, because each of them dereferences
 * glThread.
 */
package com.garlanix.livewallpaper.christmastree;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Wallpaper service whose engines draw with OpenGL ES, each on its own GLThread.
 */
public abstract class GLWallpaperService extends WallpaperService {
	/**
	 * Hands the surface callbacks of the wallpaper engine on to the render thread.
	 */
	public static class GLEngine extends WallpaperService.Engine {
		GLThread glThread;

		public GLEngine(GLWallpaperService service) {
			// Qualified super call: Engine is an inner class of WallpaperService, so it needs the
			// enclosing service instance.
			service.super();
		}

		public void setRenderer(Renderer renderer) {
			// Call once: a second call replaces glThread without stopping the thread already
			// started.
			this.glThread = new GLThread(renderer, new DefaultConfigChooser(), new DefaultContextFactory(), new DefaultWindowSurfaceFactory(), null);
			this.glThread.start();
		}

		public void setRenderMode(int renderMode) {
			this.glThread.setRenderMode(renderMode);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if(visible) {
				// Visibility maps straight onto GLThread's resume and pause, so a hidden wallpaper
				// stops advancing frames.
				this.glThread.onResume();
			}
			else {
				this.glThread.onPause();
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			this.glThread.setSurfaceHolder(holder);
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Only the new size is forwarded; the format and holder are passed only to the
			// superclass.
			this.glThread.setSize(width, height);
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			this.glThread.surfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Runs after the superclass teardown and returns once the render thread has been asked
			// to end and has ended.
			this.glThread.requestExitAndWait();
		}
	}

	/**
	 * Draws on the render thread; GLThread calls these with the current GL.
	 */
	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}
}
