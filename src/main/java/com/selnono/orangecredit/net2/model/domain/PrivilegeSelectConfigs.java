/*
 * Holds the activity types available as filters, each with an id, a name and an icon URL.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>查询优惠信息 条件</h3>
 */
public class PrivilegeSelectConfigs {
    public List<PrivilegeSelectConfig> actTypeList;


    public static class PrivilegeSelectConfig {
        public String id;
        public String name;
        public String iconUrl;
    }


}
