package com.selnono.orangecredit.model.domain;

import java.util.List;

/**
 * The type Orange products.
 */
public class OrangeProducts {

    /**
     * 产品分类列表
     */
    public List<Product> typeList;

    /**
     * The type Product.
     */
    public static class Product {

        /**
         * 产品编号
         */
        public String id;

        /**
         * 类别编号
         */
        public String orangeType;

        /**
         * 类别名称
         */
        public String homeTitle;

        /**
         * 标签图片
         */
        public String labelImg;

        /**
         * 展示内容
         */
        public String homeContent;

        /**
         * 商铺Code
         */
        public String shopCode;

        /**
         * 返回地址
         */
        public String returnUrl;
    }
}
