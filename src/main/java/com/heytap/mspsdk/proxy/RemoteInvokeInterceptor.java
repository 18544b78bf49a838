/*
 * Ends the chain without calling proceed. It asks the handler for a proxy built from this call's
 * CallContext and Bundle, then invokes the method through that proxy with the same arguments.
 */
package com.heytap.mspsdk.proxy;

import com.heytap.mspsdk.interceptor.Chain;
import com.heytap.mspsdk.interceptor.Interceptor;

/**
 * 链尾: 通过远程代理调用
 */
public class RemoteInvokeInterceptor implements Interceptor<Invocation> {

    private final InterceptorProxyHandler handler;

    public RemoteInvokeInterceptor(InterceptorProxyHandler handler) {
        this.handler = handler;
    }

    @Override
    public Object intercept(Chain<Invocation> chain) throws Throwable {
        Invocation invocation = chain.request();
        return handler.createProxy(invocation.getCallContext(), invocation.getBundle())
                .invoke(invocation.getMethod(), invocation.getArgs());
    }
}
