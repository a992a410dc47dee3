/*
 * Starts ApiRequestTasks: it binds the callback, wraps the argument in a RequestBody and runs the
 * task on the shared executor. The callback fires later on the main thread through onPostExecute.
 */
package com.talvirio.sdk.task;

import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.request.ApiRequestTask;
import com.talvirio.sdk.core.request.data.RequestBody;

public class TaskManager {

    public static <T extends KSBaseEntity, V extends KSBaseEntity> void execute(ApiRequestTask<T, V> task, T arg, ResponseCallback<V> callback) {
        // A null task or null callback is dropped silently, so no callback ever fires for it.
        if (task == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        task.setCallback(callback);
        RequestBody<T> paramRequest = new RequestBody<T>();

        paramRequest.setEntity(arg);

        LogUtils.logError("TokenTaskBean", " run task " + task.getTaskClassName() + " " + task.getRequestCookie());

        // executeOnExecutor with the shared pool runs tasks in parallel instead of on AsyncTask's
        // default serial executor. An AsyncTask can run only once, so passing the same task again
        // throws IllegalStateException.
        task.executeOnExecutor(ApiRequestTask.getExecutor(), new RequestBody[]{paramRequest});

    }


}
