package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Slot store of the policy 1.0.0 cache. Each placement has one slot per supported ad unit
 * position; a slot holds at most one ad.
 */
public class AdCacheManager {
    private static final String TAG = "AdCacheManager";

    private static AdCacheManager instance;

    private Set<String> fetchStarted = new HashSet<>();
    private Map<String, List<NoxAd>> slots = new HashMap<>();
    private Map<String, VideoAd> readyVideos = new HashMap<>();
    private Map<String, AdSize> sizes = new HashMap<>();

    /**
     * Created lazily on first use; every caller shares this one instance.
     */
    public static AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public boolean isFetchStarted(String pid) {
        return fetchStarted.contains(pid);
    }

    public void markFetchStarted(String pid) {
        fetchStarted.add(pid);
    }

    /**
     * Puts the ad in slot sortPosition, growing the slot list when needed.
     */
    public void cacheAd(AdSize size, PlacementEntity placement, int nativeType, int sortPosition, NoxAd ad) {
        String pid = placement.getPlacementId();
        List<NoxAd> list = slots.get(pid);
        if (list == null) {
            list = new ArrayList<>();
            slots.put(pid, list);
        }
        // For example, sortPosition 3 on an empty list adds four empty slots and then fills index
        // 3.
        while (list.size() <= sortPosition) {
            list.add(null);
        }
        // An ad already in this slot is replaced.
        list.set(sortPosition, ad);
        // There is one size per placement; the last cached ad sets it.
        sizes.put(pid, size);
        LogUtils.logErrorChunked(TAG, "cacheAd pid:" + pid + "---position:" + sortPosition);
        // Waiters are notified only after the slot is filled.
        AdCacheWaitManager.getInstance().notifyWait(pid);
    }

    /**
     * Removes and returns the ad of slot index, or of the lowest filled slot when index is -1.
     */
    public NoxAd getCachedAd(String pid, int index) {
        List<NoxAd> list = slots.get(pid);
        if (list == null) {
            return null;
        }
        // With -1, the lowest filled slot is chosen; if all are empty, index runs past the end and
        // null comes back.
        if (index == -1) {
            index = 0;
            while (index < list.size() && list.get(index) == null) {
                index++;
            }
        }
        if (index < 0 || index >= list.size() || list.get(index) == null) {
            return null;
        }
        // The slot is emptied but kept, so the positions of the other ads stay the same.
        return list.set(index, null);
    }

    /**
     * Keeps the placement's video whose media is cached. The ad built from it is cached in its slot
     * after this, so only that one makes the placement ready.
     */
    public void saveReady(String pid, VideoAd ad) {
        // isAdReady counts the slots and does not read this map.
        readyVideos.put(pid, ad);
    }

    public boolean isAdReady(String pid) {
        return getCachedCount(pid) > 0;
    }

    public boolean isMediumRectangle(String pid) {
        AdSize size = sizes.get(pid);
        // Only 300x250 counts; a missing width or height gives false.
        return size != null && size.getWidth() != null && size.getHeight() != null
                && size.getWidth() == 300 && size.getHeight() == 250;
    }

    /**
     * The empty slot positions of the placement.
     */
    public List<Integer> getValidPositions(String pid) {
        List<Integer> positions = new ArrayList<>();
        List<NoxAd> list = slots.get(pid);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) {
                    positions.add(i);
                }
            }
        }
        return positions;
    }

    /**
     * The number of ads held for the placement.
     */
    public int getCachedCount(String pid) {
        int count = 0;
        List<NoxAd> list = slots.get(pid);
        if (list != null) {
            for (NoxAd ad : list) {
                if (ad != null) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Resizes the slot list to the current unit count: pads with empty slots or drops extra ones.
     */
    public void resetPlacement(String pid) {
        List<AdUnitEntity> units = AdUnitManager.getInstance().getSupportAdUnit(pid);
        int unitCount = units == null ? 0 : units.size();
        List<NoxAd> list = slots.get(pid);
        if (list == null) {
            list = new ArrayList<>();
            slots.put(pid, list);
        }
        // For example, 2 slots and 4 units give 4 slots; 3 slots and 2 units drop the last slot
        // and its ad.
        while (list.size() < unitCount) {
            list.add(null);
        }
        while (list.size() > unitCount) {
            list.remove(list.size() - 1);
        }
    }

    public int getCacheSize(String pid) {
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(pid);
        // When the placement or its cache size is missing, this is 0, so isCacheFull is always
        // true.
        if (placement == null || placement.getCacheSize() == null) {
            return 0;
        }
        return placement.getCacheSize();
    }

    /**
     * True once the placement holds as many ads as its cache size.
     */
    public boolean isCacheFull(String pid) {
        return getCachedCount(pid) >= getCacheSize(pid);
    }

    public void removeAds(String pid) {
        // The fetch-started mark stays; only clear resets it.
        slots.remove(pid);
        readyVideos.remove(pid);
    }

    public void clear() {
        slots.clear();
        readyVideos.clear();
        fetchStarted.clear();
    }
}
