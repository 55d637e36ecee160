package com.garvetor.socialshare;

/**
 * Sees each pick in the share dialog before anything is sent.
 */
public interface ShareInterceptor {
    /**
     * @param channel the picked channel flag: 1 WeChat, 2 Moments, 4 QQ, 8 QZone
     * @return true to consume the pick, so no share is sent
     */
    boolean intercept(ShareContent content, int channel);
}
