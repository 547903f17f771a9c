package com.zalteria.ctrllervis;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Lets only digits and '.' into a text field, and '-' unless negatives are refused.
 */
public class NumericFilter implements TextField.TextFieldFilter {
    public final boolean negative;

    public NumericFilter() {
        this(true);
    }

    public NumericFilter(boolean negative) {
        this.negative = negative;
    }

    @Override
    public boolean acceptChar(TextField textField, char c) {
        return Character.isDigit(c) || c == '.' || (negative && c == '-');
    }
}
