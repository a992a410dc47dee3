/*
 * Loads one rewarded video unit for the group loader. The adapter is chosen by the unit's ad
 * source and initialised with an availability listener. The load result goes to
 * RewardedVideoLoadListener, which caches the video and finishes the group callback. With no
 * adapter, the callback is finished at once.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

public class RewardedVideoCacheExecutor extends CacheExecutor {
    public RewardedVideoCacheExecutor(MainContext mainContext) {
        super(mainContext);
    }

    @Override
    protected void loadAd(AdUnitEntity adUnit, AdSize adSize, final PlacementEntity entity, final int nativeType, final LoadCallback callback) {
        // Expects non-null adUnit and entity. Either one being null throws here, before the
        // callback can be finished.
        String pid = entity.getPlacementId();
        String source = adUnit.getAdSource();
        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        if (abstractAdapter != null) {
            // Rewarded video is the only case here that passes an init listener. That listener
            // only logs availability changes.
            abstractAdapter.init(pid, mainContext, adUnit, new VideoPlacementListener(this));
            abstractAdapter.loadRewardedVideo(adUnit, null, entity, new RewardedVideoLoadListener(this, adSize, entity, nativeType, adUnit, callback));
        } else {
            if (callback != null) {
                callback.onFinished();
            }
        }

    }
}
