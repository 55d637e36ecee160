/*
 * Lists privileges per card. Each card entry carries plain benefit strings and a list of shops,
 * and each shop has its own benefit texts.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>持卡人优惠</h3>
 */
public class MyPrivilegeList {
    public List<PrivilegeInfo> benefitList;

    public static class PrivilegeInfo {
        public String cardId;
        public String cardName;
        public String cardNo;
        public String bankCode;
        public String bankName;
        public List<String> cardBenefitList;
        public List<ShopPrivilege> shopBenefitList;
    }

    public static class ShopPrivilege {
        public String shopId;
        public String shopName;
        public List<String> benefitContentList;
    }
}
