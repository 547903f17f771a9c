/*
 * Runs a libGDX app as a fixed-rate loop: render calls step and endStep until next_game_tick
 * passes the clock, then draws once, and each Vis in vises is stepped and drawn in list order.
 * Inner Ctrller subclasses turn the shared touch fields, which a subclass must fill, into values
 * scaled by width and height, and the helpers combine controllers into Adder, Multer, And and
 * Accum objects.
 */
package com.zalteria.ctrllervis;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.zalteria.ctrllervis.ctrller_fx.Accum;
import com.zalteria.ctrllervis.ctrller_fx.Adder;
import com.zalteria.ctrllervis.ctrller_fx.And;
import com.zalteria.ctrllervis.ctrller_fx.Multer;

import java.util.ArrayList;

public class MasterVis extends ApplicationAdapter {
    public int height;
    public int width;

    /**
     * Reads the shared touch fields at call time, so a touchX of 540 with width 1080 gives 0.5.
     */
    public class TouchX extends Ctrller {
        @Override
        public float getValueFloat() { return touchX/width; } }
    public class TouchY extends Ctrller {
        @Override
        public float getValueFloat() { return touchY/height; } }
    /**
     * Movement since the previous input event, not since the previous step, as a fraction of the
     * width.
     */
    public class TouchpX extends Ctrller {
        @Override
        public float getValueFloat() { return Math.abs(touchX-touchpX)/width; } }
    public class TouchpY extends Ctrller {
        @Override
        public float getValueFloat() { return Math.abs(touchY-touchpY)/height; } }
    /**
     * Distance from the first recorded touch-down point; while touching, touchDown must hold at
     * least one point or get(0) throws.
     */
    public class TouchSpanX extends Ctrller {
        @Override
        public float getValueFloat() {
            if (touching){
                return Math.abs(touchX-touchDown.get(0).x)/width;
            } else {
                return 0;
            }
        } }
    public class TouchSpanY extends Ctrller {
        @Override
        public float getValueFloat() {
            if (touching){
                return Math.abs(touchY-touchDown.get(0).y)/height;
            } else {
                return 0;
            }
        } }

    public float touchpX, touchpY, touchX, touchY;
    public ArrayList<Vector2> touchDown, touchUp;
    public boolean touching;
    
    
    /* marker for whether initialize() has been called yet */
    public boolean initialized = false;

    
    public int bpm = 120;
    /**
     * Computed once from the initial bpm, 3750/120 = 31 by integer division; changing bpm later
     * leaves it unchanged.
     */
    public long SKIP_TICKS = 3750/bpm;
    public long next_game_tick = TimeUtils.millis();
    

    public ArrayList<Vis> vises;

    public Adder adder(Ctrller l, Ctrller h) { return new Adder(new Ctrller[] {l, h}); }
    /**
     * The float is wrapped with new Ctrller(h) so it can sit beside controller inputs.
     */
    public Adder adder(Ctrller l, float h) { return new Adder(new Ctrller[] {l, new Ctrller(h)}); }
    public Multer multer(Ctrller l, Ctrller h) { return new Multer(new Ctrller[] {l, h}); }
    public Multer multer(Ctrller l, float h) { return new Multer(new Ctrller[] {l, new Ctrller(h)}); }
    public And and(Ctrller a, Ctrller b) { return new And(new Ctrller[] {a, b}); }
    /**
     * Sets valueMult on the caller's own m, so that controller stays changed wherever else it is
     * used.
     */
    public Accum contraster(Ctrller h, Ctrller m) { m.valueMult = -1;  return new Accum(new Ctrller[] {h, m}); }
    
    public void logx(String l) {Gdx.app.log("logx", l);}
    public void logx(String t, String l) {Gdx.app.log(t, l);}

    @Override
    public void create () {
        // The flag keeps a second create call from rebuilding vises.
        if (!initialized) {
            initialize();
        }
    }
    
    public void initialize(){
        initialized = true;

        width = 1080;
        height =1920;

        vises = new ArrayList<Vis>();

    }

    @Override
    public void render () {
        // run as many fixed-length steps as needed to catch up with the clock
        while( TimeUtils.millis() > next_game_tick) {
            step();
            endStep();

            // Advancing from the old deadline rather than the clock keeps the rate steady; after a
            // long stall the loop runs many steps back to back.
            next_game_tick += SKIP_TICKS;
        }
        
        draw();
    }
    
    public void step(){
        for (Vis vis : vises){
            vis.step();
        }

        if(Gdx.input.isKeyPressed(Input.Keys.ESCAPE)){
            System.exit(1);
        }
    }
    
    /**
     * Empty hook run after every step; subclasses use it to reset per-step input.
     */
    public void endStep(){
    }
    
    public void draw(){
        for (Vis vis: vises){
            vis.draw();
        }

    }

    @Override
    public void dispose () {

    }

}
