/*
 * Hook whose bridge method may throw BridgeException; BridgeInterceptor wraps that exception in
 * MspProxyException.
 */
package com.heytap.mspsdk.proxy;

import com.opos.process.bridge.provider.BridgeException;

/**
 * 由调用方提供, 在远程调用前拿到本次调用
 */
public interface ProxyBridge {

    void bridge(Invocation invocation) throws BridgeException;
}
