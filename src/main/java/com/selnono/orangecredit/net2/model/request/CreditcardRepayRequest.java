package com.selnono.orangecredit.net2.model.request;

/**
 * Every amount and code is a string and is sent exactly as set. Nothing is validated or formatted
 * here.
 */
public class CreditcardRepayRequest extends BaseRequest {

    public String noAgree;//noAgree string 协议号
    /**
     * The gift amount and the card amount are separate fields, and this class never combines them.
     */
    public String amtCashgift;//amtCashgift string 礼金金额
    public String money;//money string 银行卡金额
    public String userName;
    public String bindMob;//bindMob string 手机号
    public String verifyCode;//verifyCode string 验证码
    public String tokenChnl;//tokenChnl string 渠道token
    public String oidCashgift;//oidCashgift string 礼金id
    public String colName;//colName string收款方姓名,
    public String colCardNo;//colCardNo string收款方银行卡号,
    public String colBankName;//colBankName string收款方开户行,
    public String colBankCode;//colBankCode string收款方开户行支行名,
    public String cardType;//  cardType string卡类型，1-借记卡，2-贷记卡,
    public String noOrder;//noOrder string,订单号
    public String userLogin;//userLogin string手机号
    public String acctName;//acctName string,银行卡名称
    public String bankCode;//bankCode string银行卡代码
    public String bankName;//bankName string,银行卡名称
    public String cardNo;//cardNo string,银行卡号

}
