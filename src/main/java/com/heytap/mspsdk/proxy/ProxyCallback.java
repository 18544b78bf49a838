/*
 * Holds the CallContext it was created with and the Bundle from the latest onReply; a null reply
 * clears it.
 */
package com.heytap.mspsdk.proxy;

import android.os.Bundle;

import com.heytap.mspsdk.core.CallContext;

/**
 * 接收远程代理的每次回复, 保留最后一次
 */
public class ProxyCallback {

    private final CallContext context;

    private Bundle reply;

    public ProxyCallback(CallContext context) {
        this.context = context;
    }

    public void onReply(Bundle reply) {
        this.reply = reply;
    }
}
