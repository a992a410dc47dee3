/*
 * Base for request senders that keep a context of type T and a TaskManager of their own, created
 * in the constructor. Subclasses call executeTask to hand a task, its argument and its callback to
 * that manager. The method's T is its own type parameter and is separate from the class's context
 * type.
 */
package com.talvirio.sdk.base;

import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.request.ApiRequestTask;
import com.talvirio.sdk.task.TaskManager;

public abstract class BaseRequester<T extends BaseContext> {
	
	protected T context;
	
	protected TaskManager taskManager; 

	public BaseRequester(T context) {
		this.context = context;
		taskManager = new TaskManager();
	}

	public TaskManager getTaskManager() {
		
		return taskManager;
	}	
	
	protected <T extends KSBaseEntity, V extends KSBaseEntity>
		void executeTask(ApiRequestTask<T, V> task, T paramObj, ResponseCallback<V> callback) {
		
		getTaskManager().execute(task, paramObj, callback);
	}	
}
