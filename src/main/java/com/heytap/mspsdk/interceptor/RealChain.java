/*
 * Expects list to hold Interceptor objects. The raw list is cast on each call, so an element of
 * the wrong type fails only when it is reached.
 */
package com.heytap.mspsdk.interceptor;

import java.util.List;

/**
 * 依次调用拦截器: 第index个拦截器拿到指向index + 1的链
 */
public class RealChain<T> implements Chain<T> {

    private final List list;

    private final int index;

    private final T request;

    public RealChain(List list, int index, T request) {
        this.list = list;
        this.index = index;
        this.request = request;
    }

    @Override
    public T request() {
        return request;
    }

    @Override
    public Object proceed(T request) throws Throwable {
        // The last interceptor must not call proceed, because index then equals the list size and
        // get throws IndexOutOfBoundsException.
        Interceptor<T> interceptor = (Interceptor<T>) list.get(index);
        return interceptor.intercept(new RealChain<>(list, index + 1, request));
    }
}
