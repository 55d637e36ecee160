/*
 * Carries the download address given to the constructor to subscribers.
 */
package com.selnono.orangecredit.model.event;

/**
 * 用户选择后台下载更新，url 为安装包地址
 */
public class UpdateBackgroundEvent {

    public String url;

    public UpdateBackgroundEvent(String url) {
        this.url = url;
    }
}
