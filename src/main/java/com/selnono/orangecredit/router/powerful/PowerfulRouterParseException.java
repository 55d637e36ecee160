/*
 * Checked IOException subtype whose message is the route URL that could not be parsed or found;
 * @Keep preserves it when code is shrunk.
 */
package com.selnono.orangecredit.router.powerful;

import android.support.annotation.Keep;

import java.io.IOException;

@Keep
public class PowerfulRouterParseException extends IOException {

    public PowerfulRouterParseException(String message) {
        super(message);
    }
}
