/*
 * A BaseEventListener over Object for init results; it declares nothing new.
 */
package com.talvirio.sdk.export.listener;

public interface OnInitListener extends BaseEventListener<Object> {
}
