/*
 * Unchecked exception that carries an integer code. Only subclasses can also attach a cause,
 * through the protected constructor.
 */
package com.heytap.mspsdk.exception;

public class MspSdkException extends RuntimeException {

    private final int code;

    public MspSdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    protected MspSdkException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
