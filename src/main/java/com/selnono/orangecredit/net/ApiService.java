/*
 * Builds a single chain once, at class load, with the caching link in front of ApiClient and
 * ResponseConverter as its store. Every public call is routed through request. That method wraps
 * the body under its url key and tags it for caching when a mode other than MODE_NONE is given. It
 * then executes the chain and maps each decrypted response into a BaseResponse, parsing the data
 * string with fastjson into the requested class. Only getHomeMenus uses the cache; the rest pass
 * MODE_NONE.
 */
package com.selnono.orangecredit.net;

import com.alibaba.fastjson.JSON;
import com.selnono.orangecredit.model.domain.AuditHide;
import com.selnono.orangecredit.model.domain.Banners;
import com.selnono.orangecredit.model.domain.HomeMarquees;
import com.selnono.orangecredit.model.domain.HomeMenus;
import com.selnono.orangecredit.model.domain.OrangeProducts;
import com.selnono.orangecredit.model.domain.Refers;
import com.selnono.orangecredit.model.domain.UpgradeInfo;
import com.selnono.orangecredit.model.domain.UserBaseInfo;
import com.selnono.orangecredit.model.domain.UserInfo;
import com.selnono.orangecredit.net.api.ApiClient;
import com.selnono.orangecredit.net.api.ResponseConverter;
import com.selnono.orangecredit.net.model.DecryptResponse;
import com.selnono.orangecredit.net.model.request.BaseRequest;
import com.selnono.orangecredit.net.model.request.GetVCodeRequest;
import com.selnono.orangecredit.net.model.request.LoginRequest;
import com.selnono.orangecredit.net.model.request.ModifyPwdRequest;
import com.selnono.orangecredit.net.model.request.QueryOrangeProductsRequest;
import com.selnono.orangecredit.net.model.request.QueryRefersRequest;
import com.selnono.orangecredit.net.model.request.RegistRequest;
import com.selnono.orangecredit.net.model.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import org.velraren.spiderman.ChainRunner;
import org.velraren.spiderman.cache.CacheLink;
import org.velraren.spiderman.model.Request;
import org.velraren.spiderman.model.Response;

/**
 * 旧网络层的接口：ChainRunner -> CacheLink(ResponseConverter/PreferenceStore) -> ApiClient，
 * 解密后的 data 字符串解析为 T
 */
public class ApiService {

    /**
     * Shared by every request, so the chain built below applies to all calls.
     */
    private static final ChainRunner<BaseRequest, DecryptResponse> runner = new ChainRunner<>();

    static {
        CacheLink<BaseRequest, DecryptResponse> cacheLink = new CacheLink<BaseRequest, DecryptResponse>() {
            @Override
            public boolean isCacheable(Response<DecryptResponse> response) {
                // 只缓存成功的结果，失败的结果不覆盖已有缓存
                return response.getResult() != null && response.getResult().isSuccess();
            }
        };
        // The static block runs before any method of this class, so the chain is complete for the
        // first request. The store is set first, then the next link, and then the link is attached
        // to the runner.
        cacheLink.setCache(new ResponseConverter());
        cacheLink.setNext(new ApiClient());
        runner.setLink(cacheLink);
    }

    /**
     * 审核隐藏状态
     */
    public static Observable<BaseResponse<AuditHide>> getAuditHide() {
        return request(ApiUrls.AUDIT_HIDE_URL, new BaseRequest(), AuditHide.class, CacheLink.MODE_NONE);
    }

    /**
     * 首页底部菜单：先给缓存，再给网络结果，并存下新结果
     */
    public static Observable<BaseResponse<HomeMenus>> getHomeMenus() {
        // This is the only call here that reads and writes the cache, so a subscriber may get two
        // responses: the stored menus first, then the network reply.
        return request(ApiUrls.HOME_MENUS_URL, new BaseRequest(), HomeMenus.class, CacheLink.MODE_CACHE_AND_NETWORK);
    }

    public static Observable<BaseResponse<OrangeProducts>> getOrangeProducts() {
        return request(ApiUrls.ORANGE_PRODUCTS_URL, new QueryOrangeProductsRequest(), OrangeProducts.class, CacheLink.MODE_NONE);
    }

    /**
     * 跑马灯
     * @param busiType 业务类型
     */
    public static Observable<BaseResponse<HomeMarquees>> getHomeMarquees(int busiType) {
        QueryOrangeProductsRequest request = new QueryOrangeProductsRequest();
        // Marquees reuse the products request type, because it carries busiType.
        request.busiType = busiType;
        return request(ApiUrls.HOME_MARQUEES_URL, request, HomeMarquees.class, CacheLink.MODE_NONE);
    }

    public static Observable<BaseResponse<Banners>> getBanners() {
        return request(ApiUrls.BANNERS_URL, new BaseRequest(), Banners.class, CacheLink.MODE_NONE);
    }

    /**
     * 资讯列表，按 newsType 分类
     */
    public static Observable<BaseResponse<Refers>> getRefers(QueryRefersRequest request) {
        return request(ApiUrls.REFERS_URL, request, Refers.class, CacheLink.MODE_NONE);
    }

    public static Observable<BaseResponse<UpgradeInfo>> getUpgradeInfo() {
        return request(ApiUrls.UPGRADE_INFO_URL, new BaseRequest(), UpgradeInfo.class, CacheLink.MODE_NONE);
    }

    public static Observable<BaseResponse<UserBaseInfo>> getUserBaseInfo() {
        return request(ApiUrls.USER_BASE_INFO_URL, new BaseRequest(), UserBaseInfo.class, CacheLink.MODE_NONE);
    }

    public static Observable<BaseResponse<Object>> sendSms(GetVCodeRequest request) {
        // The data is parsed without a specific class, which leaves code and msg as the typed part
        // of the reply.
        return request(ApiUrls.SEND_SMS_URL, request, Object.class, CacheLink.MODE_NONE);
    }

    public static Observable<BaseResponse<UserInfo>> register(RegistRequest request) {
        return request(ApiUrls.REGIST_URL, request, UserInfo.class, CacheLink.MODE_NONE);
    }

    /**
     * 登录，loginType "1" 验证码登录，"2" 密码登录
     */
    public static Observable<BaseResponse<UserInfo>> login(LoginRequest request) {
        return request(ApiUrls.LOGIN_URL, request, UserInfo.class, CacheLink.MODE_NONE);
    }

    /**
     * 修改密码：带验证码时按手机号重设（忘记密码），否则凭登录态和旧密码修改
     */
    public static Observable<BaseResponse<Object>> modifyPassword(ModifyPwdRequest request) {
        return request(ApiUrls.MODIFY_PWD_URL, request, Object.class, CacheLink.MODE_NONE);
    }

    private static <T> Observable<BaseResponse<T>> request(String key, BaseRequest value, final Class<T> type, int cacheMode) {
        Request<BaseRequest> request = new Request<>(key, value);
        // MODE_NONE adds no attributes. Any other mode sets the read mode and asks for storing,
        // and isCacheable above still decides whether a result is actually stored.
        if (cacheMode != CacheLink.MODE_NONE) {
            request.putAttribute(CacheLink.class, CacheLink.USE_CACHE_KEY, cacheMode);
            request.putAttribute(CacheLink.class, CacheLink.SHOULD_CACHE_KEY, true);
        }
        return runner.execute(request)
                .map(new Function<Response<DecryptResponse>, BaseResponse<T>>() {
                    @Override
                    public BaseResponse<T> apply(@NonNull Response<DecryptResponse> response) throws Exception {
                        // Status code, message and server time are copied as they are for every
                        // response, successful or not.
                        DecryptResponse result = response.getResult();
                        BaseResponse<T> baseResponse = new BaseResponse<>();
                        baseResponse.code = result.retCode;
                        baseResponse.msg = result.retMsg;
                        baseResponse.serverTime = result.serverTime;
                        // A null data string leaves data null, so callers must check it, as the
                        // news list does before reading newsList.
                        if (result.data != null) {
                            // Example: for getRefers, the decrypted JSON text is read into Refers,
                            // whose newsList then feeds the list adapter.
                            baseResponse.data = JSON.parseObject(result.data, type);
                        }
                        return baseResponse;
                    }
                });
    }
}
