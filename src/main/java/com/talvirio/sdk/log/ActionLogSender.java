/*
 * Executes action-log tasks through the base requester. sendActionLog posts an entity to the URL
 * for its action type, and sendGetRequest runs a body-less task for a given URL. Results go to the
 * supplied callback.
 */
package com.talvirio.sdk.log;

import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.base.BaseRequester;

public class ActionLogSender extends BaseRequester<ActionLogContext> {

  public ActionLogSender(ActionLogContext context) {
    super(context);
  }


  public void sendActionLog(int actionType, SDKActionLogRequestEntity requestEntity, ResponseCallback<SDKResponseEntity> responseCallback) {
    ActionLogPostRequest postRequest = ActionLogPostRequest.createRequest(context, actionType);
    executeTask(postRequest, requestEntity, responseCallback);
  }

  public void sendGetRequest(String url, ResponseCallback<SDKResponseEntity> responseCallback) {
    ActionLogGetRequest getRequest = ActionLogGetRequest.createGetRequest(context, url);
    // No body is passed, since the GET task builds no parameters.
    executeTask(getRequest, null, responseCallback);
  }

}
