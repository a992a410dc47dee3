/*
 * A BaseContext that owns one ActionLogSender and routes two kinds of log through it: a typed
 * action log built from an SDKActionLogRequestEntity, and a plain GET to a tracker URL. Both share
 * one callback, which only writes the outcome to the error log, so callers get no result back.
 */
package com.talvirio.sdk.log;

import android.content.Context;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.core.response.ApiResponse;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

/**
 * Sends action logs and tracker URLs through its own ActionLogSender.
 */
public class ActionLogContext extends BaseContext {

  private static final String TAG = "ActionLogContext";

  /**
   * Built in the constructor and given this context, so it exists before any actionLog call.
   */
  private final ActionLogSender sender;

  // Non-null on purpose: the task manager drops requests without a callback.
  private final ResponseCallback<SDKResponseEntity> logCallback = new ResponseCallback<SDKResponseEntity>() {
    @Override
    public void onSuccess(ApiResponse<SDKResponseEntity> response) {
      LogUtils.logErrorChunked(TAG, "action log sent");
    }

    @Override
    public void onFailure(ApiResponse<SDKResponseEntity> response) {
      // A failure is logged with its errNum and message and goes no further.
      LogUtils.logErrorChunked(TAG, "action log result errNum:" + response.getErrNum() + " message:" + response.getMessage());
    }
  };

  public ActionLogContext(BaseContext parent, Context context) {
    super(parent, context);
    sender = new ActionLogSender(this);
  }

  public void actionLog(int actionType, SDKActionLogRequestEntity entity) {
    sender.sendActionLog(actionType, entity, logCallback);
  }

  public void actionLog(String trackerUrl) {
    // The tracker URL is sent as a GET with no entity attached.
    sender.sendGetRequest(trackerUrl, logCallback);
  }
}
