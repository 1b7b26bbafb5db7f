/*
 * Runs the service's renderer continuously on a GL engine and, only in preview, shows an ad banner
 * in a separate system-alert window at the top of the screen. onCreate builds the window
 * parameters and the AdView but does not attach the view. onVisibilityChanged requests an ad and
 * attaches the view when the preview becomes visible, and detaches it when hidden. The ad
 * callbacks raise the window alpha from 0 to 0.5 and re-add the view so the new parameters apply.
 * Outside preview, windowManager, params and adView stay null, and the other methods check for
 * that before use.
 */
package com.garlanix.livewallpaper.christmastree;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

class AdSolarWindEngine extends GLWallpaperService.GLEngine implements AdListener {
    final SolarWindWallpaperService service;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams params = null;
    private AdView adView = null;

    public AdSolarWindEngine(SolarWindWallpaperService wallpaperService) {
        super(wallpaperService);
        service = wallpaperService;
        setRenderer(service.renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(false);
        // Ads are set up only for the preview instance; the installed wallpaper leaves all three
        // fields null.
        if (isPreview()) {
            windowManager = (WindowManager)service.getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Starts fully transparent, so nothing shows until an ad arrives and onReceiveAd
            // raises the alpha to 0.5.
            params.alpha = 0.0f;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Banner height is 50 density-independent pixels; for example, density 1.5 gives
            // (int)75.0 = 75 pixels.
            params.height = (int)(metrics.density * 50.0f);
            params.gravity = Gravity.TOP;
            params.format = PixelFormat.OPAQUE;
            params.token = null;
            params.x = 0;
            params.y = 0;
            // The view is created here but added to the window only in onVisibilityChanged.
            adView = new AdView(service, null);
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setBackgroundColor(Color.BLACK);
            adView.setPrimaryTextColor(Color.WHITE);
            adView.setSecondaryTextColor(Color.LTGRAY);
            adView.setKeywords("Android app game wallpaper solar wind");
            // onDestroy resets this interval to 0 before cleanup.
            adView.setRequestInterval(20);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // Stops requests and clears the listener before cleanup, so ad callbacks no longer
            // reach this engine.
            adView.setRequestInterval(0);
            adView.setAdListener(null);
            adView.cleanup();
            if (windowManager != null) {
                // removeView throws if the view is not attached, for example after the preview was
                // hidden; the exception is only logged.
                try {
                    windowManager.removeView(adView);
                    windowManager = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adView = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            if (isPreview() && windowManager != null && adView != null) {
                // The listener is set only while visible, so the ad callbacks re-add the view only
                // then.
                adView.setAdListener(this);
                adView.requestFreshAd();
                // Removing first keeps the view from being added twice. If removal throws because
                // the view is not yet attached, the finally block still adds it before the return
                // completes.
                try {
                    windowManager.removeView(adView);
                } catch (Exception e) {
                    return;
                } finally {
                    windowManager.addView(adView, params);
                }
            }
        } else {
            if (isPreview() && windowManager != null && adView != null) {
                // Clearing the listener stops a late ad from re-adding the hidden view.
                try {
                    adView.setAdListener(null);
                    windowManager.removeView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A failed ad changes nothing; the banner keeps its current alpha, which is still 0 if no ad
     * has arrived.
     */
    @Override
    public void onFailedToReceiveAd(AdView view) {
    }

    @Override
    public void onFailedToReceiveRefreshedAd(AdView view) {
    }

    @Override
    public void onReceiveAd(AdView view) {
        if (isPreview()) {
            if (params != null) {
                // Half opacity makes the banner visible once an ad has loaded.
                params.alpha = 0.5f;
            }
            if (windowManager != null && adView != null) {
                // Re-adding the view is how the changed alpha reaches the window. Because finally
                // runs even when removeView throws, the view ends up attached either way.
                try {
                    windowManager.removeView(adView);
                } catch (Exception e) {
                    return;
                } finally {
                    windowManager.addView(adView, params);
                }
            }
        }
    }

    @Override
    public void onReceiveRefreshedAd(AdView view) {
        // Same handling as onReceiveAd, for ads loaded by a refresh.
        if (isPreview()) {
            if (params != null) {
                params.alpha = 0.5f;
            }
            if (windowManager != null && adView != null) {
                try {
                    windowManager.removeView(adView);
                } catch (Exception e) {
                    return;
                } finally {
                    windowManager.addView(adView, params);
                }
            }
        }
    }
    
}
