/*
 * Base class for request bodies. The constructor copies oidUserNo and token from the application's
 * current user and leaves both null when no user is held.
 */
package com.selnono.orangecredit.net2.model.request;

import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.model.domain.UserInfo;

public class BaseRequest {

    public String oidUserNo;
    public String token;

    public BaseRequest() {
        UserInfo user = UApplication.getInstance().getUserInfo();
        if(user!=null){
            oidUserNo = user.oidUserNo;
            token = user.token;
        }
    }
}
