/*
 * Adapts any View to ButtonEnabler by passing the state straight to View.setEnabled.
 */
package com.selnono.orangecredit.third.witness;

import android.view.View;

public class ButtonEnablerImpl implements ButtonEnabler {

    private final View button;

    public ButtonEnablerImpl(View button) {
        this.button = button;
    }

    @Override
    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }
}
