/*
 * Holds a list of filter groups. Each group has a type, a display name and a list of code/name
 * choices.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>首页信用卡列表筛选条件</h3>
 */
public class CardSelectConfigs {
    public List<CardSelectConfig> resultList;


    public static class CardSelectConfig {
        public String type;
        public String typeName;
        public List<CardSelection> codeList;
    }

    public static class CardSelection {
        public String code;
        public String codeName;

        public CardSelection() {
        }

        /**
         * Builds a choice directly from a code and its display name, and the no-argument
         * constructor leaves both null.
         */
        public CardSelection(String code, String codeName) {
            this.code = code;
            this.codeName = codeName;
        }
    }
}
