/*
 * Asks EGL for at most one config with a 16-bit depth size, and throws rather than return none.
 */
package com.garlanix.livewallpaper.christmastree;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Takes the first config with a 16-bit depth buffer.
 */
class DefaultConfigChooser implements EGLConfigChooser {
	DefaultConfigChooser() {
		super();
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// A false return and a count of zero both mean no match; throwing here stops
		// EglHelper.start before it builds a context from a null config.
		if(!egl.eglChooseConfig(display, new int[] {EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE}, configs, 1, count) || count[0] <= 0) {
			throw new IllegalArgumentException("No EGL config has a depth buffer");
		}

		return configs[0];
	}
}
