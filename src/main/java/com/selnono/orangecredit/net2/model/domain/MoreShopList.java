/*
 * Holds nearby shops, each with an id, a name, an activity type, an address and a distance.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>查询附近商铺返回</h3>
 */
public class MoreShopList {
    public List<MoreShop> shopList;

    public static class MoreShop {
        public String shopId;
        public String shopName;
        public String actType;
        public String shopAddress;
        /**
         * distance starts at -1. A shop whose distance is never set therefore stays
         * distinguishable from one at distance 0.
         */
        public int distance = -1;
    }
}
