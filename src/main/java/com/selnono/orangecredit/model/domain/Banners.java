package com.selnono.orangecredit.model.domain;

import java.util.List;

/**
 * The type Banners.
 */
public class Banners {

    /**
     * bannerList : 广告轮播图列表
     * <p>
     * name : 轮播图名称
     * <p>
     * icon : 图片地址
     * <p>
     * url : 点击跳转地址
     */
    public List<Banner> bannerList;

    /**
     * The type Banner.
     */
    public static class Banner {

        /**
         * The Name.
         */
        public String name;

        /**
         * The Icon.
         */
        public String icon;

        /**
         * The Url.
         */
        public String url;
    }
}
