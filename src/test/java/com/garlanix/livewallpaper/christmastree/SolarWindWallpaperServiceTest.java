/*
 * Runs SolarWindWallpaperService under Robolectric with the EGLImpl from stubs, so a real GLThread
 * draws into GL that does nothing. The helpers build and show an engine, list overlay windows and
 * poll for conditions the render thread sets. The tests cover resizing, pausing while hidden,
 * ending the thread on destroy, a released surface, the preview ad strip, GLThread's render-mode
 * check and the renderer's wrap-around. The render thread writes the renderer fields that the test
 * thread reads, so every wait polls instead of relying on timing.
 */
package com.garlanix.livewallpaper.christmastree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.admob.android.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

/**
 * Starts the wallpaper as the system does: the service, its engine, then the engine's calls in the
 * system's order (see shared/notes.md).
 */
@RunWith(RobolectricTestRunner.class)
public class SolarWindWallpaperServiceTest {
	/**
	 * Kept so the helpers can reach the service's renderer and window manager.
	 */
	private SolarWindWallpaperService service;

	private AdSolarWindEngine startEngine(boolean preview) throws Exception {
		this.service = Robolectric.setupService(SolarWindWallpaperService.class);
		AdSolarWindEngine engine = (AdSolarWindEngine)this.service.onCreateEngine();
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		// allocateInstance makes the wrapper without calling any constructor, so every field keeps
		// its default except the one set below.
		Object wrapper = ((Unsafe)theUnsafe.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		// Engine.isPreview() reads mIsPreview from this wrapper, so this flag decides whether the
		// engine acts as the preview.
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		// Called directly with the engine's own holder, since nothing here attaches the engine.
		engine.onCreate(engine.getSurfaceHolder());
		return engine;
	}

	/**
	 * A non-preview engine given a 480 x 800 surface and shown.
	 */
	private AdSolarWindEngine showEngine() throws Exception {
		AdSolarWindEngine engine = startEngine(false);
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	private List<View> overlayWindows() {
		// Views added through the service's WindowManager, such as an ad strip; an empty list
		// means none is attached.
		ShadowWindowManagerImpl windowManager = Shadow.extract(this.service.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 500 tries, about 5 s, then checks once more, so a timeout
		// fails with the condition still false.
		for(int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private void awaitFrames() throws InterruptedException {
		// Whenever width is above 0, every speed is positive, and a wrap cannot land back on the
		// same x, so any change in x[0] proves that a frame ran after the copy.
		float[] before = this.service.renderer.x.clone();
		await(() -> before[0] != this.service.renderer.x[0]);
	}

	@Test
	public void drawsFramesAtEachSizeUntilHiddenAndEndsItsThreadOnDestroy() throws Exception {
		AdSolarWindEngine engine = showEngine();
		SolarWindRenderer renderer = this.service.renderer;
		SurfaceHolder holder = engine.getSurfaceHolder();
		// The size reaches the renderer on the render thread, so the test waits for it instead of
		// reading it at once.
		await(() -> renderer.width == 480 && renderer.height == 800);
		awaitFrames();

		// The rotated size makes onSurfaceChanged scatter the particles again, and drawing must go
		// on at the new size.
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
		await(() -> renderer.width == 800 && renderer.height == 480);
		awaitFrames();

		engine.onVisibilityChanged(false);
		// The first sleep lets a frame already under way finish; after it, 200 ms, about a dozen
		// 16 ms swaps, must leave x exactly unchanged.
		Thread.sleep(100);
		float[] hidden = renderer.x.clone();
		Thread.sleep(200);
		assertArrayEquals(hidden, renderer.x, 0.0f);
		engine.onVisibilityChanged(true);
		awaitFrames();
		// A non-preview engine never adds an ad strip, even after being hidden and shown again.
		assertTrue(overlayWindows().isEmpty());

		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		// onDestroy waits for the thread to end, so isAlive can be checked without polling.
		assertFalse(engine.glThread.isAlive());
	}

	@Test
	public void aSurfaceThatIsGoneDoesNotHoldUpTheRenderThread() throws Exception {
		AdSolarWindEngine engine = showEngine();
		SolarWindRenderer renderer = this.service.renderer;
		SurfaceHolder holder = engine.getSurfaceHolder();
		awaitFrames();

		// With the surface released, the EGLImpl stub refuses a new window surface. The renderer
		// must still get the new size, and destroy must still end the thread.
		holder.getSurface().release();
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
		await(() -> renderer.width == 800 && renderer.height == 480);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		assertFalse(engine.glThread.isAlive());
	}

	@Test
	public void previewShowsTheAdStripOnlyOnceAnAdArrivesAndTakesItDownWhenHidden() throws Exception {
		AdSolarWindEngine engine = startEngine(true);
		engine.onVisibilityChanged(true);
		// As soon as the preview is shown, it adds one AdView window, invisible at alpha 0, 50 dp
		// high (100 px at density 2.0) and at the top.
		assertEquals(1, overlayWindows().size());
		AdView strip = (AdView)overlayWindows().get(0);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams)strip.getLayoutParams();
		assertEquals(0.0f, params.alpha, 0.0f);
		assertEquals((int)(this.service.getResources().getDisplayMetrics().density * 50.0f), params.height);
		assertEquals(Gravity.TOP, params.gravity);

		// The ad callback is called by hand, because the AdView stub only reports failure; the
		// same window must stay, now at half alpha.
		engine.onReceiveRefreshedAd(strip);
		assertEquals(1, overlayWindows().size());
		assertEquals(0.5f, ((WindowManager.LayoutParams)overlayWindows().get(0).getLayoutParams()).alpha, 0.0f);

		// Hiding the preview must remove the strip window.
		engine.onVisibilityChanged(false);
		assertTrue(overlayWindows().isEmpty());
		engine.onDestroy();
	}

	@Test
	public void glThreadRefusesRenderModesOtherThanZeroAndOne() {
		// The thread is never started, so its null collaborators are never used; 2 and -1 lie on
		// either side of the accepted 0 and 1.
		GLThread thread = new GLThread(null, null, null, null, null);
		assertThrows(IllegalArgumentException.class, () -> thread.setRenderMode(2));
		assertThrows(IllegalArgumentException.class, () -> thread.setRenderMode(-1));
	}

	@Test
	public void particlesLeavingTheRightEdgeComeBackInsideTheSurface() {
		// The renderer makes only void GL calls, so a proxy that returns null for every call is
		// enough to run it on the test thread.
		GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
		SolarWindRenderer renderer = new SolarWindRenderer();
		renderer.onSurfaceChanged(gl, 100, 50);
		// On a 100-wide surface, speeds run from 0.2 to 1 pixel a frame, so 1000 frames move each
		// particle 200 to 1000 pixels and every one wraps at least once.
		for(int frame = 0; frame < 1000; frame++) {
			renderer.onDrawFrame(gl);
		}
		for(int i = 0; i < SolarWindRenderer.PARTICLES; i++) {
			// The ranges are half-open: a particle that reaches exactly the width must already
			// have wrapped to the left.
			assertTrue(renderer.x[i] >= 0.0f && renderer.x[i] < 100.0f);
			assertTrue(renderer.y[i] >= 0.0f && renderer.y[i] < 50.0f);
		}
	}
}
