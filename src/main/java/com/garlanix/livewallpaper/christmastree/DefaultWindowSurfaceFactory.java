/*
 * Creates and destroys EGL window surfaces, passing no attribute list to eglCreateWindowSurface
 * and retrying when creation returns null.
 */
package com.garlanix.livewallpaper.christmastree;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {
	DefaultWindowSurfaceFactory() {
		super();
	}

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
		EGLSurface surface = null;
		// Retries while creation yields nothing. An error or an interrupt ends it with EGL_NO_SURFACE,
		// as EGL itself reports a failed creation.
		while(surface == null) {
			try {
				// A null result leads to a 10 ms sleep and another attempt, so this call blocks
				// for as long as the driver keeps returning null.
				surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
			}
			catch(Throwable t) {
				return EGL10.EGL_NO_SURFACE;
			}

			if(surface == null) {
				try {
					Thread.sleep(10);
				}
				catch(InterruptedException e) {
					Thread.currentThread().interrupt();
					return EGL10.EGL_NO_SURFACE;
				}
			}
		}

		return surface;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		// Destruction is passed straight to EGL, with no retry or check.
		egl.eglDestroySurface(display, surface);
	}
}
