/*
 * Describes one shop, including its location, brand and list of activities. The nested Act
 * declared here shadows the package's Parcelable Act inside this file, so actList holds this
 * nested type.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>根据商铺Id查优惠</h3>
 */
public class PrivilegeShopDetail {
    public String shopId;
    public String shopName;
    public String shopTel;
    public String shopAddress;
    public String shopTags;
    public String shopBrandName;
    public String shopBrandPic;
    public String longitude;
    public String latitude;
    public String url;

    public String shopBrandId;


    public List<Act> actList;


    /**
     * This Act is a plain holder without Parcelable support, unlike the top-level Act in the same
     * package.
     */
    public static class Act {
        public String refId;

        public String actName;
        public String queryType;
        public String actAvailableTime;
        public String actUnabailableTime;
        public long actStartTime;
        public long actEndTime;
        public String bankName;
        public String bankCode;
        public String bankLogo;

        /**
         * collection defaults to false and bankStatus to 0 when unset. own is a String here but a
         * boolean in PrivilegeShopList.PrivilegeAct.
         */
        public boolean collection;
        public String actContent;
        public int bankStatus;
        public String own;

        //返回 银行页面的URL 地址 跳转到 银行对于的分期 优惠页面
        public String returnUrl;
    }
}
