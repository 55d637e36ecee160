/*
 * Contract between FormValidator and a field: watch hooks change events, and isFilled reports the
 * current state.
 */
package com.selnono.orangecredit.third.witness;

/**
 * One watched field of a FormValidator.
 */
public interface FieldListener {

    /**
     * Starts watching; the validator is told on every change.
     */
    void watch(FormValidator validator);

    boolean isFilled();
}
