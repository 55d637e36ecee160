package com.garvetor.socialshare.status;

/**
 * The WeChat scene of the last share that recorded one, read when WeChat reports back.
 */
public class ShareStatus {
    public static int lastScene;
}
