/*
 * Keeps a process-wide registry of mediation adapters and a per-placement cache of ad unit lists.
 * Ad units come from AdPlacementManager, and getSupportAdUnit caches each non-empty list so later
 * lookups still work when a placement is missing or has no units. Adapters are found by source
 * name, first in the registry and otherwise by loading an adapter class through reflection, which
 * then registers it. The availability checks ask only adapters already registered. The reset
 * methods load any adapter that a placement's units name before resetting it, so a reset can add
 * adapters to the registry.
 */
package com.talvirio.sdk.ads.configration;

import android.text.TextUtils;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unit Manager
 *  manage Ad Unit
 *
 */
public class AdUnitManager {

    /**
     * Registered adapters in load order; getExistAdapter returns the first one whose adapter name
     * equals the requested source name.
     */
    private List<AbstractAdapter> adapters = new ArrayList<>();


    /**
     * Last non-empty ad unit list seen for each placement id, returned later when the placement
     * reports no units or is gone.
     */
    private Map<String, List<AdUnitEntity>> adNetworks = new HashMap<>();

    public static AdUnitManager instance;

    private BaseContext context;


    /**
     * Created on the first call; every later call returns that same object.
     */
    public static AdUnitManager getInstance() {
        if (instance == null)
            instance = new AdUnitManager();
        return instance;
    }


    private void setupAdapters(AdUnitEntity adNetWorkUnit, OnVideoPlacementAvailableListener listener) {
        AbstractAdapter availableAdapter = getAvailableAdapter(adNetWorkUnit.getAdSource());
        if(availableAdapter != null ) {
            adapters.add(availableAdapter);
        }
    }

    /**
     * Returns the registered adapter for sourceName, or else loads the adapter class named after
     * the source, calls its static setupAdapter(String) and registers a non-null result. Any
     * exception is printed and yields null, so callers must check for null. That covers a missing
     * class, a missing method, and a null sourceName failing on toLowerCase.
     */
    public AbstractAdapter getAvailableAdapter(String sourceName) {
        AbstractAdapter adapter = getExistAdapter(sourceName);
        if(adapter == null) {
            try {
                // adapters are looked up by name: com.talvirio.sdk.ads.adapters.<source>.<Source>Adapter
                String adapterClsName = "com.talvirio.sdk.ads.adapters." + sourceName.toLowerCase()+ "." + sourceName + "Adapter";
                // For a source "Foo" this loads com.talvirio.sdk.ads.adapters.foo.FooAdapter; only
                // the package segment is lower-cased, and the class part keeps the source's own
                // casing.
                Class<?> targetCls = Class.forName(adapterClsName);
                Method method = targetCls.getMethod("setupAdapter",String.class);
                // The Class object is passed as the receiver, which reflection ignores for a
                // static method.
                adapter = (AbstractAdapter) method.invoke(targetCls,sourceName);
                if(adapter != null) {
                    adapters.add(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adapter;
    }

    private AbstractAdapter getExistAdapter(String sourceName) {

        if(adapters != null) {
            for(AbstractAdapter adapter : adapters) {
                if(adapter.getAdapterName().equals(sourceName)) {
                    return adapter;
                }
            }
        }
        return null;
    }

    /**
     * Reads the placement straight from AdPlacementManager, bypassing the adNetworks cache, and
     * returns the first unit whose source equals sourceName. It returns null when the placement,
     * its unit list or a match is missing.
     */
    public AdUnitEntity getCurrentSuppotAdUnit(String placementId, String sourceName) {
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        if(placementEntity!=null){
            List<AdUnitEntity> adList = placementEntity.getAdNetWorkUnits();
            if(adList ==null ) return null;
            for(AdUnitEntity unit : adList) {
                if(unit.getAdSource().equals(sourceName)) {
                    return unit;
                }
            }
        }
        return null;
    }

    /**
     * Searches the fresh-or-cached unit list and returns the network app id of the first unit that
     * matches both source name and source id; it returns null if the list is empty or nothing
     * matches.
     */
    public String getMediationGameId(String placementId,String sourceName,String sourceId){

        List<AdUnitEntity> adUnitList = getSupportAdUnit(placementId);
        if (adUnitList == null || adUnitList.size() == 0) {
            return null;
        }
        for (AdUnitEntity unit : adUnitList) {
            String adSource = unit.getAdSource();
            String adSourceId = unit.getSourceId();
            // An empty source on either side never matches, even when both sides are empty.
            if(!TextUtils.isEmpty(adSource) && !TextUtils.isEmpty(sourceName)
                    && adSource.equals(sourceName)
                    && adSourceId.equals(sourceId)
            ) {
                return unit.getNetworkAppId();
            }
        }
        return null;
    }


    /**
     * get support all AdUnit
     *
     * @param placementId
     * @return
     */
    public List<AdUnitEntity> getSupportAdUnit(String placementId) {
        // A fresh non-empty list replaces the cached one; otherwise the cache answers. Example: a
        // placement once reported three units and now reports an empty list, so the three cached
        // units are still returned. A placement never seen with units gives null.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        if(placementEntity!=null){
            List<AdUnitEntity> adList = placementEntity.getAdNetWorkUnits();
            if(adList !=null && adList.size() != 0) {
                adNetworks.put(placementId, adList);
                return adList;
            }else{
                if(!adNetworks.containsKey(placementId)){
                    return null;
                }
            }
        }else{
            if(!adNetworks.containsKey(placementId)){
                return null;
            }
        }

        return adNetworks.get(placementId);
    }

    /**
     * Returns 0 in every case; the call to getSupportAdUnit still refreshes the cache as a side
     * effect.
     */
    public int getSupportAdUnitSortPosition(String placementId) {
        List<AdUnitEntity> allUnitList = getSupportAdUnit(placementId);
        if (allUnitList == null || allUnitList.size() == 0) {
            return 0;
        }
        return 0;
    }

    /**
     * check Interstitial have a cache
     *
     * @param placementId
     * @return
     */
    public boolean isInterstitialAvailable(String placementId) {
        // True as soon as any registered adapter reports a cached interstitial for the placement;
        // adapters that were never loaded are not asked.
        if (adapters != null) {
            for (AbstractAdapter adapter : adapters) {
                if (adapter.isInterstitialAvailable(placementId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * check RewardVideo have a cache
     *
     * @param placementId
     * @return
     */
    public boolean isRewardedVideoAvailable(String placementId) {
        if (adapters != null) {
            for (AbstractAdapter adapter : adapters) {
                if (adapter.isRewardedVideoAvailable(placementId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true without asking any adapter.
     */
    public boolean isBannerAvailable() {
        return true;
    }

    /**
     * check Video cache
     * @param placementId
     * @return
     */
    public boolean isVideoAvailable(String placementId){
        if(adapters != null) {
            for(AbstractAdapter adapter : adapters) {
                if(adapter.isVideoAvailable(placementId)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Resets the placement's processing result on each adapter its units name, loading adapters
     * not yet registered; a source listed by two units is reset twice.
     */
    public void resetAllAdapterProcessing(String placementId) {
        List<AdUnitEntity> adUnits = getSupportAdUnit(placementId);
        if (adUnits == null) {
            return;
        }
        for (int i = 0; i < adUnits.size(); i++) {
            AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adUnits.get(i).getAdSource());
            if(adapter !=null) {
                adapter.resetProcessingResult(placementId);
            }
        }
    }

    /**
     * reset all Adapter state
     */
    public void resetAllAdapterState(String placementId) {
        // Same walk as resetAllAdapterProcessing, but it clears each adapter's placement state; an
        // empty list returns here, whereas the other method simply loops zero times.
        List<AdUnitEntity> adUnits = getSupportAdUnit(placementId);
        if (adUnits == null || adUnits.size() == 0) {
            return;
        }
        for (int i = 0; i < adUnits.size(); i++) {
            AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adUnits.get(i).getAdSource());
            if(adapter!=null){
                adapter.resetPlacementState(placementId);
            }
        }
    }

}
