/*
 * Wraps the Context of one call. Whether remote calls are switched on, and whether they are
 * possible, is read from the global SdkCore and not from this object.
 */
package com.heytap.mspsdk.core;

import android.content.Context;

/**
 * 一次调用的上下文
 */
public class CallContext {

    private final Context context;

    private CallContext(Context context) {
        this.context = context;
    }

    public static CallContext create(Context context) {
        return new CallContext(context);
    }

    public boolean isRemoteEnabled() {
        return SdkCore.getInstance().isRemoteEnabled();
    }

    /**
     * SdkCore已初始化(持有Context)时才支持远程
     */
    public static boolean isRemoteSupported() {
        return SdkCore.getInstance().getContext() != null;
    }
}
