/*
 * Holds the fields and the button. start hooks every field, each field change calls check, and
 * check sets the button from all fields. Add fields and the enabler before start, because fields
 * added later are checked but never watched.
 */
package com.selnono.orangecredit.third.witness;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables the button once every watched field is filled, and disables it again when one is
 * emptied.
 */
public class FormValidator {

    private final List<FieldListener> fields;
    /**
     * Optional; while it is null, check still runs but changes nothing.
     */
    private ButtonEnabler buttonEnabler;

    /**
     * @param fieldCount the number of fields that will be added (the list's starting capacity)
     */
    public FormValidator(int fieldCount) {
        fields = new ArrayList<>(fieldCount);
    }

    public void setButtonEnabler(ButtonEnabler buttonEnabler) {
        this.buttonEnabler = buttonEnabler;
    }

    public void addFieldListener(FieldListener field) {
        fields.add(field);
    }

    /**
     * Starts watching the fields and sets the button from their current state.
     */
    public void start() {
        for (FieldListener field : fields) {
            field.watch(this);
        }
        // Sets the starting state without waiting for a change.
        check();
    }

    /**
     * Stops at the first unfilled field. With no fields the loop is skipped and the button is
     * enabled.
     */
    void check() {
        boolean filled = true;
        for (FieldListener field : fields) {
            if (!field.isFilled()) {
                filled = false;
                break;
            }
        }
        if (buttonEnabler != null) {
            buttonEnabler.setEnabled(filled);
        }
    }
}
