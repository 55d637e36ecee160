/*
 * Keeps one static int shared across the process; it is 0 until something sets it.
 */
package com.garvetor.socialshare.status;

/**
 * The WeChat scene of the last share that recorded one.
 */
public class ShareStatus {
    public static int lastScene;
}
