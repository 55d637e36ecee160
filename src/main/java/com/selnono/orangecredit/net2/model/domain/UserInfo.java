/*
 * Holds the signed-in user's session credentials, profile and sharing figures, which are merged in
 * from three partial server payloads. Each updateUser overload copies fields from one payload type
 * and returns true if any field changed, so the caller can tell whether anything needs saving or
 * redrawing. The overloads can run in any order. userLevel is written by both the extra-info and
 * share-info overloads, so the one called last decides its value.
 */
package com.selnono.orangecredit.net2.model.domain;

public class UserInfo {

    //登陆后
    public String userLogin;
    public String oidUserNo;
    public String token;
    //登陆后可变
    public String openWallet;//钱包是否开通
    public String userLevel;//":"A",
    public String shortName;
    public String headUrl;
    public String walletBalance;//":"0",钱包余额
    public String userName;//用户真实姓名
    public String noIdCard;
    public boolean haveGift;//":true,//是否领取过礼包
    //分享信息
    public String numCurMember;//":"1",当前累计会员数量
    public int remainderMember;//":"9",剩余可以直推的会员数量
    public String commissionWeek;//":"0",本周预计收益
    public String commissionAll;//":"15484",累计收益 复利


    /**
     * 基础信息
     * @param user
     * @return 信息是否有更新
     */
    public boolean updateUser(UserBaseInfo user) {
        boolean isUpdate = false;
        // A null string in the payload never clears the stored value. For example, if the stored
        // token is "abc" and the payload token is null, the token is kept and this check adds
        // nothing to the result.
        if(user.userLogin!=null && !user.userLogin.equals(userLogin)){
            userLogin = user.userLogin;
            isUpdate = true;
        }
        if(user.oidUserNo!=null && !user.oidUserNo.equals(oidUserNo)){
            oidUserNo = user.oidUserNo;
            isUpdate = true;
        }
        if(user.token!=null && !user.token.equals(token)){
            token = user.token;
            isUpdate = true;
        }

        return isUpdate;
    }

    public boolean updateUser(UserExtraInfo info) {
        boolean isUpdate = false;
        if(info.openWallet!=null && !info.openWallet.equals(openWallet)){
            openWallet = info.openWallet;
            isUpdate = true;
        }
        if(info.userLevel!=null && !info.userLevel.equals(userLevel)){
            userLevel = info.userLevel;
            isUpdate = true;
        }
        if(info.shortName!=null && !info.shortName.equals(shortName)){
            shortName = info.shortName;
            isUpdate = true;
        }
        if(info.headUrl!=null && !info.headUrl.equals(headUrl)){
            headUrl = info.headUrl;
            isUpdate = true;
        }
        if(info.walletBalance!=null && !info.walletBalance.equals(walletBalance)){
            walletBalance = info.walletBalance;
            isUpdate = true;
        }
        if(info.userName!=null && !info.userName.equals(userName)){
            userName = info.userName;
            isUpdate = true;
        }
        if(info.noIdCard!=null && !info.noIdCard.equals(noIdCard)){
            noIdCard = info.noIdCard;
            isUpdate = true;
        }
        // A boolean cannot be null, so it is copied whenever it differs. A payload whose haveGift
        // was left at false therefore resets a stored true.
        if(info.haveGift!=haveGift){
            haveGift = info.haveGift;
            isUpdate = true;
        }
        return isUpdate;
    }

    public boolean updateUser(UserShareInfo info) {
        boolean isUpdate = false;
        // This overwrites the userLevel set by the extra-info overload whenever the value is
        // non-null and different.
        if(info.userLevel!=null && !info.userLevel.equals(userLevel)){
            userLevel = info.userLevel;
            isUpdate = true;
        }
        if(info.numCurMember!=null && !info.numCurMember.equals(numCurMember)){
            numCurMember = info.numCurMember;
            isUpdate = true;
        }
        // An int has no null case either. A payload left at 0 replaces a stored 9 and reports an
        // update.
        if(info.remainderMember!=remainderMember ){
            remainderMember = info.remainderMember;
            isUpdate = true;
        }
        if(info.commissionWeek!=null && !info.commissionWeek.equals(commissionWeek)){
            commissionWeek = info.commissionWeek;
            isUpdate = true;
        }

        if(info.commissionAll!=null && !info.commissionAll.equals(commissionAll)){
            commissionAll = info.commissionAll;
            isUpdate = true;
        }
        return isUpdate;
    }
}
