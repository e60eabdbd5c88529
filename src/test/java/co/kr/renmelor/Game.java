package co.kr.renmelor;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MidasActivity as the launcher would after a granted licence, with roomofprey4's
 * configuration, and collects the lines the engine stand-in prints.
 */
class Game {
	private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
	/**
	 * Kept so close() can put the real System.out back.
	 */
	private final PrintStream console = System.out;
	final ActivityController<MidasActivity> controller;
	final MidasActivity activity;

	/** A GL10 whose strings are those of an OpenGL ES 1.1 device with frame buffer objects. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
			(proxy, method, args) -> {
				// glGetString answers the version for GL_VERSION and the extension list for any
				// other name. Every other call returns null, which is fine for void methods, but a
				// method returning a primitive would throw NullPointerException on unboxing.
				if (method.getName().equals("glGetString")) {
					return ((Integer) args[0]) == GL10.GL_VERSION ? "OpenGL ES-CM 1.1"
							: "GL_OES_framebuffer_object GL_OES_texture_npot";
				}
				return null;
			});

	Game(boolean bannerAd, boolean fullScreenAd) {
		// Sets the 854x480 screen that the nativeInitDisplay line expects.
		RuntimeEnvironment.setQualifiers("w854dp-h480dp");
		// Redirected before setup(), because the engine already prints nativeInitKernel while the
		// activity is created.
		System.setOut(new PrintStream(engine, true));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MidasActivity.class);
		intent.putExtra("M_NAME", "roomofprey4");
		intent.putExtra("APPID", "YOUR_APP_ID");
		intent.putExtra("WIPI_WIDTH", 0);
		intent.putExtra("WIPI_HEIGHT", 0);
		intent.putExtra("WIPI_MX", 0);
		intent.putExtra("WIPI_MY", 0);
		intent.putExtra("WIPI_PFORMAT", 0);
		intent.putExtra("MAGNIFICATION", 2.0f);
		intent.putExtra("MAG_FILTER_TYPE", 0);
		intent.putExtra("ORIENTATION", 1);
		intent.putExtra("BUSE_SUBLAYER", 0);
		intent.putExtra("SUB_PFORMAT", 0);
		intent.putExtra("ENABLE_FULL_SCREEN_AD", fullScreenAd);
		intent.putExtra("ENABLE_BANNER_AD", bannerAd);
		intent.putExtra("BANNER_AD_ALIGN", 1);
		// setup() runs create, start and resume, but no GL surface exists until startEngine().
		controller = Robolectric.buildActivity(MidasActivity.class, intent).setup();
		activity = controller.get();
	}

	MidasGLSurfaceView view() {
		return ReflectionHelpers.getField(activity, "mMidasGLView");
	}

	CletEntry renderer() {
		return ReflectionHelpers.getField(view(), "mCletEntry");
	}

	/** The GL thread's first surface: the engine is set up and started. */
	void startEngine() {
		renderer().onSurfaceCreated(GL, null);
	}

	/** The engine's lines since the last call. */
	String output() {
		String lines = engine.toString();
		// Reset so that each call returns only the lines printed since the previous one.
		engine.reset();
		return lines;
	}

	void close() {
		// A test may already have destroyed the activity, and destroying it twice would fail.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// Restored even when the activity was already destroyed, so later tests print to the
		// console again.
		System.setOut(console);
	}
}
