package com.selnevio.lwp.lib;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/*
 * Chooses the EGLConfig of the wallpaper's surface through eglChooseConfig, in the manner of
 * GLSurfaceView's config choosers.
 *
 * The constructor takes the smallest colour, depth and stencil sizes wanted and the renderable
 * type (EGL14.EGL_OPENGL_ES2_BIT). getDefaultEGLConfig picks a config with at least those sizes,
 * multisampled when asked; getEGLConfigProximity picks the config whose sizes are closest to the
 * ones given, for the fallbacks.
 */
public class EGLConfigHelper {

	private int redSize;
	private int greenSize;
	private int blueSize;
	private int alphaSize;
	private int depthSize;
	private int stencilSize;
	private int renderableType;

	public EGLConfigHelper(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize, int renderableType) {
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
		this.alphaSize = alphaSize;
		this.depthSize = depthSize;
		this.stencilSize = stencilSize;
		this.renderableType = renderableType;
	}

	/**
	 * The first config (EGL sorts the best first) with at least the constructor's sizes and, when
	 * samples > 0, that many samples. If no multisampled config exists, one without multisampling
	 * is taken.
	 */
	public EGLConfig getDefaultEGLConfig(EGL10 egl, EGLDisplay display, int samples) {
		EGLConfig[] configs = chooseConfigs(egl, display, samples);
		if (configs.length == 0 && samples > 0) {
			configs = chooseConfigs(egl, display, 0);
		}
		if (configs.length == 0) {
			throw new IllegalArgumentException("No EGL config matches the requested sizes");
		}
		for (EGLConfig config : configs) {
			if (getAttrib(egl, display, config, EGL10.EGL_RED_SIZE) >= redSize
					&& getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE) >= greenSize
					&& getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE) >= blueSize
					&& getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) >= alphaSize
					&& getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depthSize
					&& getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= stencilSize) {
				return config;
			}
		}
		// eglChooseConfig only returns configs that meet the sizes, so this is reached only when
		// the attributes cannot be read.
		return configs[0];
	}

	/**
	 * The config of the constructor's renderable type, without multisampling, whose sizes are
	 * closest to the ones given: the smallest sum of absolute differences.
	 */
	public EGLConfig getEGLConfigProximity(EGL10 egl, EGLDisplay display, int r, int g, int b, int a, int depth, int stencil) {
		int[] attribs = {
				EGL10.EGL_RENDERABLE_TYPE, renderableType,
				EGL10.EGL_NONE
		};
		EGLConfig[] configs = chooseConfigs(egl, display, attribs);
		if (configs.length == 0) {
			throw new IllegalArgumentException("No EGL config of the requested renderable type");
		}
		EGLConfig closest = configs[0];
		int closestDistance = Integer.MAX_VALUE;
		for (EGLConfig config : configs) {
			int distance = Math.abs(getAttrib(egl, display, config, EGL10.EGL_RED_SIZE) - r)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE) - g)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE) - b)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) - a)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) - depth)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) - stencil);
			if (distance < closestDistance) {
				closest = config;
				closestDistance = distance;
			}
		}
		return closest;
	}

	// The constructor's sizes and renderable type, plus multisampling when samples > 0.
	private EGLConfig[] chooseConfigs(EGL10 egl, EGLDisplay display, int samples) {
		int[] attribs = {
				EGL10.EGL_RED_SIZE, redSize,
				EGL10.EGL_GREEN_SIZE, greenSize,
				EGL10.EGL_BLUE_SIZE, blueSize,
				EGL10.EGL_ALPHA_SIZE, alphaSize,
				EGL10.EGL_DEPTH_SIZE, depthSize,
				EGL10.EGL_STENCIL_SIZE, stencilSize,
				EGL10.EGL_RENDERABLE_TYPE, renderableType,
				EGL10.EGL_SAMPLE_BUFFERS, 1,
				EGL10.EGL_SAMPLES, samples,
				EGL10.EGL_NONE
		};
		if (samples <= 0) {
			// ends the list before the multisampling pair
			attribs[attribs.length - 5] = EGL10.EGL_NONE;
		}
		return chooseConfigs(egl, display, attribs);
	}

	// Asks for the number of matching configs first, then fetches them.
	private EGLConfig[] chooseConfigs(EGL10 egl, EGLDisplay display, int[] attribs) {
		int[] numConfig = new int[1];
		if (!egl.eglChooseConfig(display, attribs, null, 0, numConfig)) {
			throw new IllegalArgumentException("eglChooseConfig failed");
		}
		EGLConfig[] configs = new EGLConfig[numConfig[0]];
		if (numConfig[0] > 0 && !egl.eglChooseConfig(display, attribs, configs, configs.length, numConfig)) {
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}
		return configs;
	}

	// An attribute of a config, 0 when it cannot be read.
	private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
			return value[0];
		}
		return 0;
	}
}
