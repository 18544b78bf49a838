/*
 * Dynamic-proxy handler that sends each interface call through an interceptor chain. The chain
 * starts with a head interceptor. When remote calls are enabled and supported, remote-mode and
 * bridge interceptors come next. The last step either calls an instance target directly or makes a
 * remote call through a RemoteProxy that is built lazily and cached. Each call gets a fresh
 * EventContext, CallContext and Invocation with timing marks, and any failure is logged and
 * rethrown as an SDK exception type.
 */
package com.heytap.mspsdk.proxy;

import android.os.Bundle;
import android.os.Parcelable;

import com.heytap.mspsdk.core.CallContext;
import com.heytap.mspsdk.core.ProxyFactory;
import com.heytap.mspsdk.core.SdkCore;
import com.heytap.mspsdk.event.EventConfig;
import com.heytap.mspsdk.event.EventContext;
import com.heytap.mspsdk.exception.MspBridgeWrapException;
import com.heytap.mspsdk.exception.MspProxyException;
import com.heytap.mspsdk.exception.MspSdkException;
import com.heytap.mspsdk.exception.MspUnHandledException;
import com.heytap.mspsdk.interceptor.Chain;
import com.heytap.mspsdk.interceptor.RealChain;
import com.heytap.mspsdk.log.MspLog;
import com.opos.process.bridge.provider.BridgeException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import remote.RemoteProxy;

/**
 * Proxy 代理的InvocationHandler, 承载核心的请求拦截
 */
public class InterceptorProxyHandler implements InvocationHandler {

    /**
     * Used only by BridgeInterceptor, which is added only on the remote path.
     */
    private final ProxyBridge bridge;
    /**
     * 具体实现类 或者 接口类
     */
    private final Object target;
    /**
     * 事件配置
     */
    private final EventConfig eventConfig;

    /**
     * Handed to ProxyFactory.create when the remote proxy is built.
     */
    private final Parcelable parcelable;

    /**
     * Attached to every Invocation this handler creates.
     */
    private final Bundle bundle;

    /**
     * 在createProxy方法里创建
     */
    private RemoteProxy proxy;

    public InterceptorProxyHandler(ProxyBridge bridge, Object target,
            Parcelable parcelable, Bundle bundle, EventConfig eventConfig) {
        this.bridge = bridge;
        this.target = target;
        this.eventConfig = eventConfig;
        this.parcelable = parcelable;
        this.bundle = bundle;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    public RemoteProxy createProxy(CallContext context, Bundle extra) {
        // The proxy is built once, so later calls ignore their context and extra arguments and the
        // callback keeps the first CallContext.
        if (proxy != null) {
            return proxy;
        }
        Class<?> clazz = null;
        if (target instanceof Class) {
            clazz = (Class<?>) target;
        }
        // Only an interface Class target can back a remote proxy; an instance, null or concrete
        // class fails with code 2007.
        if (clazz == null || !clazz.isInterface()) {
            throw new MspSdkException(2007,
                    "target is not a interface class");
        }
        proxy = ProxyFactory.create(
                SdkCore.getInstance().getContext(),
                clazz,
                getParcelable(), extra);
        proxy.setCallback(new ProxyCallback(context));
        return proxy;
    }

    public RemoteProxy getProxy() {
        return proxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object's hashCode and equals are answered here without running the chain, while other
        // Object methods such as toString still go through the chain.
        if (method.getDeclaringClass() == Object.class) {
            if ("hashCode".equals(method.getName())) {
                return hashCode();
            } else if ("equals".equals(method.getName())) {
                // Only the proxy itself counts as equal.
                return args.length > 0 && args[0] == proxy;
            }
        }
        try {
            // Without an EventConfig a default event context is used, so the start call and the
            // marks below always have a context.
            EventContext eventContext = eventConfig != null ? eventConfig.newEventContext()
                    : new EventConfig.DefaultEventContext();
            eventContext.start();
            CallContext context = CallContext.create(SdkCore.getInstance().getContext());
            Invocation invocation = new Invocation(target, method, args, context, bundle, eventContext);
            invocation.mark("invokeStart");
            List list = new LinkedList<>();
            list.add(new HeadInterceptor());
            // The remote interceptors are added only when both the per-call flag and global
            // support are true.
            if (context.isRemoteEnabled() && CallContext.isRemoteSupported()) {
                list.add(new RemoteModeInterceptor());
                list.add(new BridgeInterceptor(bridge));
            }
            // 目标为实例对象时直接调用, 否则通过远程代理调用
            if (!(target instanceof Class<?>)) {
                list.add(new InstanceInvokeInterceptor());
            } else {
                list.add(new RemoteInvokeInterceptor(this));
            }
            // Index 0 makes HeadInterceptor run first, and the invoke interceptor added last ends
            // the chain.
            Chain chain = new RealChain<>(list, 0, invocation);
            invocation.mark("chainProceedStart");
            Object result = chain.proceed(invocation);
            invocation.mark("chainProceedEnd");
            return result;
        } catch (Throwable throwable) {
            MspLog.e(throwable);
            // A proxy exception is unwrapped by its cause: a BridgeException becomes
            // MspBridgeWrapException with the bridge code, an MspSdkException is rethrown as is,
            // and any other cause is wrapped as unhandled; with no cause it falls through to the
            // checks below.
            if (throwable instanceof MspProxyException) {
                Throwable real = throwable.getCause();
                if (real != null) {
                    if (real instanceof BridgeException) {
                        throw new MspBridgeWrapException(
                                real.getMessage(), real, ((BridgeException)real).getCode());
                    } else if (real instanceof MspSdkException) {
                        throw real;
                    } else {
                        throw new MspUnHandledException(real);
                    }
                }
            }
            // Other SDK exceptions pass through unchanged, and everything else is wrapped in
            // MspUnHandledException.
            if (throwable instanceof MspSdkException) {
                throw throwable;
            } else {
                throw new MspUnHandledException(throwable);
            }
        }
    }
}
