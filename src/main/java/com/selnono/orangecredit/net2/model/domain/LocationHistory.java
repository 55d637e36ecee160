/*
 * Holds past locations as a plain list of strings.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>获取定位历史返回</h3>
 */
public class LocationHistory {
    public List<String> listHistory;
}
