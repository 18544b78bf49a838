/*
 * Records the current time under "remote" in the invocation's marks, then passes the same
 * invocation on unchanged.
 */
package com.heytap.mspsdk.proxy;

import com.heytap.mspsdk.interceptor.Chain;
import com.heytap.mspsdk.interceptor.Interceptor;

/**
 * 标记本次调用走远程模式
 */
public class RemoteModeInterceptor implements Interceptor<Invocation> {

    @Override
    public Object intercept(Chain<Invocation> chain) throws Throwable {
        Invocation invocation = chain.request();
        invocation.mark("remote");
        return chain.proceed(invocation);
    }
}
