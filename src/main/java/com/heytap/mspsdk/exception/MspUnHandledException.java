/*
 * The message is String.valueOf(cause), so a null cause gives the message "null".
 */
package com.heytap.mspsdk.exception;

/**
 * 未处理的异常, code固定为2001
 */
public class MspUnHandledException extends MspSdkException {

    public static final int CODE = 2001;

    public MspUnHandledException(Throwable cause) {
        super(CODE, String.valueOf(cause), cause);
    }
}
