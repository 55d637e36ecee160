package com.selnono.orangecredit.model.domain;

/**
 * The type Audit hide.
 */
public class AuditHide {

    /**
     * status: 当前状态
     */
    public int status;
}
