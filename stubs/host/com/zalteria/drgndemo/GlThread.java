package com.zalteria.drgndemo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Stand-in for the device's GPU and GL thread. GL calls go to a proxy that compiles and links
 * every shader, hands out fresh ids from gen and create calls, and answers zero or empty to the
 * rest. The activity runs under Robolectric; this gives it its surface and draws its frames.
 */
public class GlThread {
    private static final AtomicInteger ids = new AtomicInteger();

    public static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
            new Class<?>[]{GL20.class, GL10.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                    int pname = (int) args[1];
                    ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                }
                Class<?> type = method.getReturnType();
                if (type == int.class)
                    return name.startsWith("glGen") || name.startsWith("glCreate") ? ids.incrementAndGet() : 0;
                if (type == boolean.class)
                    return false;
                if (type == float.class)
                    return 0f;
                return type == String.class ? "" : null;
            });

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    public final Dragon dragon;
    public final AndroidGraphics graphics;

    /** Starts the activity through create, start and resume, then gives it a 1080x1920 surface. */
    public GlThread() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().visible();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        Gdx.gl = Gdx.gl20 = GL;
        graphics.onSurfaceChanged((GL10) GL, 1080, 1920);
        dragon = (Dragon) launcher.getApplicationListener();
        frame();
    }

    /** One frame of the GL thread: input events, runnables and render. */
    public void frame() {
        graphics.onDrawFrame((GL10) GL);
    }
}
