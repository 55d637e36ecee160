/*
 * Carries one boolean, fixed by the constructor call, to whoever subscribes.
 */
package com.selnono.orangecredit.model.event;

/**
 * 版本检查结束，hasNewVersion 为检查是否成功返回了版本信息
 */
public class NewVersionEvent {

    public boolean hasNewVersion;

    public NewVersionEvent(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }
}
