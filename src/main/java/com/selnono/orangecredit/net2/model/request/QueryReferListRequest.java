package com.selnono.orangecredit.net2.model.request;

import java.util.List;

/**
 * 查询商户列表
 */
public class QueryReferListRequest extends BaseRequest {


    public int page;// page int 页码
    public int pageSize;// pageSize int 每页数量
    public List<Param> paramsArr;// paramsArr array 筛选项

    /**
     * Identical to QueryCreditcardRequest.Param but a separate type. Instances of one cannot be
     * passed where the other is expected.
     */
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
