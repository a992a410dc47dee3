/*
 * Builds a placement configuration request from the app, device and user info, sends it through a
 * PlacementConfigLoader, and turns the response into a callback result. A valid response is cached
 * in both ConfigCache and PlacementCache and triggers a capping-data save before the callback
 * hears of success. Any other outcome reports failure.
 */
package com.talvirio.sdk.crazycache.config;

import android.content.Context;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.PlacementCache;
import com.talvirio.sdk.core.response.ApiResponse;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.log2.DebugLog;
import com.talvirio.sdk.utils.AppInfoCollector;
import com.talvirio.sdk.utils.DeviceInfoCollector;
import com.talvirio.sdk.utils.UserFeatureHolder;

public class ConfigRequestContext extends BaseContext {
    private static final String TAG = "[ConfigRequestContext]";
    private PlacementConfigLoader configRequestManager = null;

    /**
     * The parent context must be non-null, because the two-argument BaseContext constructor reads
     * its app info. The loader is created with this context.
     */
    public ConfigRequestContext(BaseContext baseContext, Context context) {
        super(baseContext, context);
        configRequestManager = new PlacementConfigLoader(this);
    }

    /**
     * Logs the failure and reports it; a null callback is skipped.
     */
    final void onFailed(ConfigCallback callback) {
        DebugLog.log(TAG + "get ad config failed, callback");
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * 广告配置请求成功：缓存广告位配置并回调，配置无效时按失败处理
     */
    final void onSuccess(String placementId, ApiResponse<PlacementEntity> response, ConfigCallback callback) {

        // Success needs both an error number of 0 and non-null data. A zero error with null data,
        // or any other error number, falls through to onFailed.
        if (response.getErrNum() == 0) {
            PlacementEntity model = response.getData();
            if (model != null) {
                //缓存广告位配置

                ConfigCache.getInstance().putPlacement(placementId, model);
                PlacementCache.getInstance().putPlacement(placementId, model);

                //update capping data
                AdPlacementManager.getInstance().saveCappingData(getContext(), placementId);

                //返回请求配置结果
                DebugLog.log(TAG + "get ad config success");
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
        }
        onFailed(callback);
    }

    public void updateConfig(String placementId, ConfigCallback callback) {

        // Without a loader, the callback fails at once and no request is built.
        if (configRequestManager == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // The app key and token come from this context's app info, which is created empty if none
        // was set.
        SDKConfigRequestEntity request = new SDKConfigRequestEntity();

        request.setAppKey(this.getAppInfo().getAppkey());
        request.setToken(this.getAppInfo().getToken());
        request.setVer("2.5.7");
        request.setDevice(DeviceInfoCollector.getDeviceInfo(getContext()));
        request.setUserInfo(UserFeatureHolder.getUserFeature(getContext()));
        request.setAppInfo(AppInfoCollector.getAppInfo(getContext()));
        request.setPlacementId(placementId);
        request.setGeo("US");
        request.setM(111);
        // The response goes to a ConfigRequestDispatcher that carries this context, the placement
        // id and the caller's callback.
        configRequestManager.requestConfig(request, new ConfigRequestDispatcher(this, placementId, callback));
    }
}
