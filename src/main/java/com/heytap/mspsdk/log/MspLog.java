/*
 * Logs at Android's error level under one fixed tag; a missing message is logged as "null".
 */
package com.heytap.mspsdk.log;

import android.util.Log;

public class MspLog {

    private static final String TAG = "MspSdk";

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
