/*
 * Takes message, cause and code in that order, and reorders them for the MspSdkException
 * constructor, which expects the code first.
 */
package com.heytap.mspsdk.exception;

/**
 * 包装BridgeException, code为BridgeException的code
 */
public class MspBridgeWrapException extends MspSdkException {

    public MspBridgeWrapException(String message, Throwable cause, int code) {
        super(code, message, cause);
    }
}
