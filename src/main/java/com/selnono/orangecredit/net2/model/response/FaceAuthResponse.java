package com.selnono.orangecredit.net2.model.response;

/**
 * 人脸视频识别接口
 */
public class FaceAuthResponse {

    public String ret_code;// ret_code string  000000成功   其他失败
    public String ret_msg;// ret_msg string  返回消息
    public String oid_authorder;//  oid_authorder string   授权订单编号
    public String result_auth;// result_auth string 比对结果N:比对失败，Y:比对通过
    /**
     * Checks ret_code only. A result_auth of N can still report success.
     */
    public boolean isSuccess(){
        return "000000".equals(ret_code);
    }
}
