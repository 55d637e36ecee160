package com.selnono.orangecredit.model.event;

/**
 * 注册成功
 */
public class RegistSuccEvent extends LoginEvent {
}
