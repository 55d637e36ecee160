/*
 * Holds a typed group of frequently used banks, each with an icon URL, a code and a name.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>首页-常用银行</h3>
 */
public class HotBankList {
    public String type;
    public String typeName;
    public List<HotBank> hotBankList;

    public static class HotBank {
        public String bankIconUrl;
        public String code;
        public String codeName;
    }
}
