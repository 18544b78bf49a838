/*
 * Callbacks around one call; HeadInterceptor calls end after the chain returns.
 */
package com.heytap.mspsdk.event;

public interface EventContext {

    void start();

    void end();
}
