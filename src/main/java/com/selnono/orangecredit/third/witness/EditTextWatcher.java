/*
 * A FieldListener over any TextView: filled means the text is not empty, and every edit makes the
 * validator recheck the form.
 */
package com.selnono.orangecredit.third.witness;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Filled when the text is not empty.
 */
public class EditTextWatcher implements FieldListener {

    protected final TextView textView;

    public EditTextWatcher(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void watch(final FormValidator validator) {
        // addTextChangedListener adds rather than replaces, so other watchers keep working;
        // calling watch twice would add a second one.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called after the change, so isFilled sees the new text.
                validator.check();
            }
        });
    }

    @Override
    public boolean isFilled() {
        // Whitespace counts as filled: a single space is not empty.
        return !TextUtils.isEmpty(textView.getText());
    }
}
