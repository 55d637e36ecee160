/*
 * Receives the result of one share; each method is given the channel flag it concerns.
 */
package com.garvetor.socialshare;

/**
 * Outcome of a share. channel is the flag of the channel (1 WeChat, 2 Moments, 4 QQ, 8 QZone),
 * or 0 when the dialog was cancelled before a channel was picked.
 */
public interface ShareCallback {
    void onSuccess(int channel);

    void onError(int channel);

    void onCancel(int channel);
}
