package com.selnono.orangecredit.net2.model.domain;

/**
 * Share and membership figures, merged into UserInfo by updateUser(UserShareInfo).
 */
public class UserShareInfo {
    public String userLevel;//userLevel string 会员类型 C VIP B 金橙V AA 银橙V AAA 金橙V
    public String numCurMember;//numCurMember string 当前累计会员数量
    public int remainderMember;//remainderMember int 剩余可以直推的会员数量
    public String commissionWeek;//commissionWeek string 本周预计收益
    public String commissionAll;//commissionAll string 累计收益
}
