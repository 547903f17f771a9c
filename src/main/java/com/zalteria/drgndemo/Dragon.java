/*
 * Builds the touch interface of a drum-machine demo on top of VvccVis and drives a sound engine
 * through pdInterface. initialize adds a StepSeq, whose constructor lays out one vertically
 * scrolling table: a static button grid, a menu row, transport and tempo controls, a step pattern
 * block with sliders for each of three voices, scene selectors, effects and a credits button. Most
 * controls are Vvcc objects created by name (sliders, toggles, select boxes); the rest send bangs
 * or floats to named receivers directly. Scene buttons are kept in the shared sceneButtons map so
 * that choosing a scene in one row checks the same scene in the voice's other row. Save and record
 * open a purchase dialog instead of acting, and NagScreen shows a full-screen image before handing
 * over to a StepSeq.
 */
package com.zalteria.drgndemo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.zalteria.ctrllervis.Vis;
import com.zalteria.ctrllervis.VvccVis;

import java.util.HashMap;
import java.util.Map;

/**
 * Vis container for the demo; its only behaviour beyond VvccVis is choosing StepSeq as the first
 * screen.
 */
public class Dragon extends VvccVis {

    /**
     * Passes the engine interface up; StepSeq's listeners later reach it through the inherited
     * pdInterface field.
     */
    public Dragon(PdInterface pdInterface) {
        super(pdInterface);
    }

    /**
     * super.initialize runs first so any inherited setup happens before the StepSeq constructor,
     * which reads project, skin, stage, table and fontScale as soon as it starts.
     */
    public void initialize() {
            super.initialize();
            vises.add(new StepSeq());
    }

    

    /**
     * Full-screen purchase screen that replaces itself with a StepSeq once a fixed delay has
     * passed.
     */
    class NagScreen extends Vis{
        /**
         * Creation time in milliseconds; step measures the delay from this moment.
         */
        long time = TimeUtils.millis();

        public NagScreen(){

        }

        /**
         * Called each frame while this Vis is active; it both watches the timer and polls touch.
         */
        public void step(){
            // With time = 1000, the swap happens on the first step after the clock passes 8777 ms.
            if(TimeUtils.millis()>time+7777){
                // The stage is cleared before the new StepSeq is built, because that constructor
                // adds its scroll pane and how-to table to the stage; clearing afterwards would
                // remove them again.
                stage.clear();
                // The StepSeq is appended before index 0 is removed, so the list is never empty;
                // the removal assumes this NagScreen is the first entry.
                vises.add(new StepSeq());
                vises.remove(0);
            }
            // Polled rather than event-driven: every step during which the screen is held down
            // calls openURI.
            if(Gdx.input.isTouched()){
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.zalteria.drgn");
            }
        }

        /**
         * Stretches buyFullTexture over the whole width × height from the origin; begin and end
         * bracket the single draw call.
         */
        public void draw(){
            batch.begin();
            batch.draw(buyFullTexture, 0, 0, width, height);
            batch.end();
        }
    }

    /**
     * Main sequencer screen. All of its work happens in constructor-built actors and their
     * listeners; it keeps only the scene groups and the group of step toggles.
     */
    public class StepSeq extends Vis {

        /**
         * Keys are a voice name ("bd", "sn", "hh") for the radio group beside the pattern rows,
         * and the voice name plus "_lower" for the group in the scene table; makeMasterSceneButton
         * walks every entry.
         */
        HashMap<String,ButtonGroup> sceneButtons = new HashMap<String,ButtonGroup>();

        /**
         * Base spacing unit, one sixteenth of the width (67.5 for a width of 1080). A field
         * initializer, so it is set before the constructor body uses it.
         */
        float scrollPaneSize = project.x/16f;

        /**
         * Holds every step toggle of every voice; the Clear dialog unchecks them all through this
         * group.
         */
        ButtonGroup patternButtons;

        public StepSeq() {

            // Two sliders share a row: with width 1080, 540 − 84.375 = 455.625 each.
            float controlWidth = (project.x/2-scrollPaneSize*1.25f);
            // Sliders below are 2 × controlHeight − 2 tall, 178 for a width of 1080.
            float controlHeight = project.x/12;

            Table patternTable = new Table(skin);

            float bWidth;
            float bHeight;
            // Fits 25 columns with 1 px padding: with width 1080, (1080 − 139.725) / 25 − 1 ≈ 36.6
            // wide and about 48.8 tall.
            bWidth = (project.x - scrollPaneSize*2.07f)/25f - 1f;
            bHeight = bWidth*1.33333f;
            // Indexed [column][row], but filled row by row, so every table row holds one y and all
            // 25 x values.
            Button[][] buttons = new Button[25][4];
            // Four rows of 25 plain Buttons; none is tied to a Vvcc or the engine, so checking
            // them changes only their look.
            for(int y = 0;y<4;y++){
                for(int x = 0;x<25;x++){
                    buttons[x][y] = new Button(skin);
                    patternTable.add(buttons[x][y]).width(bWidth).height(bHeight).pad(1f);
                }
                patternTable.row();
            }

            // A fixed set of cells is pre-checked to draw a static picture in the grid; only
            // buttons[24][3] gets a listener, further down.
            buttons[1][0].setChecked(true);
            buttons[1][1].setChecked(true);
            buttons[1][2].setChecked(true);
            buttons[1][3].setChecked(true);
            buttons[2][0].setChecked(true);
            buttons[3][1].setChecked(true);
            buttons[3][2].setChecked(true);
            buttons[2][3].setChecked(true);
            buttons[5][0].setChecked(true);
            buttons[5][1].setChecked(true);
            buttons[5][2].setChecked(true);
            buttons[5][3].setChecked(true);
            buttons[6][0].setChecked(true);
            buttons[7][1].setChecked(true);
            buttons[6][2].setChecked(true);
            buttons[7][3].setChecked(true);

            buttons[9][1].setChecked(true);
            buttons[9][2].setChecked(true);
            buttons[9][3].setChecked(true);
            buttons[9][0].setChecked(true);

            buttons[10][0].setChecked(true);
            buttons[11][0].setChecked(true);
            buttons[11][1].setChecked(true);
            
            buttons[10][2].setChecked(true);
            buttons[11][2].setChecked(true);
            buttons[11][3].setChecked(true);

            buttons[13][0].setChecked(true);
            buttons[13][1].setChecked(true);
            buttons[13][2].setChecked(true);
            buttons[13][3].setChecked(true);
            buttons[14][0].setChecked(true);
            buttons[14][3].setChecked(true);
            buttons[15][3].setChecked(true);
            buttons[15][2].setChecked(true);

            buttons[17][0].setChecked(true);
            buttons[17][1].setChecked(true);
            buttons[17][2].setChecked(true);
            buttons[17][3].setChecked(true);
            buttons[18][0].setChecked(true);
            buttons[18][3].setChecked(true);
            buttons[19][0].setChecked(true);
            buttons[19][1].setChecked(true);
            buttons[19][2].setChecked(true);
            buttons[19][3].setChecked(true);

            buttons[21][0].setChecked(true);
            buttons[21][1].setChecked(true);
            buttons[21][2].setChecked(true);
            buttons[21][3].setChecked(true);
            buttons[22][0].setChecked(true);
            buttons[23][1].setChecked(true);
            buttons[23][2].setChecked(true);
            buttons[23][3].setChecked(true);

            // The grid is the first row of the outer table, pushed down by an eighth of the
            // height.
            table.add(patternTable).padTop(project.y/8);
            table.row();

            Table menuTable = new Table(skin);

            // Quarter of the width left beside the scroll bar, minus 3: with width 1080, (1080 −
            // 67.5) / 4 − 3 = 250.125.
            float bigWidth = ((project.x-scrollPaneSize)/4)-3f;

            final TextButton tutorialButton = new TextButton("How-to", skin);
            // Switches to the how-to view: hides the scroll pane, flips the howTo and mainScreen
            // flags and shows howToTable.
            tutorialButton.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // setChecked(false) at the end fires this listener again; the
                            // isChecked guard makes that second call do nothing.
                            if(tutorialButton.isChecked()) {
                                scrollPane.setVisible(false);
                                howTo = true;
                                mainScreen = false;
                                howToTable.setVisible(true);
                                tutorialButton.setChecked(false);
                            }
                        }
                    }
            );

            final TextButton saveButton = new TextButton("Save", skin);

            final TextButton loadButton = new TextButton("Load", skin);
            // Rebuilds the stage for loading: after clearing it, the save/load table, scroll pane
            // and how-to table are added back in that order, so later ones are drawn over earlier
            // ones, and only the save/load table stays visible.
            loadButton.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            load = true;
                            // Clearing removes every actor, which is why scrollPane and howToTable
                            // have to be added again below even though they are hidden.
                            stage.clear();
                            makeSaveLoadTable();
                            stage.addActor(saveLoadTable);
                            stage.addActor(scrollPane);
                            stage.addActor(howToTable);
                            scrollPane.setVisible(false);
                            howToTable.setVisible(false);
                            saveLoadTable.setVisible(true);
                            saveTable.setVisible(false);
                            mainScreen = false;
                            makeFileScrollPane();
                            loadButton.setChecked(false);
                        }
                    }
            );
            // Save shows a purchase dialog in place of saving; only the "Buy" choice does
            // anything.
            saveButton.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            if (saveButton.isChecked()) {
                                // Dialog.result receives the object passed as the second argument
                                // of button(), here the strings "Buy" and "Return".
                                Dialog d = new Dialog("", skin){
                                    @Override
                                    protected void result (Object object) {
                                        if(object.toString().equals("Buy")){
                                            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.zalteria.drgn");
                                        }
                                    }
                                };
                                Label label = new Label("Buy full version?", skin);
                                label.setFontScale(fontScale * 1.5f);
                                d.text(label);
                                TextButton buy = new TextButton("Buy", skin);
                                buy.getLabel().setFontScale(fontScale * 1.5f);
                                d.button(buy, "Buy");
                                TextButton ret = new TextButton("Return", skin);
                                ret.getLabel().setFontScale(fontScale * 1.333f);
                                d.button(ret, "Return");
                                d.show(stage);
                                // Unchecking re-enters the listener with isChecked false, so no
                                // second dialog is shown.
                                saveButton.setChecked(false);

                            }
                        }
                    }
            );

            // Shared clear dialog. "Seq" clears the steps, "Param" resets parameters, "Both" does
            // both and "None" matches neither test, so it only closes the dialog.
            final Dialog dialog = new Dialog("", skin){
                @Override
                protected void result (Object object) {
                    // For "Both" the steps are cleared first; the parameter reload that follows
                    // skips seq_ names, so it leaves the cleared steps alone.
                    if(object.toString().equals("Seq")||object.toString().equals("Both")){
                        // getButtons is cast because the ButtonGroup is raw; each uncheck goes
                        // through the toggle's own Button.
                        for(Button button:(com.badlogic.gdx.utils.Array<Button>)patternButtons.getButtons())
                            button.setChecked(false);
                    }
                    if(object.toString().equals("Param")||object.toString().equals("Both")){
                        // The preset is replaced before the loop, so every load() below runs after
                        // the swap.
                        preferences = new Preset();
                        for(Vvcc vvcc:vvccs.values()){
                            // Step toggles are all named seq_<voice>_<row>_<step> by makePatterns,
                            // so this test keeps "Param" away from them.
                            if(!vvcc.name.contains("seq_")){
                                vvcc.load();
                            }
                        }
                    }
                }
            };

            Label label = new Label("Clear which?", skin);
            label.setFontScale(fontScale * 1.5f);
            dialog.text(label);
            TextButton seq = new TextButton("Seq", skin);
            seq.getLabel().setFontScale(fontScale * 1.33333f);
            // The four choice buttons uncheck themselves on change so they are not left checked
            // when the dialog opens again.
            seq.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            seq.setChecked(false);
                        }
                    }
            );
            dialog.button(seq, "Seq").pad(2f);
            TextButton params = new TextButton("Param", skin);
            params.getLabel().setFontScale(fontScale * 1.33333f);
            params.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            params.setChecked(false);
                        }
                    }
            );
            dialog.button(params, "Param").pad(2f);
            TextButton both = new TextButton("Both", skin);
            both.getLabel().setFontScale(fontScale * 1.33333f);
            both.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            both.setChecked(false);
                        }
                    }
            );
            dialog.button(both, "Both").pad(2f);
            TextButton non = new TextButton("None", skin);
            non.getLabel().setFontScale(fontScale * 1.33333f);
            non.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            non.setChecked(false);
                        }
                    }
            );
            dialog.button(non, "None").pad(2f);

            final TextButton clearPatterns = new TextButton("Clear", skin);

            // Must exist before the makePatterns calls below, which add each new step toggle to
            // it.
            patternButtons = new ButtonGroup();
            patternButtons.setMinCheckCount(0);
            // Minimum 0 and an effectively unlimited maximum let any number of steps be on,
            // including none.
            patternButtons.setMaxCheckCount(Integer.MAX_VALUE-1);

            // Opens the clear dialog, then unchecks itself; the dialog object is built once and
            // reused on every press.
            clearPatterns.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            dialog.show(stage);
                            clearPatterns.setChecked(false);
                        }
                    }
            );

            // All four menu buttons share one size: bigWidth minus a fifth of scrollPaneSize wide,
            // three quarters of bigWidth tall.
            menuTable.add(tutorialButton).width(bigWidth-scrollPaneSize*0.2f).height(bigWidth*0.75f).pad(scrollPaneSize*0.05f);
            menuTable.add(saveButton).width(bigWidth-scrollPaneSize*0.2f).height(bigWidth*0.75f).pad(scrollPaneSize*0.05f);
            menuTable.add(loadButton).width(bigWidth-scrollPaneSize*0.2f).height(bigWidth*0.75f).pad(scrollPaneSize*0.05f);
            menuTable.add(clearPatterns).width(bigWidth-scrollPaneSize*0.2f).height(bigWidth*0.75f).pad(scrollPaneSize*0.05f);

            table.add(menuTable).padTop(scrollPaneSize*2f).padBottom(scrollPaneSize);

            table.row();

            Table transportTable = new Table(skin);

            // Uses the skin's "record" TextButton style.
            TextButton rec_button = new TextButton("REC", skin, "record");
            rec_button.getLabel().setFontScale(fontScale*1.5f);

            rec_button.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // A new dialog is built on each change event but shown only when the
                            // button was checked; the uncheck at the end re-enters this listener,
                            // and that pass builds a dialog that is never shown.
                            Dialog buy = new Dialog("", skin){
                                @Override
                                protected void result (Object object) {
                                    if(object.toString().equals("Buy")){
                                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.zalteria.drgn");
                                    }
                                }
                            };
                            Label label = new Label("Buy full version?", skin);
                            label.setFontScale(fontScale * 1.5f);
                            buy.text(label);
                            TextButton buybutton = new TextButton("Buy", skin);
                            buybutton.getLabel().setFontScale(fontScale * 1.333f);
                            buy.button(buybutton, "Buy");
                            TextButton ret = new TextButton("Return", skin);
                            ret.getLabel().setFontScale(fontScale * 1.333f);
                            buy.button(ret, "Return");
                            if(rec_button.isChecked()){
                                buy.show(stage);
                            }
                            rec_button.setChecked(false);
                        }
                    }
            );

            transportTable.add(rec_button).pad(scrollPaneSize*0.1f);


            // Transport toggle: checked means playing, and the label then reads STOP, the action a
            // press would take.
            final TextButton play = new TextButton("STOP", skin);
            play.getLabel().setFontScale(fontScale*1.5f);

            // Checked before the listener is attached, so startup sends no bang and the label
            // starts as STOP.
            play.setChecked(true);

            play.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Checked sends global_repl_r, unchecked sends global_stop_r; the
                            // label is swapped to match.
                            if(play.isChecked()){
                                play.setText("STOP");
                                pdInterface.sendBang("global_repl_r");
                            }
                            else{
                                play.setText("PLAY");
                                pdInterface.sendBang("global_stop_r");
                            }
                        }
                    }
            );

            transportTable.add(play).pad(scrollPaneSize*0.1f);

            Table tempoTable = new Table(skin);

            // Its textField sits in tempoTable; the +, − and TAP buttons all change tempo through
            // this one object.
            final TempoVvcc tempoVvcc = new TempoVvcc();

            Table decTable = new Table(skin);

            Table incTable = new Table(skin);

            final TextButton plusTempo = new TextButton("+", skin);

            // Momentary +1 tempo step; the guard ignores the change event caused by the uncheck.
            plusTempo.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            if(plusTempo.isChecked()){
                                tempoVvcc.addTempo(1);
                            }
                            plusTempo.setChecked(false);
                        }
                    }
            );

            final TextButton minusTempo = new TextButton("-", skin);

            // Mirror of plusTempo with −1.
            minusTempo.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            if(minusTempo.isChecked()){
                                tempoVvcc.addTempo(-1);
                            }
                            minusTempo.setChecked(false);
                        }
                    }
            );

            // Each side column pairs a "<" or ">" engine bang (bpm_dec, bpm_inc) above the −/+
            // button that goes through tempoVvcc.
            decTable.add(makeTextBang("bpm_dec","<")).width(project.x/16).height(project.x/16).pad(1f);

            tempoTable.add(makeHeader("BPM:"));
            tempoTable.add(tempoVvcc.textField).width(bigWidth);

            incTable.add(makeTextBang("bpm_inc",">")).width(project.x/16).height(project.x/16).pad(1f);

            incTable.row();

            incTable.add(plusTempo).width(project.x/16).height(project.x/16).pad(1f);

            decTable.row();

            decTable.add(minusTempo).width(project.x/16).height(project.x/16).pad(1f);

            tempoTable.row();

            final TextButton tapTempo = new TextButton(" TAP ",skin);

            // Tap tempo: five taps close enough together give four intervals whose average sets
            // the BPM. Example: taps at 0, 500, 1000, 1500 and 2000 ms sum to 2000, a quarter is
            // 500, and 60000 / 500 = 120 BPM.
            tapTempo.addListener(
                    new ChangeListener() {

                        // Time of the last tap; set to 0 after a result so that the next tap
                        // starts a new count.
                        long tapTime = TimeUtils.millis();

                        // Sum of the intervals in the current run.
                        long allTapTime = 0;

                        // Taps in the current run.
                        int taps = 0;

                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            if(tapTempo.isChecked()){
                                // The allowed gap grows with the run: the test is against tapTime
                                // + allTapTime, so with taps at 0, 500 and 1000 the third tap sees
                                // 1000 − (500 + 500) = 0 and continues.
                                if((TimeUtils.millis()-(tapTime+allTapTime))>1000){
                                    // Starts a new run with this tap as the first.
                                    taps = 1;
                                    tapTime = TimeUtils.millis();
                                    allTapTime = 0;
                                }
                                else{
                                    taps++;
                                    allTapTime += TimeUtils.millis()-tapTime;
                                    tapTime = TimeUtils.millis();
                                    // The fifth tap completes four intervals.
                                    if(taps>4){
                                        // tapTime = 0 makes the next tap's elapsed value far over
                                        // 1000, so it always starts a new run.
                                        tapTime = 0;
                                        // The compound assignment multiplies in double and stores
                                        // back into the long, truncating the average.
                                        allTapTime *= 0.25;
                                        // 60000 ms per minute divided by the average interval
                                        // gives beats per minute; sendValue pushes the new text to
                                        // the engine.
                                        tempoVvcc.textField.setText(Long.toString(60000/allTapTime));
                                        tempoVvcc.sendValue();
                                        // If playing, unchecking sends global_stop_r and checking
                                        // sends global_repl_r, restarting playback at the new
                                        // tempo; if stopped, only the start is sent.
                                        if(play.isChecked())
                                            play.setChecked(false);
                                        play.setChecked(true);
                                    }
                                }
                            }
                            tapTempo.setChecked(false);
                        }
                    });
            tapTempo.getLabel().setFontScale(fontScale*1.25f);

            tempoTable.row();

            tempoTable.add(tapTempo).colspan(3).padTop(scrollPaneSize*0.125f);

            transportTable.add(decTable).top().padLeft(scrollPaneSize*0.1f);
            transportTable.add(tempoTable);
            transportTable.add(incTable).top();

            table.add(transportTable);

            table.row();

            // Passes the checked state straight through, so it can be turned on and off.
            final TextButton alwaysOn = new TextButton("Screen Always On",skin);

            alwaysOn.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {

                            pdInterface.setScreenAlwaysOn(alwaysOn.isChecked());
                        }
                    });

            table.add(alwaysOn).left().padTop(scrollPaneSize*1f).padLeft(scrollPaneSize*0.5f);

            table.row();

            // Each voice adds a header, then makePatterns adds its pattern block as its own row,
            // then a slider table follows.
            table.add(makeHeader("Bass Drum")).left().padTop(project.x/16);

            table.row();

            // Eight steps a row for bass drum and snare, sixteen for hi-hat, each with its own
            // starting rate name.
            makePatterns("bd", 8, "1/16");

            Table controlTable = new Table(skin);

            // Arguments are engine name, initial value, minimum, maximum, step size and label
            // text; with a step of 1 this slider moves in whole units from −12 to 12.
            controlTable.add(makeSlider("bd_pitch_r", 0f, -12f, 12f, 1f, "Freq")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            controlTable.add(makeSlider("bd_amp_env_d_r", 0.1f, 0.05f, 1f, 0.01f, "Decay")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            controlTable.row();

            controlTable.add(makeSlider("bd_pitch_env_r_r", 0.2f, 0f, 1f, 0.01f, "Freq Env Dec")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            controlTable.add(makeSlider("bd_pitch_env_amount_r", 38f, 15f, 200f, 0.01f, "Freq Env Amt")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            controlTable.row();

            controlTable.add(makeSlider("bd_noise_env_r_r", 0.2f, 0f, 0.5f, 0.01f, "Noise")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            controlTable.add(makeSlider("bd_amp_env_amount_r", 1f, 0f, 1.5f, 0.01f, "Amp")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            table.add(controlTable);

            table.row();

            table.add(makeHeader("Snare")).left().padTop(project.x/16);

            table.row();

            makePatterns("sn", 8, "1/16");

            Table snControlTable = new Table(skin);

            snControlTable.add(makeSlider("sn_tone_low_env_r_r", 0.25f, 0f, 1f, 0.01f, "Tone Low Dec")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            snControlTable.add(makeSlider("sn_tone_high_env_r_r", 0.25f, 0f, 1f, 0.01f, "Tone High Dec")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            snControlTable.row();

            snControlTable.add(makeSlider("sn_noise_env_r_r", 0.25f, 0f, 1f, 0.01f, "Noise Dec")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            snControlTable.add(makeSlider("sn_fm_amt_r", 0.5f, 0f, 1f, 0.01f, "FM")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            snControlTable.row();

            snControlTable.add(makeSlider("sn_pitch", 8f, 0f, 24f, 1f, "Freq")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            snControlTable.add(makeSlider("sn_pitch_env_r_r", 0.25f, 0f, 1f, 0.01f, "Freq Env")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            snControlTable.row();

            snControlTable.add(makeSlider("sn_delay", 0f, 0f, 1f, 0.01f, "Delay")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            snControlTable.add(makeSlider("sn_delay_ms", 0.25f, 0f, 1f, 0.01f, "Delay ms")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            snControlTable.row();

            snControlTable.add(makeSlider("sn_tone_dist", 25f, 0f, 250f, 1f, "Tone Distance")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            snControlTable.add(makeSlider("sn_amp", 1f, 0f, 1.5f, 0.01f, "Amp")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            snControlTable.row();

            table.add(snControlTable);

            table.row();

            table.add(makeHeader("HiHat")).left().padTop(project.x/16);

            table.row();

            makePatterns("hh", 16, "1/32");

            Table hhControlTable = new Table(skin);

            // Hi-hat frequency starts at 616 and moves in steps of 88 between 0 and 1111.
            hhControlTable.add(makeSlider("hh_pitch", 616, 0f, 1111f, 88f, "Freq")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            hhControlTable.add(makeSlider("hh_fm_amt_r", 0.5f, 0f, 1f, 0.01f, "FM")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            hhControlTable.row();

            hhControlTable.add(makeSlider("hh_tone_r", 0.1f, 0f, 1f, 0.01f, "Tone Dec")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            hhControlTable.add(makeSlider("hh_tone_amount", 0.125f, 0f, 1f, 0.01f, "Tone Amp")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            hhControlTable.row();

            hhControlTable.add(makeSlider("hh_noise_env_r_r", 0.1f, 0f, 1f, 0.01f, "Noise Dec")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            hhControlTable.add(makeSlider("hh_noise_env_amount_r", 0.25f, 0f, 1f, 0.01f, "Noise Amp")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            hhControlTable.row();

            table.add(hhControlTable);

            table.row();

            Table sceneTable = new Table(skin);

            Label labelAll = makeHeader("All");
            sceneTable.add(labelAll).left().width((project.x-scrollPaneSize)/6).padBottom(3f);

            // At most one master scene appears checked; a minimum of 0 lets all be unchecked,
            // which each master button does to itself right after it is pressed.
            ButtonGroup scenes = new ButtonGroup();

            scenes.setMinCheckCount(0);
            scenes.setMaxCheckCount(1);

            TextButton[] textButtons = new TextButton[5];

            // Scenes 1 to 4 come first and scene 0 is added last, the same order used in
            // makePatterns and sceneButtonRow, so the columns line up.
            for(int i = 1;i<5;i++){
                textButtons[i-1] = makeMasterSceneButton(i);
                sceneTable.add(textButtons[i-1]).width((project.x-scrollPaneSize-6)/6-1f).pad(1f);
                scenes.add(textButtons[i-1]);
            }
            textButtons[4] = makeMasterSceneButton(0);
            sceneTable.add(textButtons[4]).width((project.x-scrollPaneSize-6)/6-1f).pad(1f);
            scenes.add(textButtons[4]);

            sceneTable.row();

            // Each call also registers the voice's "_lower" group in sceneButtons.
            sceneTable.add(sceneButtonRow("bd")).colspan(6);

            sceneTable.row();

            sceneTable.add(sceneButtonRow("sn")).colspan(6);

            sceneTable.row();

            sceneTable.add(sceneButtonRow("hh")).colspan(6);

            table.add(sceneTable).padTop(scrollPaneSize);

            table.row();

            table.add(makeHeader("Effects")).left().padTop(project.x/32);

            table.row();

            Table effectsTable = new Table(skin);

            effectsTable.add(makeLabel("Retrig")).colspan(2).left();

            effectsTable.row();

            effectsTable.add(makeLabel("Window:")).colspan(2).left();

            effectsTable.row();

            // Window and rate select boxes for four retrigger slots, each starting at the rate
            // name given.
            effectsTable.add(new RetrigRateVvcc("retrig_1_window", "1/4").selectBox).left();
            effectsTable.add(new RetrigRateVvcc("retrig_2_window", "1/8").selectBox).left();
            effectsTable.add(new RetrigRateVvcc("retrig_3_window", "1/8").selectBox).left();
            effectsTable.add(new RetrigRateVvcc("retrig_4_window", "1/8").selectBox).left();

            effectsTable.row();

            effectsTable.add(makeLabel("Rate:")).colspan(2).left();

            effectsTable.row();

            effectsTable.add(new RetrigRateVvcc("retrig_1_length", "1/4").selectBox).left();
            effectsTable.add(new RetrigRateVvcc("retrig_2_length", "1/8").selectBox).left();
            effectsTable.add(new RetrigRateVvcc("retrig_3_length", "1/16").selectBox).left();
            effectsTable.add(new RetrigRateVvcc("retrig_4_length", "1/32").selectBox).left();
            // Fifth column of the rate row, placing the "Rev" label over the fifth touch pad
            // below.
            effectsTable.add(makeLabel("Rev"));

            effectsTable.row();

            // Four momentary pads retrig_1_on_r to retrig_4_on_r, plus retrig_rev, one per column.
            for(int i = 1;i<5;i++){
                effectsTable.add(makeTouchToggle("retrig_"+Integer.toString(i)+"_on_r")).width((project.x - scrollPaneSize)/5-2f).height(project.x/6 - 2f).pad(2f);
            }

            effectsTable.add(makeTouchToggle("retrig_rev")).width((project.x - scrollPaneSize)/5-2f).height(project.x/6 - 2f).pad(2f);

            table.add(effectsTable).left();

            table.row();

            // The variable is reused for a second, separate table holding the speed slider and
            // effect sliders.
            effectsTable = new Table(skin);

            effectsTable.padLeft(scrollPaneSize*0.22f);

            // Speed slider from 0.5 to 2 in steps of 0.001, starting at 1.
            SliderResetVvcc sliderResetVvcc = new SliderResetVvcc("retrig_speed", 1f, 0.5f, 2f, 0.001f, false, skin);

            // Sets the minimum height of the slider's background, knob and knobAfter drawables to
            // controlHeight, so the bar is drawn at the row's height.
            sliderResetVvcc.slider.getStyle().background.setMinHeight(controlHeight);
            sliderResetVvcc.slider.getStyle().knobAfter.setMinHeight(controlHeight);
            sliderResetVvcc.slider.getStyle().knob.setMinHeight(controlHeight);

            effectsTable.add(makeLabel("Speed")).padTop(project.x/10).padLeft(scrollPaneSize).left();

            effectsTable.row();

            effectsTable.add(sliderResetVvcc.slider).padLeft(scrollPaneSize).width(project.x - scrollPaneSize*3).height(controlHeight).colspan(2).left().padBottom(scrollPaneSize);

            effectsTable.row();

            effectsTable.add(makeSlider("bit_red_amt", 0f, 0f, 1f, 0.01f, "Bit Red")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            effectsTable.add(makeSlider("hp_mod", 0f, 0f, 0.5f, 0.01f, "BP Filt")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            effectsTable.row();

            effectsTable.add(makeSlider("asym_tanh_amt", 0.333f, 0f, 1f, 0.01f, "Tanh")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            effectsTable.add(makeSlider("asym_tanh_asym_r", 0f, 0f, 1f, 0.01f, "Asym")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            effectsTable.row();

            effectsTable.add(makeSlider("downsamp_amount_r", 0f, 0f, 0.6667f, 0.01f, "Down Samp")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            effectsTable.add(makeSlider("vverb_amt", 0f, 0f, 0.75f, 0.01f, "Reverb")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            effectsTable.row();

            effectsTable.add(makeSlider("mstdly_amt", 0f, 0f, 1f, 0.01f, "Delay")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            effectsTable.add(makeSlider("mstdly_ms_r", 0.5f, 0f, 1f, 0.01f, "Delay ms")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            effectsTable.row();

            effectsTable.add(makeSlider("mstdly_pitch_r", 1f, 0f, 12f, 1f, "Freq")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
            effectsTable.add(makeSlider("mstdly_fdbk_r", 0.5f, 0f, 0.75f, 0.01f, "Fdbk")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

            table.add(effectsTable).left();

            table.row();

            Table creditsTable = new Table(skin);

            // Credits button built by makeLinkButton.
            creditsTable.add(makeLinkButton(" Acme Audio ")).pad(scrollPaneSize).padBottom(scrollPaneSize*0.5f);

            table.add(creditsTable);

            table.row();

            // Wraps the whole layout; scrolling is vertical only, by flicking, with scroll bars
            // always shown.
            scrollPane = new ScrollPane(table, skin);

            scrollPane.setWidth(project.x);
            scrollPane.setHeight(project.y);
            scrollPane.setOverscroll(true, false);
            scrollPane.setScrollingDisabled(true,false);
            scrollPane.setFlickScroll(true);
            scrollPane.setFadeScrollBars(false);
            // With touch-focus cancelling off, a scroll drag does not cancel the touch a slider or
            // pad is already tracking.
            scrollPane.setCancelTouchFocus(false);

            scrollPane.setVisible(true);

            // howToTable is added after the scroll pane so that, when shown, it is drawn over it.
            stage.addActor(scrollPane);
            stage.addActor(howToTable);

            // Pressing the last header button five times reveals the extra attack sliders.
            buttons[24][3].addListener(
                    new ChangeListener() {

                        // Counts every change event of that grid button; each click toggles it and
                        // so counts once.
                        int presses = 0;

                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            presses++;
                            // Only an exact match, so the hidden sliders are added once; later
                            // presses keep counting but add nothing.
                            if(presses == 5){
                                // Rows are appended below the existing sliders of each voice's
                                // table, after the layout is already built.
                                controlTable.row();
                                controlTable.add(makeSlider("bd_amp_env_a_r", 0f, 0f, 0.65f, 0.01f, "Amp Attack")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
                                controlTable.add(makeSlider("bd_pitch_env_a_r", 0f, 0f, 0.5f, 0.01f, "Pitch Attack")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
                                snControlTable.row();
                                snControlTable.add(makeSlider("sn_tone_low_env_a_r", 0f, 0f, 0.65f, 0.01f, "Low Attack")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
                                snControlTable.add(makeSlider("sn_tone_high_env_a_r", 0f, 0f, 0.65f, 0.01f, "High Attack")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
                                snControlTable.row();
                                snControlTable.add(makeSlider("sn_noise_env_a_r", 0f, 0f, 0.65f, 0.01f, "Noise Attack")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
                                snControlTable.add(makeSlider("sn_pitch_env_a_r", 0f, 0f, 0.5f, 0.01f, "Pitch Attack")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
                                hhControlTable.row();
                                hhControlTable.add(makeSlider("hh_tone_low_env_a_r", 0f, 0f, 0.65f, 0.01f, "Low Attack")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
                                hhControlTable.add(makeSlider("hh_tone_high_env_a_r", 0f, 0f, 0.65f, 0.01f, "High Attack")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);
                                hhControlTable.row();
                                hhControlTable.add(makeSlider("hh_noise_env_a_r", 0f, 0f, 0.65f, 0.01f, "Noise Attack")).width(controlWidth).height((controlHeight*2)-2).padLeft(scrollPaneSize*0.5f);

                            }
                        }
                    });

        }

        /**
         * Text button that opens an external page when released.
         */
        public Button makeLinkButton(String text){

            TextButton button = new TextButton(text, skin);

            button.addListener(
                    new ClickListener() {
                        @Override
                        public boolean handle(Event event) {
                            // InputEvent.toString returns the event type name, so this matches
                            // touch release; the button is unchecked first so it does not stay
                            // lit.
                            if (event.toString().equals("touchUp")) {
                                button.setChecked(false);
                                Gdx.net.openURI("https://maker.example");
                            }
                            // Passing the event to ClickListener keeps its own click tracking
                            // working.
                            return super.handle(event);
                        }
                    }
            );


            return button;
        }

        /**
         * The SliderVvcc is created and configured here; only its sliderTable is returned for
         * layout.
         */
        public Actor makeSlider(String name, float init, float min, float max, float jump, String text){

            SliderVvcc vvcc = new SliderVvcc(name, init, min, max, jump, false);

            vvcc.label.setText(text);

            return vvcc.sliderTable;
        }

        /**
         * Adds one voice block to the outer table: a 4 × length grid of step toggles, a rate and
         * length row, and a column of scene buttons registered under the voice name.
         */
        public void makePatterns(final String name, int length, String rateName){
            Table patternTable = new Table(skin);

            Table table = new Table(skin);

            // One extra column is left for the scene buttons: with width 1080 and 8 steps, (1080 −
            // 68.5) / 9 ≈ 112.4 per cell.
            float bWidth = (project.x-(scrollPaneSize+1))/(length+1);
            float bHeight;

            // Eight-step cells are square; sixteen-step cells are a third taller than wide.
            if(length>8)
                bHeight = bWidth*1.3333f;
            else
                bHeight = bWidth;

            int padRight = 1;

            for(int y = 1;y<5;y++){
                for(int x = 0;x<length;x++){
                    // Names run seq_<voice>_<row 1–4>_<step 0–length−1>, for example seq_bd_1_0
                    // for the first step of row 1.
                    ToggleVvcc vvcc = new ToggleVvcc("seq_"+name+"_"+Integer.toString(y)+"_"+Integer.toString(x));
                    // Every fourth step gets 3 px right padding, grouping steps in fours. After
                    // the loop padRight holds the last step's value, 3 for both 8 and 16 steps,
                    // and the scene buttons reuse it.
                    if(x%4 == 3)
                        padRight = 3;
                    else
                        padRight = 1;

                    patternButtons.add(vvcc.button);

                    patternTable.add(vvcc.button).width(bWidth-(1+padRight)).height(bHeight-1f).pad(1f).padRight(padRight);
                }
                patternTable.row();
            }

            // Column spans add up to the row width: for 8 steps 2 + 1 + 2 + 3 = 8, and for 16
            // steps 4 + 2 + 4 + 6 = 16.
            StepRateVvcc rateVvcc = new StepRateVvcc(name + "_rate_r", rateName, length);

            patternTable.add(rateVvcc.selectBox).colspan(length/4);

            patternTable.add(rateVvcc.dotButton).colspan(length/8);

            patternTable.add(rateVvcc.tripButton).colspan(length/4);

            Table lenTable = new Table(skin);

            lenTable.add(makeLabel("Len: "));

            SelectBoxWholeNumVvcc stepSelect = new SelectBoxWholeNumVvcc(name + "_steps", length-2, length);

            lenTable.add(stepSelect.selectBox);

            patternTable.add(lenTable).colspan((length/8)*3).right();

            table.add(patternTable).top();

            // Radio group: exactly one scene per voice is checked at any time.
            ButtonGroup sceneGroup = new ButtonGroup();
            sceneGroup.setMaxCheckCount(1);
            sceneGroup.setMinCheckCount(1);

            Table sceneTable = new Table(skin);
            TextButton sceneButton;

            // Scenes 1 to 4 are stacked vertically, with scene 0 added last.
            for(int y = 1;y<5;y++){
                sceneButton = sceneButton(name, y);
                sceneTable.add(sceneButton).width(bWidth-padRight).height(bHeight-padRight).pad(padRight).padBottom(1);
                sceneTable.row();
                sceneGroup.add(sceneButton);
            }

            sceneTable.row();

            sceneButton = sceneButton(name, 0);
            sceneTable.add(sceneButton).width(bWidth-padRight).height(bHeight-padRight).pad(padRight).padBottom(1);

            sceneGroup.add(sceneButton);
            // Registered only after all buttons were added, which is why sceneButton's listener
            // tests containsKey.
            sceneButtons.put(name,sceneGroup);

            table.add(sceneTable).padBottom(4f);

            // Qualified because the local table declared above hides the field; this adds the
            // block to the outer layout table.
            Dragon.this.table.add(table).left();
            Dragon.this.table.row();
        }

        /**
         * Master scene button: sets every registered group to the scene with the same label, so
         * each voice's scene listener fires, then unchecks itself.
         */
        public TextButton makeMasterSceneButton(final int y) {
            final String text = Integer.toString(y);
            final TextButton textButton = new TextButton(text, skin, "darker");

            textButton.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            for(Map.Entry<String, ButtonGroup> entry:sceneButtons.entrySet()){
                                // ButtonGroup.setChecked(String) checks the TextButton whose text
                                // matches; in a single-check group this unchecks the previous
                                // choice.
                                entry.getValue().setChecked(text);
                            }

                            textButton.setChecked(false);
                        }
                    }
            );
            return textButton;
        }

        /**
         * Scene selector for one voice; when checked, sends y to scene_<voice> and mirrors the
         * choice into both of the voice's groups.
         */
        public TextButton sceneButton(final String name, final int y) {
            final TextButton textButton = new TextButton(Integer.toString(y), skin);

            textButton.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Uncheck events from the radio group are ignored; only the newly
                            // checked button acts.
                            if(textButton.isChecked()){
                                pdInterface.sendFloat("scene_" + name, y);
                                // A ButtonGroup with minimum one checks the first button added,
                                // which fires this listener while the groups are still being built
                                // and before they are in the map; the containsKey tests cover
                                // that. The mirror stops there because checking an already checked
                                // button fires no further event.
                                if(sceneButtons.containsKey(name))
                                    sceneButtons.get(name).setChecked(Integer.toString(y));
                                if(sceneButtons.containsKey(name+"_lower"))
                                    sceneButtons.get(name+"_lower").setChecked(Integer.toString(y));

                            }
                        }
                    }
            );
            return textButton;
        }

        /**
         * Builds the scene table row for one voice: a label, then scenes 1 to 4 and 0, in a radio
         * group stored under the voice name plus "_lower".
         */
        public Table sceneButtonRow(final String name){
            Table sceneTable = new Table(skin);

            Label label = makeLabel(name);
            sceneTable.add(label).width((project.x-scrollPaneSize)/6).left();

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.setMinCheckCount(1);
            buttonGroup.setMaxCheckCount(1);

            TextButton[] textButtons = new TextButton[5];

            for(int i = 1;i<5;i++){
                textButtons[i-1] = sceneButton(name, i);
                sceneTable.add(textButtons[i-1]).width((project.x-scrollPaneSize-6)/6-1f).pad(1f).height(project.x/12);
                buttonGroup.add(textButtons[i-1]);
            }
            textButtons[4] = sceneButton(name, 0);
            sceneTable.add(textButtons[4]).width((project.x-scrollPaneSize-6)/6-1f).pad(1f).height(project.x/12);
            buttonGroup.add(textButtons[4]);
            sceneButtons.put(name+"_lower",buttonGroup);
            return sceneTable;
        }

        /**
         * Momentary button: a press sends a bang to name and unchecks at once; the guard ignores
         * the event from that uncheck.
         */
        public Button makeBang(final String name){
            Button bang = new Button(skin, "default");

            bang.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            if(bang.isChecked()){
                                bang.setChecked(false);
                                pdInterface.sendBang(name);
                            }
                        }
                    }
            );


            return bang;
        }

        /**
         * Momentary text button whose bang is sent from handle: on an "exit" event while checked
         * it unchecks and sends, so the next press checks it again.
         */
        public TextButton makeTextBang(final String name, String text){
            TextButton bang = new TextButton(text, skin, "default");

            bang.getLabel().setFontScale(fontScale);

            bang.addListener(
                    new ChangeListener() {
                        @Override
                        public boolean handle(Event event) {
                            // Logs every event type the button receives through logx.
                            logx(event.toString());
                            if("exit".equals(event.toString())) {
                                if (bang.isChecked()) {

                                    bang.setChecked(false);
                                    pdInterface.sendBang(name);
                                }
                            }
                            // The event is then passed on to ChangeListener, which delivers change
                            // events to changed below.
                            return super.handle(event);
                        }

                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            logx(event.toString());
                            if(event.toString()=="release"){
                                if(bang.isChecked()) {
                                    bang.setChecked(false);
                                    pdInterface.sendBang(name);
                                }
                            }
                        }
                    }
            );


            return bang;
        }

        /**
         * Momentary pad for the effect toggles: sends 1 on touch down and 0 on touch up, and never
         * stays checked.
         */
        public Button makeTouchToggle(final String name){
            Button button = new Button(skin, "default");

            button.addListener(
                    new ChangeListener() {
                        @Override
                        public boolean handle(Event event) {
                            // super.handle runs first so change events still reach changed before
                            // the touch checks.
                            super.handle(event);
                            if(event.toString() == "touchDown"){
                                pdInterface.sendFloat(name, 1f);
                                // Only InputListeners get touch focus by themselves; without it the
                                // touchUp below never arrives.
                                event.getStage().addTouchFocus(this, button, button, ((InputEvent) event).getPointer(), ((InputEvent) event).getButton());
                            }
                            // Sends 0 when the touch ends, closing the gate opened on touch down.
                            if(event.toString() == "touchUp"){
                                pdInterface.sendFloat(name, 0f);
                            }
                            // Returns true whatever the event, so each one is reported as handled.
                            return true;
                        }

                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Clears any check a click caused, keeping the pad unlit between
                            // touches.
                            button.setChecked(false);
                        }
                    }

            );

            return button;
        }

        /**
         * No per-frame work: everything StepSeq does comes from the listeners attached in its
         * constructor.
         */
        public void step(){
        }

        public void draw() {

        }
    }
}
