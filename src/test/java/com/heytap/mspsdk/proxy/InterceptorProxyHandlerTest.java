/*
 * Tests InterceptorProxyHandler as the handler of a JDK dynamic proxy for Echo. An instance target
 * is called directly, and an exception it throws comes back wrapped. An interface target is routed
 * through RemoteProxy to a content provider. Object methods skip the interceptor chain. The lambda
 * passed to the handler counts its runs in bridged, which shows when the chain is used.
 */
package com.heytap.mspsdk.proxy;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.mspsdk.core.CallContext;
import com.heytap.mspsdk.core.SdkCore;
import com.heytap.mspsdk.exception.MspBridgeWrapException;
import com.heytap.mspsdk.exception.MspSdkException;
import com.heytap.mspsdk.exception.MspUnHandledException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import remote.RemoteProxy;

@RunWith(RobolectricTestRunner.class)
public class InterceptorProxyHandlerTest {

    public interface Echo {
        String echo(String s);
    }

    /** Stands in for the remote app. */
    public static class EchoProvider extends ContentProvider {
        /**
         * Answers with the interface name sent as arg, a dot, the method name, a colon and the
         * first argument, so echo("a") gives that Echo name followed by ".echo:a".
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle reply = new Bundle();
            // Reads back the argument array that RemoteProxy packed under KEY_ARGS.
            Object[] args = (Object[]) extras.getSerializable(RemoteProxy.KEY_ARGS);
            reply.putString(RemoteProxy.KEY_RESULT, arg + "." + method + ":" + args[0]);
            return reply;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static final Uri URI = Uri.parse("content://echo.remote");

    private int bridged;

    private InterceptorProxyHandler handler;

    @Before
    public void setUp() {
        // SdkCore is initialized with the application before any handler is created.
        SdkCore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private Echo proxy(Object target) {
        // A new handler is built on every call and kept in the field, so tests can reach the one
        // behind the latest proxy.
        handler = new InterceptorProxyHandler(inv -> bridged++, target, URI, null, null);
        return (Echo) Proxy.newProxyInstance(Echo.class.getClassLoader(),
                new Class<?>[] {Echo.class}, handler);
    }

    @Test
    public void instanceTargetAnswers() {
        // With an Echo lambda as the target, the call reaches it and its result comes back
        // unchanged.
        assertEquals("hi a", proxy((Echo) s -> "hi " + s).echo("a"));
        // With remote calls disabled, an instance target still answers locally.
        SdkCore.getInstance().setRemoteEnabled(false);
        try {
            assertEquals("hi b", proxy((Echo) s -> "hi " + s).echo("b"));
        } finally {
            // Restored in finally because SdkCore is one shared instance that later tests use with
            // remote enabled.
            SdkCore.getInstance().setRemoteEnabled(true);
        }
    }

    @Test
    public void failures() {
        IllegalStateException boom = new IllegalStateException();
        try {
            // An exception thrown by the target arrives as MspUnHandledException with that same
            // exception as its cause.
            proxy((Echo) s -> { throw boom; }).echo("a");
            fail();
        } catch (MspUnHandledException e) {
            assertSame(boom, e.getCause());
        }
        try {
            proxy((Echo) s -> s);
            // createProxy with a null second argument fails with MspSdkException code 2007.
            handler.createProxy(CallContext.create(RuntimeEnvironment.getApplication()), null);
            fail();
        } catch (MspSdkException e) {
            assertEquals(2007, e.getCode());
        }
    }

    @Test
    public void interfaceTargetGoesRemote() {
        try {
            // Passing the interface class instead of an instance sends the call remote; with no
            // provider registered for the URI, it fails with RemoteProxy's no-reply code inside
            // MspBridgeWrapException.
            proxy(Echo.class).echo("a");
            fail();
        } catch (MspBridgeWrapException e) {
            assertEquals(RemoteProxy.CODE_NO_REPLY, e.getCode());
        }
        // Registers EchoProvider under the URI's authority, so the same call now gets a reply.
        Robolectric.setupContentProvider(EchoProvider.class, URI.getAuthority());
        // The answer holds the interface and method names that RemoteProxy sent and the argument
        // the provider read back.
        assertEquals(Echo.class.getName() + ".echo:a", proxy(Echo.class).echo("a"));
    }

    @Test
    public void objectMethodsSkipChain() {
        Echo echo = proxy((Echo) s -> s);
        // hashCode on the proxy answers the handler's own hash, and equals with itself is true.
        assertEquals(handler.hashCode(), echo.hashCode());
        assertTrue(echo.equals(echo));
        // Neither Object call ran the interceptor; only the echo call below does.
        assertEquals(0, bridged);
        echo.echo("a");
        assertEquals(1, bridged);
    }
}
