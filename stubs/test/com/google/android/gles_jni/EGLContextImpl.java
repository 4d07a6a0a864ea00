/*
 * Stand-in for Android's EGL context class on the test classpath (see EGLContext).
 */
package com.google.android.gles_jni;

public class EGLContextImpl extends javax.microedition.khronos.egl.EGLContext {
	long mEGLContext;

	public EGLContextImpl(long context) {
		mEGLContext = context;
	}

	/**
	 * This is always null here, unlike Android, which returns a GL object.
	 */
	@Override
	public javax.microedition.khronos.opengles.GL getGL() {
		return null;
	}
}
