/*
 * Sums its inputs, each scaled by its own valueMult and read afresh on every call, so the total
 * tracks their current values; an empty array gives 0.
 */
package com.zalteria.ctrllervis.ctrller_fx;

import com.zalteria.ctrllervis.Ctrller;

/**
 * The sum of its inputs.
 */
public class Adder extends Ctrller {
    public final Ctrller[] inputs;

    public Adder(Ctrller[] inputs) {
        this.inputs = inputs;
    }

    @Override
    public float getValueFloat() {
        float sum = 0;
        for (Ctrller input : inputs)
            sum += input.getValueFloat() * input.valueMult;
        return sum;
    }
}
