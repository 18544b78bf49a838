/*
 * Gives the caller's ProxyBridge each call before the rest of the chain runs.
 */
package com.heytap.mspsdk.proxy;

import com.heytap.mspsdk.exception.MspProxyException;
import com.heytap.mspsdk.interceptor.Chain;
import com.heytap.mspsdk.interceptor.Interceptor;
import com.opos.process.bridge.provider.BridgeException;

/**
 * 把调用交给ProxyBridge, BridgeException包装为MspProxyException
 */
public class BridgeInterceptor implements Interceptor<Invocation> {

    private final ProxyBridge bridge;

    public BridgeInterceptor(ProxyBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public Object intercept(Chain<Invocation> chain) throws Throwable {
        Invocation invocation = chain.request();
        try {
            // bridge runs before proceed, so a BridgeException here stops the call before any
            // later interceptor runs.
            bridge.bridge(invocation);
            return chain.proceed(invocation);
        } catch (BridgeException e) {
            // The try also covers proceed, so a BridgeException thrown by later interceptors is
            // wrapped the same way. Other exceptions pass through unwrapped.
            throw new MspProxyException(e);
        }
    }
}
