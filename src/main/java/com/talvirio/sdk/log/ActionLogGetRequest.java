/*
 * Builds a request task that sends no parameters and parses no response. The task is created only
 * through createGetRequest, which prefixes the URL and tags the task with the caller's method
 * name. ActionLogSender.sendGetRequest executes the task without a body.
 */
package com.talvirio.sdk.log;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.request.ApiRequestTask;
import com.talvirio.sdk.core.request.data.RequestBody;
import com.talvirio.sdk.core.request.data.ResponseBody;
import com.talvirio.sdk.common.StackTraceUtils;

public class ActionLogGetRequest extends ApiRequestTask<SDKActionLogRequestEntity, SDKResponseEntity> {

  public ActionLogGetRequest(BaseContext context, String url) {
    super(context, url);
  }

  @Override
  protected String buildParams(RequestBody<SDKActionLogRequestEntity> requestBody) {
    return null;
  }

  @Override
  protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseBody<SDKResponseEntity> responseBody) {
    return null;
  }

  public static ActionLogGetRequest createGetRequest(BaseContext context, String url) {
    // The "GET:" prefix becomes part of the URL string handed to the base task. For example, "x"
    // becomes "GET:x".
    url = "GET:" + url;
    ActionLogGetRequest actionLogGetRequest = new ActionLogGetRequest(context, url);
    actionLogGetRequest.setRequestCookie(StackTraceUtils.getCallerMethodName());
    return actionLogGetRequest;
  }

}
