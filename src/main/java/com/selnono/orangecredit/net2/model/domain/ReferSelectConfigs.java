/*
 * Holds a type together with the list of code/name pairs used to filter community information.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>资讯信息查询条件</h3>
 */
public class ReferSelectConfigs {
    public String type;
    public List<ReferSelectConfig> infoClassifyList;

    public static class ReferSelectConfig {
        public String code;
        public String codeName;
    }
}
