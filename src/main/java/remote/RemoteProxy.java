/*
 * Turns an interface method call into ContentResolver.call on the uri. The call passes the method
 * name, the interface class name as the argument, and a Bundle holding the fixed extras plus the
 * call's arguments. The reply Bundle goes to the callback, and its KEY_RESULT value is returned. A
 * null reply becomes BridgeException CODE_NO_REPLY, and a failing call becomes BridgeException
 * CODE_CALL_FAILED.
 */
package remote;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.mspsdk.proxy.ProxyCallback;
import com.opos.process.bridge.provider.BridgeException;

import java.lang.reflect.Method;

/**
 * 通过远程端的ContentProvider调用接口方法:
 * call(uri, 方法名, 接口类名, extras), extras含extra与参数(KEY_ARGS), 回复的KEY_RESULT为结果
 */
public class RemoteProxy {

    public static final String KEY_ARGS = "args";

    public static final String KEY_RESULT = "result";

    /**
     * 远程端无回复(null Bundle)
     */
    public static final int CODE_NO_REPLY = 1001;

    /**
     * 调用远程端时抛出异常
     */
    public static final int CODE_CALL_FAILED = 1002;

    private final Context context;

    private final Class<?> interfaceClass;

    private final Uri uri;

    private final Bundle extra;

    private ProxyCallback callback;

    public RemoteProxy(Context context, Class<?> interfaceClass, Uri uri, Bundle extra) {
        this.context = context;
        this.interfaceClass = interfaceClass;
        this.uri = uri;
        this.extra = extra;
    }

    public void setCallback(ProxyCallback callback) {
        this.callback = callback;
    }

    /**
     * Precondition: setCallback has been called, because every reply is handed to the callback
     * before the result is read.
     */
    public Object invoke(Method method, Object[] args) throws BridgeException {
        Bundle extras = new Bundle();
        if (extra != null) {
            // The extras are copied first, so the KEY_ARGS entry below overrides any args entry
            // carried in extra.
            extras.putAll(extra);
        }
        // The whole argument array is stored as one serializable value, which the receiving
        // provider reads back and indexes.
        extras.putSerializable(KEY_ARGS, args);
        Bundle reply;
        try {
            reply = context.getContentResolver().call(uri, method.getName(),
                    interfaceClass.getName(), extras);
        } catch (Exception e) {
            // Any exception from the resolver becomes CODE_CALL_FAILED carrying its message; a
            // null message turns into the text "null".
            throw new BridgeException(String.valueOf(e.getMessage()), CODE_CALL_FAILED);
        }
        if (reply == null) {
            // A null reply is reported as CODE_NO_REPLY, and the callback is not called.
            throw new BridgeException("no reply", CODE_NO_REPLY);
        }
        callback.onReply(reply);
        // A reply without KEY_RESULT gives null.
        return reply.get(KEY_RESULT);
    }
}
