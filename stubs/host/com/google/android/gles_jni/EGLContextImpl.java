package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for Android's EGLContextImpl without the native GL, so that EGL10's constants build.
 */
public class EGLContextImpl extends EGLContext {
    final long context;

    public EGLContextImpl(long context) {
        this.context = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
