package com.selnono.orangecredit.net2.model.request;

/**
 * 只需要用户ID和Token参数的请求
 */
public class TokenOnlyRequest extends BaseRequest{

}
