package com.selnono.orangecredit.net2.model.response;

/**
 * OCR识别接口
 */
public class OcrResponse {

    /**
     * Not a BaseResponse: status arrives in ret_code and ret_msg, and isSuccess below checks
     * ret_code.
     */
    public String ret_code;// ret_code string  000000成功   其他失败
    public String ret_msg;// ret_msg string  返回消息
    public String id_name;// id_name string  姓名
    public String id_no;// id_no string   证件号码
    public String flag_sex;// flag_sex string   性别 0 女  1 男
    public String date_birthday;// date_birthday string  档案 yy-mm-ss
    public String addr_card;// addr_card string 地址
    public String start_card;// start_card string（H5流程前端无需处理）  有效日期   实际应该包含结束日期共用一个字段 yy/mm/ss-yy/mm/ss  H5识别可以要区分开  在前端用户核对的表单应该分开传两个值。
    public String branch_issued;// branch_issued string  签发机关
    public String state_id;// state_id string  1为带照片版   2为不带照片版
    public String oid_authorder;// oid_authorder string  授权订单编号
    public String url_frontcard;// url_frontcard string  证件正面照图片存储地址，若OCR返回的证件为不带照片版证件，则不返回该字段
    public String url_photoget;// url_photoget string   证件头像照图片存储地址 ，若OCR返回的证件为不带照片版证件，则不返回该字段
    public String url_backcard;// url_backcard string   证件反面（人像面）图片存储地址

    /**
     * Only the exact six-digit "000000" counts as success, unlike the four-digit "0000" of
     * BaseResponse. A null ret_code is treated as failure.
     */
    public boolean isSuccess(){
        return "000000".equals(ret_code);
    }
}
