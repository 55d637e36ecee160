/*
 * Route URL strings kept as public static, non-final fields. Their "native" scheme makes
 * PowerfulRouter treat them as NATIVE routes.
 */
package com.selnono.orangecredit.router.powerful;

/**
 * homeAliasUrl holds the same string as homeUrl, so it resolves to the same RouteTable entry.
 */
public class RouteUrls {
    /**
     * 首页
     */
    public static String homeUrl = "native://home";

    /**
     * 设置
     */
    public static String settingUrl = "native://setting";

    /**
     * 修改登录密码
     */
    public static String modifyPwdUrl = "native://modify_pwd";

    /**
     * 银行卡管理
     */
    public static String bankcardUrl = "native://bankcard";








    /**
     * 首页别名
     */
    public static String homeAliasUrl = "native://home";

    /**
     * 社区
     */
    public static String communityUrl = "native://community";

    /**
     * 我的
     */
    public static String mineUrl = "native://mine";
}
