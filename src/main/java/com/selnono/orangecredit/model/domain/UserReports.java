package com.selnono.orangecredit.model.domain;

import java.util.List;

/**
 * The type User reports.
 */
public class UserReports {

    /**
     * orderList : 报告列表
     * reportValid : 报告是否有效
     * riskScore : 风险评分
     * queryTime : 查询时间，时间戳
     * reportDetailUrl : 报告地址
     * existNeedPageAuth: 是否需要跳转页面授权
     * authName : 认证人员姓名
     * authMobile : 认证人员手机号
     */
    public List<Report> orderList;

    /**
     * The type Report.
     */
    public static class Report {

        /**
         * 报告是否有效
         */
        public int reportValid;

        /**
         * 风险评分
         */
        public String riskScore;

        /**
         * 查询时间
         */
        public long queryTime;

        /**
         * 报告详情地址
         */
        public String reportDetailUrl;

        /**
         * 是否需要跳转页面授权
         */
        public String existNeedPageAuth;


        /**
         * 认证人员姓名
         */
        public String authName;


        /**
         * 认证人员手机号
         */
        public String authMobile;

        /**
         * 当前报告订单号
         */
        public String orderNo;

        /**
         * 产品代码
         */
        public String orangeType;

        /**
         * 商铺Code
         */
        public String shopCode;

    }
}
