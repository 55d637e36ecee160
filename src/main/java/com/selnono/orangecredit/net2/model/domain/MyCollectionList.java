/*
 * Holds a user's collected items. Each MyCollection carries a collectionType plus three nested
 * slots for card, discount and community data. The three nested classes resemble CreditCard,
 * PrivilegeShopDetail.Act and ReferList.Refer but are declared separately, so field types can
 * differ from those classes.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class MyCollectionList {
    public List<MyCollection> collectionList;


    public static class MyCollection {

        public String id;
        public String collectionType;
        /**
         * Only the nested slot that fits the item is expected to hold data, and the others may be
         * null. Callers should check before reading.
         */
        public CollectCard cardInfo;
        public CollectPrivilege discountInfo;
        public CollectRefer communityInfo;
    }

    public static class CollectCard {
        public String cardId;
        public String status;
        public String name;

        public String bankCode;
        public String bankName;

        public String annualFeeFree;
        /**
         * applyCount is a String here, unlike the int in CreditCard. Converting between the two
         * needs an explicit parse.
         */
        public String applyCount;

        public String imgUrl;
        public String returnUrl;
        public String applyCardUrl;
        public String sellingPoint;
    }

    public static class CollectPrivilege {
        public String refId;
        public String status;
        public String actName;
        public String actType;

        /**
         * Start and end times are longs, and each defaults to 0 when absent.
         */
        public long actEndTime;
        public long actStartTime;

        public String bankName;
        public String bankCode;
        public String bankIconUrl;

        public String actAvailableTime;
        public String actUnavailableTime;

        public String shopId;
    }

    public static class CollectRefer {
        public String communityId;
        public String status;
        public String title;
        public String tags;

        public String picUrl;
        public long publishTime;

        public String returnUrl;

        /**
         * viewNumber is a String here, whereas ReferList.Refer holds it as an int.
         */
        public String viewNumber;
    }
}
