package com.selnono.orangecredit.model.domain;

import java.util.List;

/**
 * The type Refers.
 */
public class Refers {

    /**
     * newsList : 新闻列表
     * newsId : 新闻id
     * title：新闻标题
     * publishTime：发布时间，时间戳
     * viewNumber：查看次数
     * puttop:是否置顶
     * picUrl : 新闻图片
     * returnUrl : 详情链接
     */
    public List<Refer> newsList;

    /**
     * The type Refer.
     */
    public static class Refer {

        /**
         * The News id.
         */
        public String newsId;

        /**
         * The Title.
         */
        public String title;

        /**
         * 新闻图片
         */
        public String picUrl;

        /**
         * The Url.
         */
        public String returnUrl;

        /**
         * The View number.
         */
        public String viewNumber;

        /**
         * The Publish time.
         */
        public long publishTime;

        /**
         * puttop:是否置顶
         */
        public int puttop;

        /**
         * Only the value 1 means pinned. 0 and any other value give false.
         */
        public boolean isTop(){
            return puttop == 1;
        }
    }
}
