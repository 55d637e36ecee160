/*
 * Holds one classification group, which has a type, a type name and a list of entries. Each entry
 * has a code, a name and an icon URL.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>首页-特征card(我要花钱/我要赚钱)分类信息返回</h3>
 */
public class HomeClassification {
    public List<Classification> classifyList;
    public String type;
    public String typeName;

    public static class Classification {
        public String code;
        public String codeName;
        public String featuredIconUrl;
    }
}
