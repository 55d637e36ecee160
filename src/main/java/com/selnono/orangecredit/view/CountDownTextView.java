/*
 * startCountDown saves the text, disables the view and runs a CountDownTimer that writes the
 * seconds left on each tick. reset runs at the end, on a restart, or when a caller invokes it; it
 * cancels the timer and restores the saved text.
 */
package com.selnono.orangecredit.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Send-code button: while counting down it is disabled and shows the seconds left; at the end, or
 * on reset, it shows its own text again and can be tapped.
 */
public class CountDownTextView extends TextView {

    private CharSequence originalText;
    private CountDownTimer timer;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown(int seconds) {
        // Reset first so that a restart cancels the old timer and restores the real text before it
        // is saved again; otherwise a label like "30s" would be saved as the original.
        reset();
        originalText = getText();
        setEnabled(false);
        setText(seconds + "s");
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 29400 ms left shows 30s, not 29s.
                setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Null when no countdown has run, so a plain reset keeps the current text.
        if (originalText != null) {
            setText(originalText);
            originalText = null;
        }
        setEnabled(true);
    }
}
