/*
 * Loads one ad unit of a banner placement for the group loader in CacheExecutor. The unit's type
 * decides the route: type 2 goes out as a native template, and any other type goes out as a
 * banner. Both routes look up an adapter by the unit's ad source, initialise it with the placement
 * id and hand it a callback object that reports back later. When an input is null or no adapter is
 * found, the group callback is finished at once, so the group count still moves on.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

public class BannerCacheExecutor extends CacheExecutor {
    public BannerCacheExecutor(MainContext mainContext) {
        super(mainContext);
    }

    @Override
    protected void loadAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity entity, int nativeType, final CacheExecutor.LoadCallback callback) {
        // Every path below must call callback.onFinished() exactly once, or the group counter in
        // GroupLoadCallback never reaches the group size.
        LogUtils.logErrorChunked("BannerCacheExecutor","start banner cache load");
        if(adUnit==null||entity==null){
            if(callback!=null){
                callback.onFinished();
            }
            return;
        }
        // type 2 is loaded as a native template
        if(adUnit.getType()==2){
            loadTemplate(adUnit,adSize,entity,nativeType,callback);
        }else{
            loadBanner(adUnit,adSize,entity,nativeType,callback);
        }
    }

    /**
     * The result arrives later through BannerLoadCallback, which receives the group callback and
     * pid. Only the no-adapter branch finishes the callback directly in this method.
     */
    private void loadBanner(final AdUnitEntity adUnit, final AdSize adSize, final PlacementEntity entity, final int nativeType, final LoadCallback callback) {
        String pid = entity.getPlacementId();
        String source=adUnit.getAdSource();
        AbstractAdapter abstractAdapter= AdUnitManager.getInstance().getAvailableAdapter(source);
        if(abstractAdapter!=null){
            // The adapter is initialised with this placement and unit before every load request,
            // not only on the first use of the adapter.
            abstractAdapter.init(pid,mainContext,adUnit,null);
            abstractAdapter.loadBannerAd(adUnit, adSize, entity, null, new BannerLoadCallback(this,adUnit,adSize,entity,nativeType,callback,pid));

        }else{
            if(callback!=null){
                callback.onFinished();
            }
        }

    }

    /**
     * Follows the same steps as NativeCacheExecutor.loadAd. The ad comes back through
     * NativeLoadCallback, which caches the first native ad and then finishes the group callback.
     * Template display events go through NativeTemplateListener.
     */
    private void loadTemplate(AdUnitEntity adUnit, AdSize adSize, PlacementEntity entity, int nativeType, final LoadCallback callback) {
        String pid = entity.getPlacementId();
        String source=adUnit.getAdSource();
        AbstractAdapter abstractAdapter= AdUnitManager.getInstance().getAvailableAdapter(source);
        LogUtils.logErrorChunked("BannerCacheExecutor","adapter name::::"+(abstractAdapter==null?null:abstractAdapter.getAdapterName())+"---source::::"+source);
        if(abstractAdapter!=null){
            abstractAdapter.init(pid,mainContext,adUnit,null);
            LogUtils.logErrorChunked("BannerCacheExecutor","loadTemplate===="+abstractAdapter.getAdapterName()+"---adSource:"+source);
            // Registered before loadNativeAd, so the state listener for this placement is in place
            // when the load starts. The listener keeps only the pid and looks up the app's show
            // listener on each event.
            abstractAdapter.registerNativeStateListener(pid,new NativeTemplateListener(this,pid));
            abstractAdapter.loadNativeAd(adUnit, adSize, entity, nativeType, new NativeLoadCallback(this,adUnit,adSize,entity,nativeType,callback));
        }else{
            // The sort position is the unit's index in the supported-unit list, set by
            // CacheExecutor.buildAdGroups.
            LogUtils.logErrorChunked("BannerCacheExecutor","adapter null get for position : "+adUnit.getSortPosition());
            if(callback!=null){
                callback.onFinished();
            }
        }
    }
}
