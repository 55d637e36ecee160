package com.selnono.orangecredit.net2.model.request;

public class GetVCodeRequest extends BaseRequest {

    //获取验证码请求
    public String userLogin;
    /**
     * Sent as a string code, for example "3" for login.
     */
    public String smsType;//验证码类型 1 注册；2 忘记密码；3 登录；4  find my psw
}
