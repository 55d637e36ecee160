/*
 * Holds community entries, each with an id, a title, a type, a picture, tags, a publish time, a
 * status, a view count and a URL.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class ReferList {

    public List<Refer> communityList;


    public static class Refer {

        public String communityId;
        public String title;
        public String communityType;

        public String picUrl;
        public String tags;
        public long publishTime;

        public String status;

        public int viewNumber;

        public String returnUrl;
    }
}
