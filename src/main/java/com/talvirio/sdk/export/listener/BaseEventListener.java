/*
 * Callback that receives a BaseEvent carrying a code and a message.
 */
package com.talvirio.sdk.export.listener;

public interface BaseEventListener<T> {

    void finish(BaseEvent<T> event);
}
