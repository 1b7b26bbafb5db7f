/*
 * Owns one thread's EGL setup, whose parts have separate lifetimes. start builds the display,
 * config and context lazily; createSurface binds a window surface to the context; swap presents
 * frames; destroySurface unbinds and drops the surface; finish drops the context and display. A
 * surface can therefore be replaced while the context, and the GL objects in it, stay alive. start
 * must run before createSurface, and createSurface before swap, because each uses fields the one
 * before it sets.
 */
package com.garlanix.livewallpaper.christmastree;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Holds the EGL display, config, context and window surface of one GLThread.
 */
class EglHelper {
	private final EGLConfigChooser configChooser;
	private final EGLContextFactory contextFactory;
	private final EGLWindowSurfaceFactory surfaceFactory;
	/**
	 * May be null; createSurface then returns the context's GL unwrapped.
	 */
	private final GLWrapperFactory glWrapperFactory;
	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLContext eglContext;
	private EGLSurface eglSurface;
	/**
	 * Cleared along with the display in finish, because a config belongs to the display it was
	 * chosen on, so start chooses again after a restart.
	 */
	EGLConfig eglConfig;

	EglHelper(EGLConfigChooser configChooser, EGLContextFactory contextFactory, EGLWindowSurfaceFactory surfaceFactory, GLWrapperFactory glWrapperFactory) {
		super();
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.surfaceFactory = surfaceFactory;
		this.glWrapperFactory = glWrapperFactory;
	}

	/**
	 * GLThread calls this again after dropping only the surface, so it makes only what is not
	 * there yet.
	 */
	public void start() {
		if(this.egl == null) {
			this.egl = (EGL10)EGLContext.getEGL();
		}

		if(this.eglDisplay == null) {
			this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			// The out-array needs two slots, for the major and minor version.
			this.egl.eglInitialize(this.eglDisplay, new int[2]);
		}

		if(this.eglConfig == null) {
			this.eglConfig = this.configChooser.chooseConfig(this.egl, this.eglDisplay);
		}

		if(this.eglContext == null) {
			this.eglContext = this.contextFactory.createContext(this.egl, this.eglDisplay, this.eglConfig);
		}
	}

	/**
	 * Replaces the window surface with one on the holder and makes the context current on it.
	 */
	public GL createSurface(SurfaceHolder holder) {
		// Drops any previous surface first, so calling again with a new holder leaves neither the
		// old surface bound nor undestroyed.
		this.destroySurface();
		this.eglSurface = this.surfaceFactory.createWindowSurface(this.egl, this.eglDisplay, this.eglConfig, holder);
		this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext);
		GL gl = this.eglContext.getGL();
		return this.glWrapperFactory == null ? gl : this.glWrapperFactory.wrap(gl);
	}

	public boolean swap() {
		// Presents what was drawn since the last swap; EGL returns false when it cannot post, for
		// instance once the window behind the surface is gone.
		return this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface);
	}

	public void destroySurface() {
		if(this.eglSurface != null) {
			// The context must be released from the surface before the surface is destroyed, or
			// EGL only marks the still-current surface for deletion.
			this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			this.surfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
			// Nulling makes a second call a no-op, so createSurface can call this on every call.
			this.eglSurface = null;
		}
	}

	/**
	 * Releases the context and the display, once GLThread has dropped the surface; start() makes
	 * them again.
	 */
	public void finish() {
		if(this.eglContext != null) {
			this.contextFactory.destroyContext(this.egl, this.eglDisplay, this.eglContext);
			// Nulling the context and display is what lets start rebuild them on its next call.
			this.eglContext = null;
		}

		if(this.eglDisplay != null) {
			this.egl.eglTerminate(this.eglDisplay);
			this.eglDisplay = null;
			this.eglConfig = null;
		}
	}
}
