/*
 * Holds shops found by a privilege search, each with its distance, address, brand data and
 * activities.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>查找优惠信息返回</h3>
 */
public class PrivilegeShopList {
    public List<PrivilegeShop> shopList;


    public static class PrivilegeShop {
        public String shopId;
        public String shopName;
        public int distance;
        public String addr;
        public String brandPic;
        public String brandTag;
        public List<PrivilegeAct> actList;
    }

    public static class PrivilegeAct {
        public String actId;
        public String actType;
        public String actName;
        public String actBank;

        /**
         * own is a boolean here and reads as false when unset.
         */
        public boolean own;
    }
}
