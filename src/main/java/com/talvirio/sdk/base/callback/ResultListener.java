/*
 * Receives an operation's outcome, wrapped in an AdResult of type T.
 */
package com.talvirio.sdk.base.callback;

import com.talvirio.sdk.core.result.AdResult;

public interface ResultListener<T> {

    void finish(AdResult<T> result);
}
