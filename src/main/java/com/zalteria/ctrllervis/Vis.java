package com.zalteria.ctrllervis;

/**
 * Something MasterVis runs: step() once per fixed-length step, draw() once per frame.
 */
public abstract class Vis {

    public abstract void step();

    public abstract void draw();
}
