/*
 * Holds previous privilege search entries as a list of strings.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

/**
 * <h3>查询优惠信息查询历史返回</h3>
 */
public class PrivilegeSearchHistory {
    public List<String> listHistory;
}
