/*
 * Guards EGL ownership for one GLThread. Its monitor is also the lock for that thread's state.
 * acquireOwner grants the context when no thread holds it or the same thread already does, and
 * every change wakes the waiters.
 */
package com.garlanix.livewallpaper.christmastree;

class GLThreadManager {
	final GLThread glThread;

	GLThreadManager(GLThread glThread) {
		super();
		this.glThread = glThread;
	}

	public synchronized void threadExited(GLThread thread) {
		thread.exited = true;
		if(this.glThread.eglOwner == thread) {
			this.glThread.eglOwner = null;
		}

		this.notifyAll();
	}

	public synchronized boolean acquireOwner(GLThread thread) {
		if(this.glThread.eglOwner != thread && this.glThread.eglOwner != null) {
			return false;
		}

		this.glThread.eglOwner = thread;
		this.notifyAll();
		return true;
	}

	public synchronized void releaseOwner(GLThread thread) {
		if(this.glThread.eglOwner == thread) {
			this.glThread.eglOwner = null;
		}

		this.notifyAll();
	}
}
