/*
 * Ends the chain by calling the method reflectively on the local target, and never calls proceed.
 */
package com.heytap.mspsdk.proxy;

import com.heytap.mspsdk.interceptor.Chain;
import com.heytap.mspsdk.interceptor.Interceptor;

import java.lang.reflect.InvocationTargetException;

/**
 * 链尾: 直接调用实例对象, 抛出目标自身的异常
 */
public class InstanceInvokeInterceptor implements Interceptor<Invocation> {

    @Override
    public Object intercept(Chain<Invocation> chain) throws Throwable {
        Invocation invocation = chain.request();
        try {
            return invocation.getMethod().invoke(invocation.getTarget(), invocation.getArgs());
        } catch (InvocationTargetException e) {
            // Other reflection failures, such as IllegalAccessException or
            // IllegalArgumentException, are not unwrapped and pass through as they are.
            throw e.getCause();
        }
    }
}
