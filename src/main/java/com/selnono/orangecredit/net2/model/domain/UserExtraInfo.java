/*
 * Holds extended profile data as strings plus a haveGift flag.
 */
package com.selnono.orangecredit.net2.model.domain;

/**
 * <h3>扩展用户信息(耗时)</h3>
 */
public class UserExtraInfo {
    public String userLevel;
    public String headUrl;
    public String walletBalance;
    public String userName;
    public String shortName;
    public String noIdCard;
    public String openWallet;

    /**
     * haveGift is the only boolean and reads false when unset.
     */
    public boolean haveGift;

}
