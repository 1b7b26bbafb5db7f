/*
 * Runs the GL rendering loop on its own thread. Other threads change its state (surface, size,
 * pause, render requests, queued events) under the GLThreadManager's lock and call notifyAll,
 * while guardedRun waits on that lock until it can act. On each pass it takes the EGL context once
 * it has a surface and wins ownership. It recreates the window surface when needed, then calls
 * onSurfaceCreated, onSurfaceChanged and onDrawFrame in that order and swaps. Queued Runnables run
 * on this thread between frames. requestExitAndWait sets exited and joins; on leaving, the EGL
 * surface and helper are torn down and ownership is released.
 */
package com.garlanix.livewallpaper.christmastree;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

class GLThread extends Thread {
	private int width;
	private int height;
	/**
	 * The thread that currently holds the EGL context; GLThreadManager reads and writes it under
	 * its own lock.
	 */
	GLThread eglOwner;
	/**
	 * Set by requestExitAndWait and GLThreadManager.threadExited; the loop returns once it sees
	 * it.
	 */
	public boolean exited;
	public SurfaceHolder surfaceHolder;
	private final GLThreadManager glThreadManager;
	private EGLConfigChooser configChooser;
	private EGLContextFactory contextFactory;
	private EGLWindowSurfaceFactory surfaceFactory;
	private GLWrapperFactory glWrapperFactory;
	/**
	 * Set by setSize and cleared when a frame copies the size; it starts true.
	 */
	private boolean sizeChanged;
	private ArrayList<Runnable> eventQueue;
	private EglHelper eglHelper;
	private GLWallpaperService.Renderer renderer;
	/**
	 * Set by queueEvent so that the waiting loop wakes and drains eventQueue instead of drawing.
	 */
	private boolean eventPending;
	private boolean haveEglContext;
	private boolean paused;
	private boolean hasSurface;
	/**
	 * True once the loop has seen that the surface is gone and has released the EGL surface;
	 * surfaceDestroyed waits for it.
	 */
	private boolean waitingForSurface;
	private boolean renderRequested;
	private int renderMode;

	GLThread(GLWallpaperService.Renderer renderer, EGLConfigChooser configChooser, EGLContextFactory contextFactory, EGLWindowSurfaceFactory surfaceFactory, GLWrapperFactory glWrapperFactory) {
		// Each thread creates its own manager, so this lock serializes the thread with callers of
		// its public methods, not with other GLThreads.
		this.glThreadManager = new GLThreadManager(this);
		this.sizeChanged = true;
		this.eventQueue = new ArrayList<>();
		this.exited = false;
		this.width = 0;
		this.height = 0;
		this.renderRequested = true;
		// Continuous mode draws every pass; when-dirty mode draws only after requestRender.
		this.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
		this.renderer = renderer;
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.surfaceFactory = surfaceFactory;
		this.glWrapperFactory = glWrapperFactory;
	}

	private Runnable dequeueEvent() {
		synchronized(this) {
			// Locks on this, as queueEvent does, and returns null once the queue is empty, which
			// ends the drain loop in guardedRun.
			return this.eventQueue.size() <= 0 ? null : this.eventQueue.remove(0);
		}
	}

	private boolean isExited() {
		synchronized(this.glThreadManager) {
			return this.exited;
		}
	}

	private void stopEglSurface() {
		// Tears down only while a context is held, so repeated calls from pause, surface loss and
		// the finally block do nothing after the first.
		if(this.haveEglContext) {
			this.haveEglContext = false;
			this.eglHelper.destroySurface();
			this.glThreadManager.releaseOwner(this);
		}
	}

	private void guardedRun() throws InterruptedException {
		this.eglHelper = new EglHelper(this.configChooser, this.contextFactory, this.surfaceFactory, this.glWrapperFactory);
		boolean surfaceSizeChanged = true;
		boolean surfaceCreated = true;
		GL10 gl = null;
		try {
			while(!this.isExited()) {
				boolean newEglContext;
				boolean recreateSurface;
				int surfaceWidth;
				int surfaceHeight;
				boolean runEvents;
				synchronized(this.glThreadManager) {
					newEglContext = false;
					while(true) {
						if(this.paused) {
							// Pausing releases the EGL surface and ownership, so resuming goes
							// through acquireOwner and eglHelper.start again.
							this.stopEglSurface();
						}

						if(!this.hasSurface) {
							// Only the first pass without a surface releases the EGL surface and
							// wakes surfaceDestroyed, which waits on waitingForSurface.
							if(!this.waitingForSurface) {
								this.stopEglSurface();
								this.waitingForSurface = true;
								this.glThreadManager.notifyAll();
							}
						}
						else if(!this.haveEglContext && this.glThreadManager.acquireOwner(this)) {
							this.haveEglContext = true;
							this.eglHelper.start();
							this.renderRequested = true;
							newEglContext = true;
						}

						if(this.exited) {
							return;
						}

						// Pending events are handled before any drawing and need neither a surface
						// nor a context.
						if(this.eventPending) {
							this.eventPending = false;
							runEvents = true;
							recreateSurface = false;
							surfaceHeight = 0;
							surfaceWidth = 0;
							break;
						}

						// Sleep until there is a surface, a context and a frame to draw.
						if(this.paused || !this.hasSurface || !this.haveEglContext || this.width <= 0 || this.height <= 0 || !this.renderRequested && this.renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
							this.glThreadManager.wait();
							continue;
						}

						// Copies the size under the lock, so drawing after release uses a
						// consistent width and height even if setSize runs in the meantime.
						recreateSurface = this.sizeChanged;
						surfaceWidth = this.width;
						surfaceHeight = this.height;
						this.sizeChanged = false;
						this.renderRequested = false;
						// On the first frame after a surface returns, the waiting state is cleared
						// and the window surface is always rebuilt for the new holder.
						if(this.hasSurface && this.waitingForSurface) {
							this.waitingForSurface = false;
							this.glThreadManager.notifyAll();
							recreateSurface = true;
						}
						runEvents = false;
						break;
					}
				}

				if(runEvents) {
					Runnable event;
					// Drains every queued event and checks for exit after each one, so a late exit
					// request stops the thread partway through the queue.
					while((event = this.dequeueEvent()) != null) {
						event.run();
						if(this.isExited()) {
							return;
						}
					}
					// Goes back to the lock without drawing; a frame needs another pass.
					continue;
				}

				if(newEglContext) {
					recreateSurface = true;
					surfaceCreated = true;
				}

				if(recreateSurface) {
					// The GL returned here serves every renderer call until the next recreation;
					// gl stays null until the first one.
					gl = ((GL10)this.eglHelper.createSurface(this.surfaceHolder));
					// A new surface always gets onSurfaceChanged, even when the size has not
					// changed.
					surfaceSizeChanged = true;
				}

				if(surfaceCreated) {
					this.renderer.onSurfaceCreated(gl, this.eglHelper.eglConfig);
					surfaceCreated = false;
				}

				if(surfaceSizeChanged) {
					this.renderer.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
					surfaceSizeChanged = false;
				}

				if(surfaceWidth > 0 && surfaceHeight > 0) {
					this.renderer.onDrawFrame(gl);
					this.eglHelper.swap();
				}
			}
		}
		finally {
			// Runs on every exit path, including interrupts, so the helper is finished and
			// ownership released under the lock.
			synchronized(this.glThreadManager) {
				this.stopEglSurface();
				this.eglHelper.finish();
			}
		}
	}

	public int getRenderMode() {
		synchronized(this.glThreadManager) {
			return this.renderMode;
		}
	}

	public void requestRender() {
		synchronized(this.glThreadManager) {
			this.renderRequested = true;
			this.glThreadManager.notifyAll();
		}
	}

	public void setRenderMode(int renderMode) {
		// Accepts only the two GLSurfaceView modes, using the two constants as the bounds of the
		// valid range.
		if(renderMode < GLSurfaceView.RENDERMODE_WHEN_DIRTY || renderMode > GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
			throw new IllegalArgumentException("renderMode");
		}

		synchronized(this.glThreadManager) {
			this.renderMode = renderMode;
			// Only continuous mode needs a wake-up; when-dirty mode waits for requestRender.
			if(renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
				this.glThreadManager.notifyAll();
			}
		}
	}

	public void setSize(int width, int height) {
		synchronized(this.glThreadManager) {
			this.width = width;
			this.height = height;
			this.sizeChanged = true;
			this.glThreadManager.notifyAll();
		}
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		// Written before the lock is taken; the loop reads it only after it sees hasSurface under
		// the same lock.
		this.surfaceHolder = holder;
		synchronized(this.glThreadManager) {
			this.hasSurface = true;
			this.glThreadManager.notifyAll();
		}
	}

	public void queueEvent(Runnable event) {
		// Takes this lock first and then the manager's lock; any code that takes both must use the
		// same order.
		synchronized(this) {
			this.eventQueue.add(event);
			synchronized(this.glThreadManager) {
				this.eventPending = true;
				this.glThreadManager.notifyAll();
			}
		}
	}

	public void surfaceDestroyed() {
		synchronized(this.glThreadManager) {
			this.hasSurface = false;
			this.glThreadManager.notifyAll();
			// Blocks the caller until the loop has released the EGL surface, the thread has died,
			// or exit was requested.
			while(!this.waitingForSurface && this.isAlive() && !this.exited) {
				try {
					this.glThreadManager.wait();
				}
				catch(InterruptedException e) {
					// Restores the interrupt flag and keeps waiting until the condition holds.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public void onPause() {
		synchronized(this.glThreadManager) {
			this.paused = true;
			this.glThreadManager.notifyAll();
		}
	}

	public void onResume() {
		synchronized(this.glThreadManager) {
			this.paused = false;
			// Resuming requests a frame, so when-dirty mode draws once after a pause.
			this.renderRequested = true;
			this.glThreadManager.notifyAll();
		}
	}

	public void requestExitAndWait() {
		synchronized(this.glThreadManager) {
			this.exited = true;
			this.glThreadManager.notifyAll();
		}

		try {
			// Waits for run to finish, which includes the teardown in guardedRun's finally block.
			this.join();
		}
		catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		this.setName("GLThread " + this.getId());
		try {
			this.guardedRun();
		}
		catch(InterruptedException e) {
			// An interrupt during a wait ends the thread quietly, and threadExited still runs.
			return;
		}
		finally {
			this.glThreadManager.threadExited(this);
		}
	}
}
