/*
 * Exposes each backend call as a static method that hands ApiClient's shared instance a service
 * code, a path, the request object and the class for the reply's data, and returns the Observable
 * it produces. The class argument matches the generic type in each method's return type, or is
 * null where that type is Object. The methods keep no state of their own, so they can be called
 * from anywhere in any order.
 */
package com.selnono.orangecredit.net2;

import io.reactivex.Observable;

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

/**
 * API 接口
 */
public class ApiService {

    private static final boolean ENABLED = true;

    /**
     * 登录
     */
    public static Observable<BaseResponse<UserBaseInfo>> login(final LoginRequest request) {
        // Service code "1001" with path "user/login"; UserBaseInfo.class matches the declared
        // reply type.
        return ApiClient.getInstance().request("1001", "user/login", request, UserBaseInfo.class);
    }

    /**
     * 绑卡获取手机验证码
     */
    public static Observable<BaseResponse<Object>> bindBankcardVcode(final BindBankcardVcodeRequest request) {
        // A null reply class goes with BaseResponse<Object>, since this call declares no typed
        // payload.
        return ApiClient.getInstance().request("1008", "bank/apply", request, null);
    }

    /**
     * 验证交易短信验证码
     */
    public static Observable<BaseResponse<Bankcard>> bindBankcardSubmit(final BindBankcardSubmitRequest request) {
        // Service code "1009" with path "bank/verify"; Bankcard.class matches the declared reply
        // type.
        return ApiClient.getInstance().request("1009", "bank/verify", request, Bankcard.class);
    }

    public static Observable<BaseResponse<Object>> creditcardRepay(final CreditcardRepayRequest creditcardRepayRequest) {
        // Like bindBankcardVcode, passes null for the reply class, so the payload is declared only
        // as Object.
        return ApiClient.getInstance().request("1010", "core/repay", creditcardRepayRequest, null);
    }

    /**
     * 信用卡还款: 获取手机验证码
     */
    public static Observable<BaseResponse<CreditcardRepayVcodeReturn>> creditcardRepayGetVCode(final CreditcardRepayGetVCodeRequest request) {
        // Service code "1016" with path "core/sendRepayMsg"; the repayment itself goes through
        // creditcardRepay with "1010".
        return ApiClient.getInstance().request("1016", "core/sendRepayMsg", request, CreditcardRepayVcodeReturn.class);
    }

    /**
     * 获取银行卡列表，即服务器上该用户已绑定的卡
     */
    public static Observable<BaseResponse<BankcardList>> getBankcardList(final TokenOnlyRequest request) {
        // Asks the server like the other calls; the token in the request names the user.
        return ApiClient.getInstance().request("1007", "bank/list", request, BankcardList.class);
    }

    /**
     * 查询 Bin 号
     */
    public static Observable<BaseResponse<BankcardBin>> queryBin(final QueryBinRequest request) {
        // Service code "1114" with path "bank/cardBin"; BankcardBin.class matches the declared
        // reply type.
        return ApiClient.getInstance().request("1114", "bank/cardBin", request, BankcardBin.class);
    }


}
