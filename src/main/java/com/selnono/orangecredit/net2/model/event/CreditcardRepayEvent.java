package com.selnono.orangecredit.net2.model.event;

/**
 * 信用卡还款成功时触发事件
 */
public class CreditcardRepayEvent {
}
