/*
 * Event that carries one newly added Bankcard, which is set through the constructor.
 */
package com.selnono.orangecredit.net2.model.event;

import com.selnono.orangecredit.net2.model.domain.Bankcard;

/**
 * 添加银行卡信息成功事件
 */
public class BankcardAddEvent {

    public BankcardAddEvent(Bankcard bankcard) {
        this.bankcard = bankcard;
    }

    public Bankcard bankcard;
}
