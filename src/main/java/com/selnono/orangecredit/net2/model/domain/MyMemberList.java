/*
 * Holds a list of team members, each with ids, names, a count and create/update stamps.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class MyMemberList {
    public List<Member> teamMemberList;

    public static class Member {
        public String oidCustomerNo;
        public String customerName;
        public String customerLogin;
        public int customerCount;
        public String dtCreate;
        public String dtUpdate;
    }
}
