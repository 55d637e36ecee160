/*
 * Pre-handler that matches replies whose code equals ResultCodes.TOKEN_EXPIRED and passes the held
 * activity to SessionManager.handleTokenExpired.
 */
package com.selnono.orangecredit.net2.observer;

import android.app.Activity;

import com.selnono.orangecredit.engine.helper.SessionManager;
import com.selnono.orangecredit.net2.ResultCodes;
import com.selnono.orangecredit.net2.model.response.BaseResponse;

public class LoginExpiredHandler implements ResponseHandler<BaseResponse> {

    private Activity activity;

    @SuppressWarnings("WeakerAccess")
    public LoginExpiredHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean matches(BaseResponse response) {
        return ResultCodes.TOKEN_EXPIRED.equals(response.code);
    }

    @Override
    public boolean handle(BaseResponse response) {
        SessionManager.handleTokenExpired(activity);
        // Returning true stops ResponseObserver's dispatch, so onSuccess and the post-handlers are
        // skipped for an expired-token reply.
        return true;
    }
}
