/*
 * Holds a list of themes, each with ids, titles, a brand name, a picture URL and a link URL.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class HomePrivilegeList {
    public List<HomePrivilege> themeList;

    public static class HomePrivilege {
        public String themeId;
        public String brandId;
        public String title;
        public String secondLevelTitle;
        public String brandName;
        public String picUrl;
        public String linkUrl;
        /**
         * heat is an int, so it reads as 0 when never assigned.
         */
        public int heat;
    }
}
