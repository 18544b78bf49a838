/*
 * Carries one proxied call through the interceptor chain: the target, method and arguments, the
 * CallContext and Bundle that the remote path reads, and the EventContext that the head
 * interceptor ends. Every field except the marks is final. An interceptor that wants a changed
 * call must therefore build a new Invocation and pass it to proceed.
 */
package com.heytap.mspsdk.proxy;

import android.os.Bundle;

import com.heytap.mspsdk.core.CallContext;
import com.heytap.mspsdk.event.EventContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 一次方法调用, 沿拦截链传递
 */
public class Invocation {

    private final Object target;

    private final Method method;

    private final Object[] args;

    private final CallContext callContext;

    private final Bundle bundle;

    private final EventContext eventContext;

    /**
     * 打点: 名称 -> 时间(ms)
     */
    private final Map<String, Long> marks = new HashMap<>();

    public Invocation(Object target, Method method, Object[] args, CallContext callContext,
            Bundle bundle, EventContext eventContext) {
        this.target = target;
        this.method = method;
        this.args = args;
        this.callContext = callContext;
        this.bundle = bundle;
        this.eventContext = eventContext;
    }

    public Object getTarget() {
        return target;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }

    public CallContext getCallContext() {
        return callContext;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public EventContext getEventContext() {
        return eventContext;
    }

    /**
     * Marking the same name again overwrites the earlier time; RemoteModeInterceptor's "remote"
     * mark is one example.
     */
    public void mark(String name) {
        marks.put(name, System.currentTimeMillis());
    }
}
