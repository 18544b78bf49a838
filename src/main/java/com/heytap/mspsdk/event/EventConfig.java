/*
 * Each call returns a new DefaultEventContext, whose start and end do nothing.
 */
package com.heytap.mspsdk.event;

/**
 * 事件配置, 为每次调用创建EventContext
 */
public class EventConfig {

    public EventContext newEventContext() {
        return new DefaultEventContext();
    }

    public static class DefaultEventContext implements EventContext {

        @Override
        public void start() {
        }

        @Override
        public void end() {
        }
    }
}
