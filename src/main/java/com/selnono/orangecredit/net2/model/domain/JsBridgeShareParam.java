/*
 * Carries the title, content, image URL and link URL passed to INVITE_REFER.
 */
package com.selnono.orangecredit.net2.model.domain;

/**
 * <h3>INVITE_REFER接口传入参数的javabean</h3>
 */
public class JsBridgeShareParam {
    /**
     * platform starts at 15 and keeps that value unless a caller overwrites it.
     */
    public int platform = 15;
    public String title;
    public String content;
    public String urlImage;
    public String url;


}
