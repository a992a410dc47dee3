/*
 * Loads one native ad unit for the group loader. The steps match BannerCacheExecutor's template
 * route. After the adapter is found by ad source and initialised, a template state listener for
 * the placement is registered. The load result then goes to NativeLoadCallback, which caches the
 * ad and finishes the group callback. A null input or a missing adapter finishes the callback at
 * once.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

public class NativeCacheExecutor extends CacheExecutor {
    public NativeCacheExecutor(MainContext mainContext) {
        super(mainContext);
    }

    @Override
    protected void loadAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity entity, int nativeType, final CacheExecutor.LoadCallback callback) {
        LogUtils.logErrorChunked("NativeCacheExecutor","start native cache load");
        // Finishing here keeps the group count correct when a null unit was placed in a group by
        // buildAdGroups.
        if(adUnit==null||entity==null){
            if(callback!=null){
                callback.onFinished();
            }
            return;
        }

        String pid = entity.getPlacementId();
        String source=adUnit.getAdSource();
        AbstractAdapter abstractAdapter= AdUnitManager.getInstance().getAvailableAdapter(source);
        LogUtils.logErrorChunked("NativeCacheExecutor","adapter name::::"+(abstractAdapter==null?null:abstractAdapter.getAdapterName())+"---source::::"+source);
        if(abstractAdapter!=null){
            abstractAdapter.init(pid,mainContext,adUnit,null);
            LogUtils.logErrorChunked("NativeCacheExecutor","loadTemplate===="+abstractAdapter.getAdapterName()+"---adSource:"+source);
            // Registered before the load, so template events for this placement are forwarded to
            // the app's show listener.
            abstractAdapter.registerNativeStateListener(pid,new NativeTemplateListener(this,pid));
            abstractAdapter.loadNativeAd(adUnit, adSize, entity, nativeType, new NativeLoadCallback(this,adUnit,adSize,entity,nativeType,callback));
        }else{
            // Logs the sort position to identify which supported unit had no adapter.
            LogUtils.logErrorChunked("NativeCacheExecutor","adapter null get for position : "+adUnit.getSortPosition());
            if(callback!=null){
                callback.onFinished();
            }
        }

    }

}
