/*
 * Event that carries a refreshed BankcardList; the constructor stores the list reference exactly
 * as it was given.
 */
package com.selnono.orangecredit.net2.model.event;

import com.selnono.orangecredit.net2.model.domain.BankcardList;

/**
 * 银行卡信息更新事件
 */
public class BankcardUpdateEvent {

    public BankcardUpdateEvent(BankcardList bankcardList) {
        this.bankcardList = bankcardList;
    }

    public BankcardList bankcardList;
}
