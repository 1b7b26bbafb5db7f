/*
 * Stand-in for the EGL device under Robolectric: android-all's EGLImpl loads native code that the
 * host does not have. This one, compiled ahead of android-all, hands out plain display, config,
 * context and surface objects and reports success; the context's GL does nothing, so nothing is
 * drawn anywhere. A swap waits one 60 Hz frame, as a display does. As on a device, a window
 * surface is refused for a holder whose surface is gone.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLImpl implements EGL10 {
	private static final GL GL_NONE = (GL)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getReturnType() == int.class ? Integer.valueOf(0) : null);

	/**
	 * Ignores the attribute list and always yields one config, where real EGL returns only configs
	 * that match it, such as the 16-bit depth.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
		return eglGetConfigs(display, configs, configSize, numConfig);
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
		return new EGLContext() {
			@Override
			public GL getGL() {
				return GL_NONE;
			}
		};
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
		return new EGLSurface() {};
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
		return new EGLSurface() {};
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
		// The holder comes from Robolectric's sandbox, whose SurfaceHolder is not this class path's,
		// so its surface is read by name.
		boolean valid;
		try {
			Object surface = nativeWindow.getClass().getMethod("getSurface").invoke(nativeWindow);
			valid = (Boolean)surface.getClass().getMethod("isValid").invoke(surface);
		}
		catch(ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		if(!valid) {
			throw new IllegalArgumentException("the holder has no valid surface");
		}
		return new EGLSurface() {};
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	/**
	 * Writes 0 for every attribute, where real EGL gives the config's value.
	 */
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
		if(configs != null && configSize > 0) {
			configs[0] = new EGLConfig() {};
		}
		numConfig[0] = 1;
		return true;
	}

	/**
	 * Always EGL_NO_CONTEXT, even after eglMakeCurrent, where real EGL returns the context current
	 * on the thread.
	 */
	public EGLContext eglGetCurrentContext() {
		return EGL_NO_CONTEXT;
	}

	public EGLDisplay eglGetCurrentDisplay() {
		return EGL_NO_DISPLAY;
	}

	public EGLSurface eglGetCurrentSurface(int readdraw) {
		return EGL_NO_SURFACE;
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return new EGLDisplay() {};
	}

	/**
	 * Always EGL_SUCCESS, where real EGL reports the error from the last call.
	 */
	public int eglGetError() {
		return EGL_SUCCESS;
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		majorMinor[0] = 1;
		majorMinor[1] = 0;
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return true;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return false;
	}

	public String eglQueryString(EGLDisplay display, int name) {
		return "";
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		return false;
	}

	public boolean eglReleaseThread() {
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		try {
			Thread.sleep(16);
		}
		catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public boolean eglWaitGL() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}
