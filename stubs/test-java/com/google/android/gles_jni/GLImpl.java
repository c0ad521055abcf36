/*
 * Part of the GPU stand-in for tests and examples (test class path only, ahead of android-all),
 * next to EGLImpl. EGL10's static init builds EGL_NO_CONTEXT as new EGLContextImpl(0), which
 * creates a GLImpl; the real GLImpl's static init needs the device's native GL library. This one
 * is empty: the GL that code draws with comes from EGLImpl's contexts.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
