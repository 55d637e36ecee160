package com.selnono.orangecredit.model.event;

import com.selnono.orangecredit.model.domain.UserInfo;

/**
 * 注册成功
 */
public class RegistSuccEvent {

    public UserInfo userInfo;
}
