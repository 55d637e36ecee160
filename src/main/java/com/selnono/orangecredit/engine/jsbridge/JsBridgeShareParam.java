package com.selnono.orangecredit.engine.jsbridge;

/**
 * The type Js bridge share param.
 */
public class JsBridgeShareParam {

    /**
     * 分享平台
     */
    public int platform = 15;

    /**
     * All fields are public and set directly. Any field left unset stays null.
     */
    public String url;
    public String content;
    public String urlImage;
    public String urlPosterImage;
    public String title;
}
