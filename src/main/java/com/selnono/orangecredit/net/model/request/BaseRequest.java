/*
 * Each request subclass inherits token and oidUserNo, read once from the application's current
 * UserInfo at construction; with no signed-in user both stay null.
 */
package com.selnono.orangecredit.net.model.request;

import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.model.domain.UserInfo;

public class BaseRequest {
    public String token;
    public String oidUserNo;


    public BaseRequest() {
        UserInfo userInfo = UApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            oidUserNo = userInfo.oidUserNo;
            token = userInfo.token;
        }
    }
}
