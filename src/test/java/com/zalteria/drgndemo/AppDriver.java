package com.zalteria.drgndemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.puredata.core.PdBase;

/**
 * Starts the app as AppRun does and drives it as a user would: touches and keys on its view,
 * each followed by a frame.
 */
public class AppDriver extends GlThread {
    private final View view = graphics.getView();

    /** Starts the app on a fresh Pd, as in a new process. */
    public static AppDriver start() {
        PdBase.release();
        PdBase.messages.clear();
        return new AppDriver();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** Frames over half a second, so dialogs finish fading in or out. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 16; i++) {
            Thread.sleep(34);
            frame();
        }
    }

    /** Screen point at a fraction of the actor's size, scrolled into view on the main screen. */
    public Vector2 at(Actor actor, float fx, float fy) {
        if (actor.isDescendantOf(dragon.table)) {
            Vector2 p = actor.localToAscendantCoordinates(dragon.table, new Vector2());
            dragon.scrollPane.scrollTo(p.x, p.y, actor.getWidth(), actor.getHeight(), false, true);
            dragon.scrollPane.updateVisualScroll();
            frame();
        }
        return dragon.stage.stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() * fx, actor.getHeight() * fy)));
    }

    public void touch(int action, Vector2 p) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, p.x, p.y, 0));
        frame();
    }

    public void tap(Actor actor) {
        Vector2 p = at(actor, 0.5f, 0.5f);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
    }

    /** Taps the visible text button with this text under root. */
    public void tap(Group root, String text) {
        tap(button(root, text));
    }

    public static TextButton button(Group root, String text) {
        for (Actor actor : root.getChildren()) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text) && actor.isVisible())
                return (TextButton) actor;
            if (actor instanceof Group && actor.isVisible()) {
                TextButton found = button((Group) actor, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The dialog on top of the stage, or null. */
    public Dialog dialog() {
        Actor top = dragon.stage.getActors().peek();
        return top instanceof Dialog ? (Dialog) top : null;
    }

    public void back() {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /** Text as a soft keyboard sends it. */
    public void type(String text) {
        view.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        frame();
    }

    /** Lets a browser resolve url, so that openURI starts it. */
    public void browser(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /** The URL of the next activity that the app started, or null. */
    public String opened() {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }
}
