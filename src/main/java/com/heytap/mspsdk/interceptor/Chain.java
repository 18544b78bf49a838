/*
 * One step of a chain: proceed hands a request, changed or not, to the next step.
 */
package com.heytap.mspsdk.interceptor;

public interface Chain<T> {

    T request();

    Object proceed(T request) throws Throwable;
}
