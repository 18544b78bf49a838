/*
 * Singleton created eagerly when the class loads. getContext() stays null until init runs, so
 * remote support is reported only after init.
 */
package com.heytap.mspsdk.core;

import android.content.Context;

/**
 * SDK全局状态: 应用Context与远程开关
 */
public class SdkCore {

    private static final SdkCore INSTANCE = new SdkCore();

    private Context context;

    /**
     * 远程开关, 默认开启
     */
    private boolean remoteEnabled = true;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application Context instead of the one passed in; a null argument throws
        // NullPointerException.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    public void setRemoteEnabled(boolean remoteEnabled) {
        this.remoteEnabled = remoteEnabled;
    }
}
