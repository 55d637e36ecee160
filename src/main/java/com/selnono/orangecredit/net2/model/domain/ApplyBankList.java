/*
 * Lists banks, and each entry carries its code, display name, icon URL and jump URL as strings.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class ApplyBankList {
    public List<ApplyBank> bankList;


    public static class ApplyBank {
        public String bankCode;
        public String bankName;
        public String bankIconUrl;
        public String bankJumpUrl;
    }
}
