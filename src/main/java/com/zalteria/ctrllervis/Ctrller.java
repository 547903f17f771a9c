package com.zalteria.ctrllervis;

/**
 * A control value. This one is a constant; subclasses compute theirs. Users read it as
 * getValueFloat() times valueMult.
 */
public class Ctrller {
    public float valueMult = 1;

    private float value;

    public Ctrller() {
    }

    public Ctrller(float value) {
        this.value = value;
    }

    public float getValueFloat() {
        return value;
    }
}
