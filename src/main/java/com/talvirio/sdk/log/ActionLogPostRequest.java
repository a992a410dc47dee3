/*
 * Builds the action-log POST task. Its body is the request entity's data serialised to JSON.
 * createRequest derives the URL from the action type and tags the task with the caller's method
 * name, and ActionLogSender.sendActionLog executes it.
 */
package com.talvirio.sdk.log;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.request.ApiRequestTask;
import com.talvirio.sdk.core.request.data.RequestBody;
import com.talvirio.sdk.core.request.data.ResponseBody;
import com.talvirio.sdk.common.GsonUtils;
import com.talvirio.sdk.common.StackTraceUtils;
import com.talvirio.sdk.setting.endpoints.AdSettings;

public class ActionLogPostRequest extends ApiRequestTask<SDKActionLogRequestEntity, SDKResponseEntity> {

  public ActionLogPostRequest(BaseContext context, String url) {
    super(context, url);
  }

  @Override
  protected String buildParams(RequestBody<SDKActionLogRequestEntity> requestBody) {
    // Only the data part of the request body is serialised; nothing else in the RequestBody is
    // sent.
    return GsonUtils.toJson(requestBody.getData());
  }

  @Override
  protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseBody<SDKResponseEntity> responseBody) {
    return null;
  }

  public static ActionLogPostRequest createRequest(BaseContext context, int actionType) {
    // The action type travels in the query string. For example, 2001 yields ACTION_LOG_URL +
    // "?actionType=2001".
    String url = AdSettings.ACTION_LOG_URL + "?actionType=" + actionType;
    ActionLogPostRequest logPostRequest = new ActionLogPostRequest(context, url);
    logPostRequest.setRequestCookie(StackTraceUtils.getCallerMethodName());
    return logPostRequest;
  }
}
