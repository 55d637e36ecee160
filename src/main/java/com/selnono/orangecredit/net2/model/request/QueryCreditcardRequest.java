package com.selnono.orangecredit.net2.model.request;

import java.util.List;

/**
 * 查询信用卡列表
 */
public class QueryCreditcardRequest extends BaseRequest {

    public String rankingType;// rankingType string 分类
    /**
     * page and pageSize are ints and default to 0 if never set.
     */
    public int page;// page int 页码
    public int pageSize;// pageSize int 每页数量
    /**
     * Stays null unless assigned. Each Param pairs a filter type with a code.
     */
    public List<Param> paramsArr;// paramsArr array 筛选项

    public static class Param{
        public String type;
        public String code;
        public Param() {
        }
        public Param(String type, String code) {
            this.type = type;
            this.code = code;
        }
    }
}
