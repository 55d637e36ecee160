/*
 * Type has one constant, DIRECT, and the constructor stores the chosen value.
 */
package com.selnono.orangecredit.model.event;

/**
 * 路由即将打开目标页面
 */
public class RouterEvent {

    public enum Type {
        DIRECT
    }

    public Type type;

    public RouterEvent(Type type) {
        this.type = type;
    }
}
