/*
 * Picks an EGL config for GLSurfaceView in two passes. It first asks eglChooseConfig how many
 * configs meet the requested sizes as minimums, then fetches them and returns the first whose six
 * sizes equal the request exactly. With no exact match, the first config EGL returned is used;
 * with none at all, it throws.
 */
package co.kr.renmelor.display;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGL config whose colour, depth and stencil sizes are exactly the ones asked for, or
 * the first config offered when none matches.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private final int redSize;
	private final int greenSize;
	private final int blueSize;
	private final int alphaSize;
	private final int depthSize;
	private final int stencilSize;

	public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
		redSize = r;
		greenSize = g;
		blueSize = b;
		alphaSize = a;
		depthSize = depth;
		stencilSize = stencil;
	}

	/**
	 * Reads one attribute of a config and answers 0 when the query fails, so a failed query can
	 * match only a requested size of 0.
	 */
	private int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] spec = { EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE, blueSize,
				EGL10.EGL_ALPHA_SIZE, alphaSize, EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE, stencilSize,
				EGL10.EGL_NONE };
		int[] count = new int[1];
		// With a null array and size 0, this call only fills count, which sizes the array for the
		// second call.
		egl.eglChooseConfig(display, spec, null, 0, count);
		if (count[0] <= 0) {
			throw new IllegalArgumentException("No EGL config matches " + redSize + greenSize + blueSize + alphaSize);
		}
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig(display, spec, configs, count[0], count);
		for (EGLConfig config : configs) {
			if (attribute(egl, display, config, EGL10.EGL_RED_SIZE) == redSize
					&& attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == greenSize
					&& attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == blueSize
					&& attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alphaSize
					&& attribute(egl, display, config, EGL10.EGL_DEPTH_SIZE) == depthSize
					&& attribute(egl, display, config, EGL10.EGL_STENCIL_SIZE) == stencilSize) {
				return config;
			}
		}
		// This is reached only with at least one config, since a count of 0 threw above.
		return configs[0];
	}
}
