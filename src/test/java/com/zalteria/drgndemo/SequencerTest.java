/*
 * Drives the sequencer screen through real touches, key events and frames, then checks the last
 * message sent to Pd. The helpers turn a control name or label into an on-screen point: control
 * looks up the vvccs map, choose and slide convert fractions of an actor's size into screen points
 * through AppDriver.at, and parentOfLabel finds the row table holding a label. Each test gets its
 * own app, so PdBase.messages starts from startup values.
 */
package com.zalteria.drgndemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.zalteria.ctrllervis.VvccVis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.core.PdBase;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SequencerTest {
    private final AppDriver app = AppDriver.start();

    /**
     * The most recent message; fails on an empty list.
     */
    private String last() {
        return PdBase.messages.get(PdBase.messages.size() - 1);
    }

    private VvccVis.Vvcc control(String name) {
        return app.dragon.vvccs.get(name);
    }

    /**
     * The step sequencer is expected to be the first vis.
     */
    private Dragon.StepSeq seq() {
        return (Dragon.StepSeq) app.dragon.vises.get(0);
    }

    /** Opens the select box and taps the item in its list. */
    private void choose(SelectBox box, Object item) {
        app.tap(box);
        List list = box.getList();
        float y = (list.getItems().indexOf(item, false) + 0.5f) * list.getItemHeight();
        app.touch(MotionEvent.ACTION_DOWN, app.at(list, 0.5f, 1 - y / list.getHeight()));
        app.touch(MotionEvent.ACTION_UP, app.at(list, 0.5f, 1 - y / list.getHeight()));
    }

    /**
     * Leaves the finger down so the caller can check values mid-drag before sending ACTION_UP.
     */
    private void slide(Slider slider, float from, float to) {
        app.touch(MotionEvent.ACTION_DOWN, app.at(slider, from, 0.5f));
        app.touch(MotionEvent.ACTION_MOVE, app.at(slider, to, 0.5f));
    }

    /**
     * Searches only tables directly under the main table, returning the first whose children
     * include a label with exactly this text, or null.
     */
    private Group parentOfLabel(String text) {
        for (Actor actor : app.dragon.table.getChildren())
            if (actor instanceof Table)
                for (Actor child : ((Table) actor).getChildren())
                    if (child instanceof Label && ((Label) child).getText().toString().equals(text))
                        return (Group) actor;
        return null;
    }

    @Test
    public void stepToggleSendsOneThenZero() {
        Button step = ((VvccVis.ToggleVvcc) control("seq_bd_1_0")).button;
        app.tap(step);
        assertEquals("seq_bd_1_0 1.0", last());
        app.tap(step);
        assertEquals("seq_bd_1_0 0.0", last());
    }

    @Test
    public void sliderDragSendsItsValueAndFivePressesAddAttackSlidersOnce() {
        Slider slider = ((VvccVis.SliderVvcc) control("bd_pitch_r")).slider;
        slide(slider, 0.75f, 0.25f);
        app.touch(MotionEvent.ACTION_UP, app.at(slider, 0.25f, 0.5f));
        assertTrue(slider.getValue() < 0);
        assertEquals("bd_pitch_r " + slider.getValue(), last());

        // The last cell of the first header row must add nine controls only on the fifth tap; more
        // taps add none.
        Table header = (Table) app.dragon.table.getCells().first().getActor();
        Actor lastCell = header.getCells().peek().getActor();
        int controls = app.dragon.vvccs.size();
        for (int i = 0; i < 4; i++)
            app.tap(lastCell);
        assertEquals(controls, app.dragon.vvccs.size());
        app.tap(lastCell);
        assertEquals(controls + 9, app.dragon.vvccs.size());
        // The added attack sliders send their initial 0.0.
        assertTrue(PdBase.messages.contains("bd_amp_env_a_r 0.0"));
        for (int i = 0; i < 5; i++)
            app.tap(lastCell);
        assertEquals(controls + 9, app.dragon.vvccs.size());
    }

    @Test
    public void rateDotTripAndLenSendNoteValueTimesSteps() {
        // Expected values: 4 for 1/8, 6 with dot (4 times 1.5), back to 4 after trip, and 0.5 for
        // 4 steps.
        VvccVis.StepRateVvcc rate = (VvccVis.StepRateVvcc) control("bd_rate_r");
        choose(rate.selectBox, "1/8");
        assertEquals("bd_rate_r 4.0", last());
        app.tap(rate.dotButton);
        assertEquals("bd_rate_r 6.0", last());
        app.tap(rate.tripButton);
        assertEquals("bd_rate_r 4.0", last());
        choose(((VvccVis.SelectBoxWholeNumVvcc) control("bd_steps")).selectBox, 4);
        assertEquals("bd_steps 0.5", last());
    }

    @Test
    public void transportTogglesStopAndPlay() {
        // The same button flips between STOP and PLAY, sending a stop bang, then a replay bang.
        TextButton play = AppDriver.button(app.dragon.table, "STOP");
        app.tap(play);
        assertEquals("global_stop_r bang", last());
        assertEquals("PLAY", play.getText().toString());
        app.tap(play);
        assertEquals("global_repl_r bang", last());
        assertEquals("STOP", play.getText().toString());
    }

    @Test
    public void tempoFieldButtonsBangsAndTap() throws InterruptedException {
        app.tap(app.dragon.table, "+");
        assertEquals("global_tempo 121.0", last());
        app.tap(app.dragon.table, "-");
        assertEquals("global_tempo 120.0", last());

        TextField field = ((VvccVis.TempoVvcc) control("global_tempo")).textField;
        // Two taps are needed before typed text reaches the field.
        app.tap(field);
        app.tap(field);
        app.type("9");
        assertEquals("global_tempo 10.0", last());
        // The '-' is expected to be dropped from the text, leaving 95.
        app.type("5-");
        assertEquals("95", field.getText());
        assertEquals("global_tempo 95.0", last());

        app.tap(app.dragon.table, "<");
        // One more frame runs before the bang is checked.
        app.frame();
        assertEquals("bpm_dec bang", last());
        app.tap(app.dragon.table, ">");
        app.frame();
        assertEquals("bpm_inc bang", last());

        PdBase.messages.clear();
        long[] before = new long[5], after = new long[5];
        for (int i = 0; i < 5; i++) {
            // More than a second after the start, so the first tap begins a count.
            Thread.sleep(i == 0 ? 1100 : 400);
            before[i] = System.currentTimeMillis();
            app.tap(app.dragon.table, " TAP ");
            after[i] = System.currentTimeMillis();
        }
        // Five taps must send one tempo followed by a stop and a replay bang.
        assertEquals(3, PdBase.messages.size());
        float tempo = Float.parseFloat(PdBase.messages.get(0).substring("global_tempo ".length()));
        // Bounds come from the widest and narrowest possible span of the four intervals: a 1600 ms
        // span gives 60000 / 400 = 150 bpm.
        assertTrue(tempo >= 60000 / ((after[4] - before[0]) / 4) && tempo <= 60000 / ((before[4] - after[0]) / 4));
        assertEquals(java.util.List.of("global_stop_r bang", "global_repl_r bang"), PdBase.messages.subList(1, 3));
    }

    @Test
    public void sceneButtonsSendAndKeepBothRowsInStep() {
        ButtonGroup<?> bd = seq().sceneButtons.get("bd");
        // Button index 1 is scene 2, and the lower row of the same kind must follow.
        app.tap(bd.getButtons().get(1));
        assertEquals("scene_bd 2.0", last());
        assertEquals("2", ((TextButton) seq().sceneButtons.get("bd_lower").getChecked()).getText().toString());

        PdBase.messages.clear();
        // The All row sets every kind's scene and upper and lower rows alike, but its own button
        // does not stay checked.
        TextButton all3 = AppDriver.button(parentOfLabel("All"), "3");
        app.tap(all3);
        assertTrue(PdBase.messages.containsAll(java.util.List.of("scene_bd 3.0", "scene_sn 3.0", "scene_hh 3.0")));
        for (String name : new String[]{"bd", "sn_lower", "hh"})
            assertEquals("3", ((TextButton) seq().sceneButtons.get(name).getChecked()).getText().toString());
        assertFalse(all3.isChecked());
    }

    @Test
    public void retrigSelectsPadsAndSpeed() {
        choose(((VvccVis.RetrigRateVvcc) control("retrig_1_window")).selectBox, "1/16");
        assertEquals("retrig_1_window 0.25", last());

        Button pad = null;
        for (Actor actor : parentOfLabel("Retrig").getChildren())
            if (pad == null && actor.getClass() == Button.class)
                pad = (Button) actor;
        // The pad is momentary: down sends 1, up sends 0 and leaves it unchecked.
        app.touch(MotionEvent.ACTION_DOWN, app.at(pad, 0.5f, 0.5f));
        assertEquals("retrig_1_on_r 1.0", last());
        app.touch(MotionEvent.ACTION_UP, app.at(pad, 0.5f, 0.5f));
        assertEquals("retrig_1_on_r 0.0", last());
        assertFalse(pad.isChecked());

        Slider speed = ((VvccVis.SliderResetVvcc) control("retrig_speed")).slider;
        slide(speed, 0.9f, 0.8f);
        assertTrue(speed.getValue() > 1);
        assertEquals("retrig_speed " + speed.getValue(), last());
        // Releasing the speed slider snaps it back to 1 and sends 1.0.
        app.touch(MotionEvent.ACTION_UP, app.at(speed, 0.8f, 0.5f));
        assertEquals(1f, speed.getValue(), 0);
        assertEquals("retrig_speed 1.0", last());
    }

    @Test
    public void clearResetsStepsParamsBothOrNothing() throws InterruptedException {
        Button step = ((VvccVis.ToggleVvcc) control("seq_bd_1_0")).button;
        Slider slider = ((VvccVis.SliderVvcc) control("bd_pitch_r")).slider;
        String[] choices = {"None", "Seq", "Param", "Both"};
        // Per choice: whether the step stays on and whether the slider stays non-zero; e.g. Seq
        // clears the step only, so seq_bd_1_0 0.0 is sent and bd_pitch_r 0.0 is not.
        boolean[][] after = {{true, true}, {false, true}, {true, false}, {false, false}};
        for (int i = 0; i < choices.length; i++) {
            // A tap toggles, so it is only sent when the step is off.
            if (!step.isChecked())
                app.tap(step);
            // Down and move at the same spot set the slider to 0.9 of its width before release.
            slide(slider, 0.9f, 0.9f);
            app.touch(MotionEvent.ACTION_UP, app.at(slider, 0.9f, 0.5f));
            // Clearing here leaves only what Clear sends for the checks below.
            PdBase.messages.clear();
            app.tap(app.dragon.table, "Clear");
            app.settle();
            app.tap(app.dialog(), choices[i]);
            app.settle();
            assertNull(app.dialog());
            assertEquals(choices[i], after[i][0], step.isChecked());
            assertEquals(choices[i], after[i][1], slider.getValue() != 0);
            assertEquals(choices[i], !after[i][0], PdBase.messages.contains("seq_bd_1_0 0.0"));
            assertEquals(choices[i], !after[i][1], PdBase.messages.contains("bd_pitch_r 0.0"));
        }
    }
}
