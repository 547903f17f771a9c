package com.zalteria.ctrllervis.ctrller_fx;

import com.zalteria.ctrllervis.Ctrller;

/**
 * Accumulates its inputs into their sum.
 */
public class Accum extends Adder {

    public Accum(Ctrller[] inputs) {
        super(inputs);
    }
}
