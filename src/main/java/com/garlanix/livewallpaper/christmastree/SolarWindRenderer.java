/*
 * Animates a fixed set of point particles in pixel coordinates. onSurfaceChanged sets a projection
 * with its origin at the top left and scatters every particle. Each onDrawFrame then advances and
 * wraps the positions, writes them into one direct buffer and draws them as points.
 */
package com.garlanix.livewallpaper.christmastree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the solar wind: particles streaming from left to right across the surface. Each one
 * leaving the right edge comes back at the left edge at a new height.
 */
class SolarWindRenderer implements GLWallpaperService.Renderer {
	static final int PARTICLES = 300;
	final float[] x = new float[PARTICLES];
	final float[] y = new float[PARTICLES];
	private final float[] speed = new float[PARTICLES];
	/**
	 * Two four-byte floats per particle, in a direct, native-order buffer, which is what
	 * glVertexPointer needs for a client-side array.
	 */
	private final FloatBuffer vertices = ByteBuffer.allocateDirect(PARTICLES * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	private final Random random = new Random();
	int width;
	int height;

	SolarWindRenderer() {
		super();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.05f, 1.0f);
		// Flat 2-D points need no depth test, even though DefaultConfigChooser asks for a depth
		// buffer.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPointSize(2.0f);
	}

	/**
	 * Spreads the particles over the new size, with speeds of 0.2 % to 1 % of the width a frame.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom and top are swapped so y grows downwards, as screen pixels do: y = 0 is the top
		// edge.
		gl.glOrthof(0.0f, width, height, 0.0f, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		for(int i = 0; i < PARTICLES; i++) {
			this.x[i] = this.random.nextFloat() * width;
			this.y[i] = this.random.nextFloat() * height;
			// At width 480, for example, speeds run from 0.96 to 4.8 pixels a frame.
			this.speed[i] = (0.002f + this.random.nextFloat() * 0.008f) * width;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// clear resets position and limit for refilling; flip below sets the limit to the 600
		// floats written and rewinds, so GL reads from the start.
		this.vertices.clear();
		for(int i = 0; i < PARTICLES; i++) {
			this.x[i] += this.speed[i];
			// Before the first onSurfaceChanged, width, speeds and positions are all 0, so every
			// particle takes this branch and stays at (0, 0).
			if(this.x[i] >= this.width) {
				// Subtracting the width, rather than setting 0, keeps the overshoot: at width 480
				// a particle at 479 moving 4 lands at 3. A speed is at most 1 % of the width, so
				// one subtraction always lands inside [0, width).
				this.x[i] -= this.width;
				this.y[i] = this.random.nextFloat() * this.height;
			}
			this.vertices.put(this.x[i]).put(this.y[i]);
		}
		this.vertices.flip();
		gl.glColor4f(1.0f, 0.85f, 0.5f, 1.0f);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertices);
		gl.glDrawArrays(GL10.GL_POINTS, 0, PARTICLES);
	}
}
