/*
 * Checks the touch-driven controls of a MasterVis and the adder, multer, and and contraster
 * helpers on one fixed touch state. The expected figures agree with each offset divided by width
 * or height: 250/1000 and 500/2000 give 0.25, the previous-point moves 50/1000 and 100/2000 give
 * 0.05, and the spans from the touch-down point (100, 1000) give 150/1000 and 500/2000.
 */
package com.zalteria.ctrllervis;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CtrllerTest {

    @Test
    public void touchControllersAndCombinersGiveCombinedValues() {
        MasterVis vis = new TouchVis();
        vis.width = 1000;
        vis.height = 2000;
        vis.touchX = 250;
        vis.touchY = 500;
        vis.touchpX = 200;
        vis.touchpY = 600;
        vis.touchDown = new ArrayList<>(List.of(new Vector2(100, 1000)));
        vis.touching = true;
        Ctrller x = vis.new TouchX(), y = vis.new TouchY();
        MasterVis.TouchSpanX spanX = vis.new TouchSpanX();
        MasterVis.TouchSpanY spanY = vis.new TouchSpanY();
        assertEquals(0.25f, x.getValueFloat(), 1e-6);
        assertEquals(0.25f, y.getValueFloat(), 1e-6);
        assertEquals(0.05f, vis.new TouchpX().getValueFloat(), 1e-6);
        assertEquals(0.05f, vis.new TouchpY().getValueFloat(), 1e-6);
        assertEquals(0.15f, spanX.getValueFloat(), 1e-6);
        assertEquals(0.25f, spanY.getValueFloat(), 1e-6);
        // A finger held across a step keeps its touch-down point.
        vis.endStep();
        assertEquals(0.15f, spanX.getValueFloat(), 1e-6);
        vis.touching = false;
        // With no finger down both spans are expected to read 0.
        assertEquals(0, spanX.getValueFloat() + spanY.getValueFloat(), 0);

        assertEquals(0.75f, vis.adder(x, 0.5f).getValueFloat(), 1e-6);
        assertEquals(0.5f, vis.adder(x, y).getValueFloat(), 1e-6);
        assertEquals(0.0625f, vis.multer(x, y).getValueFloat(), 1e-6);
        // 0.25 times 4 gives 1.
        assertEquals(1f, vis.multer(x, 4).getValueFloat(), 1e-6);
        assertEquals(1f, vis.and(x, y).getValueFloat(), 0);
        // A default Ctrller holds 0, so the and result drops to 0.
        assertEquals(0f, vis.and(x, new Ctrller()).getValueFloat(), 0);

        // These assertions expect contraster to change how x enters later sums: 1 minus 0.25 gives
        // 0.75, and afterwards x plus 0.25 gives 0.
        Ctrller contrast = vis.contraster(new Ctrller(1), x);
        assertEquals(0.75f, contrast.getValueFloat(), 1e-6);
        assertEquals(0f, vis.adder(x, 0.25f).getValueFloat(), 1e-6);
    }
}
