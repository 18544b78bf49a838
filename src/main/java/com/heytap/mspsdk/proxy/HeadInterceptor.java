/*
 * end() runs only after proceed returns normally. If the chain throws, the exception passes up and
 * end() is skipped; start() is never called here.
 */
package com.heytap.mspsdk.proxy;

import com.heytap.mspsdk.interceptor.Chain;
import com.heytap.mspsdk.interceptor.Interceptor;

/**
 * 链首拦截器, 链返回后结束事件
 */
public class HeadInterceptor implements Interceptor<Invocation> {

    @Override
    public Object intercept(Chain<Invocation> chain) throws Throwable {
        Invocation invocation = chain.request();
        Object result = chain.proceed(invocation);
        invocation.getEventContext().end();
        return result;
    }
}
