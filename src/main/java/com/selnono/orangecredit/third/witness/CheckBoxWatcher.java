/*
 * A FieldListener over a CheckBox: filled means checked, and each toggle makes the validator
 * recheck the whole form.
 */
package com.selnono.orangecredit.third.witness;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Filled when checked.
 */
public class CheckBoxWatcher implements FieldListener {

    private final CheckBox checkBox;

    public CheckBoxWatcher(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void watch(final FormValidator validator) {
        // setOnCheckedChangeListener replaces any listener set earlier, so only this one stays on
        // the checkbox.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                validator.check();
            }
        });
    }

    @Override
    public boolean isFilled() {
        return checkBox.isChecked();
    }
}
