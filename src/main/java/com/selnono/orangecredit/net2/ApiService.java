package com.selnono.orangecredit.net2;

import b.a.y;

import com.selnono.orangecredit.net2.api.ApiClient;
import com.selnono.orangecredit.net2.model.domain.Bankcard;
import com.selnono.orangecredit.net2.model.domain.BankcardBin;
import com.selnono.orangecredit.net2.model.domain.BankcardList;
import com.selnono.orangecredit.net2.model.domain.CreditcardRepayVcodeReturn;
import com.selnono.orangecredit.net2.model.domain.UserBaseInfo;
import com.selnono.orangecredit.net2.model.request.BindBankcardSubmitRequest;
import com.selnono.orangecredit.net2.model.request.BindBankcardVcodeRequest;
import com.selnono.orangecredit.net2.model.request.CreditcardRepayGetVCodeRequest;
import com.selnono.orangecredit.net2.model.request.CreditcardRepayRequest;
import com.selnono.orangecredit.net2.model.request.LoginRequest;
import com.selnono.orangecredit.net2.model.request.QueryBinRequest;
import com.selnono.orangecredit.net2.model.request.TokenOnlyRequest;
import com.selnono.orangecredit.net2.model.response.BaseResponse;

import java.util.ArrayList;

/**
 * API 接口
 */
public class ApiService {

    private static final boolean ENABLED = true;

    /**
     * 登录
     */
    public static y<BaseResponse<UserBaseInfo>> login(final LoginRequest request) {
        // Each call passes a service code, a path, the request, and the class that data is typed
        // as.
        return ApiClient.getInstance().request("1001", "user/login", request, UserBaseInfo.class);
    }

    /**
     * 绑卡获取手机验证码
     */
    public static y<BaseResponse> bindBankcardVcode(final BindBankcardVcodeRequest request) {
        // No data class is given, so the result is an untyped BaseResponse.
        return ApiClient.getInstance().request("1008", "bank/apply", request, null);
    }

    /**
     * 验证交易短信验证码
     */
    public static y<BaseResponse<Bankcard>> bindBankcardSubmit(final BindBankcardSubmitRequest request) {
        return ApiClient.getInstance().request("1009", "bank/verify", request, Bankcard.class);
    }

    public static y<BaseResponse> creditcardRepay(final CreditcardRepayRequest creditcardRepayRequest) {
        return ApiClient.getInstance().request("1010", "core/repay", creditcardRepayRequest, null);
    }

    /**
     * 信用卡还款: 获取手机验证码
     */
    public static y<BaseResponse<CreditcardRepayVcodeReturn>> creditcardRepayGetVCode(final CreditcardRepayGetVCodeRequest request) {
        return ApiClient.getInstance().request("1016", "core/sendRepayMsg", request, CreditcardRepayVcodeReturn.class);
    }

    /**
     * 获取银行卡列表，返回本地固定的一张卡
     */
    public static y<BaseResponse<BankcardList>> getBankcardList(final TokenOnlyRequest request) {
        // Makes no network call and never reads the request. A single fixed card is built locally
        // and returned with code "0000", so isSuccess() is true.
        BankcardList bankcardList = new BankcardList();
        bankcardList.bindBankList = new ArrayList<>(1);
        Bankcard bankcard = new Bankcard();
        bankcard.cardNo = "6225000000000000";
        bankcard.bankCode = "03080000";
        bankcard.bankName = "招商银行";
        bankcard.noAgree = "203817236572373458";
        bankcard.cardType = "3";
        bankcard.bindMobile = "13800000000";
        bankcard.acctName = "张三";
        bankcard.noIdCard = "110101199001010000";
        bankcardList.bindBankList.add(bankcard);

        // msg stays null and serverTime stays 0 in this locally built response.
        BaseResponse<BankcardList> response = new BaseResponse<>();
        response.code = "0000";
        response.data = bankcardList;

        return y.a(response);
    }

    /**
     * 查询 Bin 号
     */
    public static y<BaseResponse<BankcardBin>> queryBin(final QueryBinRequest request) {
        return ApiClient.getInstance().request("1114", "bank/cardBin", request, BankcardBin.class);
    }


}
