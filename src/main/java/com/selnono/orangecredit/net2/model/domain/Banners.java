/*
 * Holds a list of banners, each with an id, an image URL, a memo and a link URL, all as strings.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>首页-banner逻辑</h3>
 */
public class Banners {
    public List<Banner> bannerList;


    public static class Banner {
        public String bannerId;
        public String bannerImgUrl;
        public String memo;
        public String linkUrl;
    }
}
