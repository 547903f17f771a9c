/*
 * Returns 0 as soon as one input's scaled value is zero, else 1, checking inputs on every call; an
 * empty input array gives 1.
 */
package com.zalteria.ctrllervis.ctrller_fx;

import com.zalteria.ctrllervis.Ctrller;

/**
 * 1 where every input is non-zero, else 0.
 */
public class And extends Ctrller {
    public final Ctrller[] inputs;

    public And(Ctrller[] inputs) {
        this.inputs = inputs;
    }

    @Override
    public float getValueFloat() {
        for (Ctrller input : inputs)
            if (input.getValueFloat() * input.valueMult == 0)
                return 0;
        return 1;
    }
}
