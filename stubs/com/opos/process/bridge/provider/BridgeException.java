// Stand-in for the process-bridge library's exception.
package com.opos.process.bridge.provider;

public class BridgeException extends Exception {

    private final int code;

    public BridgeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
