/*
 * Single-method contract for a navigation destination that starts itself from a given Context.
 */
package com.selnono.orangecredit.router;

import android.content.Context;

public interface Target {
    void navigate(Context context);
}
