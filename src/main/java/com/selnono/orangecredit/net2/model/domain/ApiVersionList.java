/*
 * Pairs each interface transcode with a long version number. It is held as a plain public list.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class ApiVersionList {
    public List<ApiVersion> interfaceList;

    public static class ApiVersion {
        public String transcode;
        public long version;
    }
}
