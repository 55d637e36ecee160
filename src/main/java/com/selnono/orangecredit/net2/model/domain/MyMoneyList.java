/*
 * Holds a month's commission figure together with a list of per-card commission records.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class MyMoneyList {

    /**
     * The monthly figure and each record's commission are Strings, so any arithmetic on them
     * requires parsing first.
     */
    public String monthCommission;
    public List<Commission> commissionList;

    public static class Commission {
        public String dtCreate;
        public String dtUpdate;
        public String bankCode;
        public String bankName;
        public String cardNo;
        public String oidCustomerNo;
        public String customerName;
        public String customerLogin;
        public String commission;
        public String teamMember;
    }

}
