/*
 * Holds a typed group of privileges, and each privilege carries a code, a name and its own list of
 * CreditCard entries.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class HomePrivilegeCard {
    public String type;
    public String typeName;
    public List<Privilege> privilegeList;

    public static class Privilege {
        public String code;
        public String codeName;
        public List<CreditCard> cardList;
    }
}
