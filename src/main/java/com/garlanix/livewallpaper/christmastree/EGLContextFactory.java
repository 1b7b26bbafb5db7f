/*
 * Creates and disposes of an EGL context, so a caller controls how the context for a display and
 * config is made.
 */
package com.garlanix.livewallpaper.christmastree;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLContextFactory {
	EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

	void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
