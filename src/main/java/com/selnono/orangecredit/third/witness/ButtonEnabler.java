/*
 * Lets FormValidator switch the submit control without knowing its type.
 */
package com.selnono.orangecredit.third.witness;

/**
 * Turns the submit control on once every watched field is filled.
 */
public interface ButtonEnabler {

    void setEnabled(boolean enabled);
}
