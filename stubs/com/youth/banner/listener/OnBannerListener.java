// Stand-in for com.youth.banner.listener.OnBannerListener of the banner library 1.4.x (not served
// in its support-library form): told which page of the Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
