package com.selnono.orangecredit.net2.observer;

/**
 * 响应处理器
 *
 */
public interface ResponseHandler<T> {

    /**
     * 是否需要处理此响应
     * @param response BaseResponse
     * @return boolean
     */
    boolean matches(T response);

    /**
     * 处理响应
     * @param response BaseResponse
     * @return 是否拦截此响应
     */
    boolean handle(T response);
}
