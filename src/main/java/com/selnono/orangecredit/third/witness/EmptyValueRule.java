/*
 * Extends the text watcher so that one given placeholder text counts as unfilled.
 */
package com.selnono.orangecredit.third.witness;

import android.widget.TextView;

/**
 * Filled when the text is neither empty nor the placeholder that stands for no value.
 */
public class EmptyValueRule extends EditTextWatcher {

    private final String emptyValue;

    public EmptyValueRule(TextView textView, String emptyValue) {
        super(textView);
        this.emptyValue = emptyValue;
    }

    @Override
    public boolean isFilled() {
        // Exact, case-sensitive match: with the placeholder "none", "none" is unfilled and "None"
        // is filled.
        return super.isFilled() && !emptyValue.equals(textView.getText().toString());
    }
}
