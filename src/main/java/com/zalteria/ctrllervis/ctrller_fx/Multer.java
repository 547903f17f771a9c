/*
 * Multiplies the inputs' scaled values, starting from 1, on every call, so an empty array gives 1
 * and any zero input gives 0.
 */
package com.zalteria.ctrllervis.ctrller_fx;

import com.zalteria.ctrllervis.Ctrller;

/**
 * The product of its inputs.
 */
public class Multer extends Ctrller {
    public final Ctrller[] inputs;

    public Multer(Ctrller[] inputs) {
        this.inputs = inputs;
    }

    @Override
    public float getValueFloat() {
        float product = 1;
        for (Ctrller input : inputs)
            product *= input.getValueFloat() * input.valueMult;
        return product;
    }
}
