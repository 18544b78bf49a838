/*
 * Handles a call from its chain, either continuing through proceed or answering itself.
 */
package com.heytap.mspsdk.interceptor;

public interface Interceptor<T> {

    Object intercept(Chain<T> chain) throws Throwable;
}
