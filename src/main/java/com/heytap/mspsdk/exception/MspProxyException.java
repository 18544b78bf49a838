/*
 * Unchecked wrapper whose cause holds the original exception; BridgeInterceptor throws it.
 */
package com.heytap.mspsdk.exception;

/**
 * 拦截链内部异常, 由InterceptorProxyHandler解包
 */
public class MspProxyException extends RuntimeException {

    public MspProxyException(Throwable cause) {
        super(cause);
    }
}
