/*
 * Builds a RemoteProxy for an interface. The Parcelable must be a Uri or the cast throws
 * ClassCastException; a null value passes through as null.
 */
package com.heytap.mspsdk.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import remote.RemoteProxy;

public class ProxyFactory {

    /**
     * parcelable为远程端的content Uri
     */
    public static RemoteProxy create(Context context, Class<?> interfaceClass,
            Parcelable parcelable, Bundle extra) {
        return new RemoteProxy(context, interfaceClass, (Uri) parcelable, extra);
    }
}
