/*
 * Keeps loaded ads per placement id in four maps, one per ad format, where each value is a list of
 * slots sized to the placement's ad units and null marks an empty slot. The resize methods create
 * or lengthen a placement's slot list, and the set methods fill one slot by index. The count, has
 * and hasValid methods read that list, and the poll methods hand out the first filled slot and
 * empty it. hasAdAt, countAds and hasValidAds look up the placement's ad type through ConfigCache
 * and dispatch to the matching per-format method. A placement must be resized before its ads are
 * set, because the setters only write existing indexes of placements already in the map.
 */
package com.talvirio.sdk.mediation;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCache {
    public static AdCache instance;
    /**
     * Only setInterstitialAd and countInterstitialAds synchronize on this object.
     */
    private static Object lock = new Object();
    /**
     * Each list holds one slot per ad unit. Only the resize methods change its length, and poll
     * clears a slot in place, so indexes stay stable between calls.
     */
    public Map<String, List<NoxAd>> noxAds = new HashMap<>();
    public Map<String, List<NativeAd>> nativeAds = new HashMap<>();
    public Map<String, List<InterstitialAd>> interstitialAds = new HashMap<>();
    public Map<String, List<RewardedVideoAd>> rewardedVideoAds = new HashMap<>();

    public Map<String,List<NoxAd>> noxAdsPending = new HashMap<>();
    public Map<String,List<NativeAd>> nativeAdsPending = new HashMap<>();
    public Map<String,List<InterstitialAd>> interstitialAdsPending = new HashMap<>();
    public Map<String,List<RewardedVideoAd>> rewardedVideoAdsPending = new HashMap<>();

    public Map<String,PlacementEntity> placements = new HashMap<>();

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }

        return instance;
    }

    /**
     * True only when the placement id is non-empty, its list exists and is non-empty, and the slot
     * at index holds an ad. The index must be below the list size, since get is called without a
     * bounds check.
     */
    private boolean hasNoxAdAt(String placementId, int index) {
        if(TextUtils.isEmpty(placementId)) {
            return false;
        }

        List<NoxAd> noxAdList = noxAds.get(placementId);
        if (noxAdList == null || noxAdList.size() == 0 || noxAdList.get(index) == null) {
            return false;
        }

        return true;
    }

    /**
     * Same test as hasNoxAdAt, run against the interstitial map.
     */
    private boolean hasInterstitialAdAt(String placementId, int index) {
        if(TextUtils.isEmpty(placementId)) {
            return false;
        }

        List<InterstitialAd> interstitialAdList = interstitialAds.get(placementId);
        if (interstitialAdList == null || interstitialAdList.size() == 0 || interstitialAdList.get(index) == null) {
            return false;
        }

        return true;
    }

    /**
     * Same test as hasNoxAdAt, run against the native map.
     */
    private boolean hasNativeAdAt(String placementId, int index) {
        if(TextUtils.isEmpty(placementId)) {
            return false;
        }

        List<NativeAd> nativeAdList = nativeAds.get(placementId);
        if (nativeAdList == null || nativeAdList.size() == 0 || nativeAdList.get(index) == null) {
            return false;
        }

        return true;
    }

    /**
     * Same test as hasNoxAdAt, run against the rewarded video map.
     */
    private boolean hasRewardedVideoAdAt(String placementId, int index) {
        if(TextUtils.isEmpty(placementId)) {
            return false;
        }

        List<RewardedVideoAd> rewardedVideoAdList = rewardedVideoAds.get(placementId);
        if (rewardedVideoAdList == null || rewardedVideoAdList.size() == 0 ||
                rewardedVideoAdList.get(index) == null) {
            return false;
        }

        return true;
    }

    /**
     * Counts filled slots, not list length: a list [ad, null, ad] gives 2. An empty id or a
     * missing list gives 0.
     */
    public int countNoxAds(String placement) {
        if(TextUtils.isEmpty(placement)) {
            return 0;
        }

        List<NoxAd> adList = noxAds.get(placement);
        if(adList == null || adList.size() == 0) {
            return 0;
        }

        int adCount = 0;

        for(int i = 0; i < adList.size(); i++) {
            NoxAd inAd = adList.get(i);
            if (inAd != null) {
                adCount++;
            }
        }

        return adCount;
    }
    /**
     * Stores setAd in slot index of the placement's interstitial list while holding the shared
     * lock. A placement with no map entry is ignored.
     */
    public void setInterstitialAd(AdSize adSize, PlacementEntity placementEntity, int index, InterstitialAd setAd) {
        synchronized (lock) {
            String placementId = placementEntity.getPlacementId();
            // The setter never creates an entry, so resizeInterstitialAds must have run first for
            // this placement.
            if (interstitialAds.containsKey(placementId)) {
                List<InterstitialAd> interstitialArr = interstitialAds.get(placementId);
                // A key mapped to null gets a fresh empty list, which the index check below then
                // leaves empty.
                if (interstitialArr == null) {
                    interstitialArr = new ArrayList<>();
                }

                // Indexes at or past the slot count are skipped: with 3 slots, index 2 is written
                // and index 3 is dropped without an error.
                if (index < interstitialArr.size()) {
                    interstitialArr.set(index, setAd);
                }

                // Writing the list back matters when a fresh list replaced a null value. Otherwise
                // it re-stores the same list.
                interstitialAds.put(placementId, interstitialArr);
            }
        }
    }

    public void setNativeAd(AdSize adSize, PlacementEntity placementEntity, int index, NativeAd setAd, int nativeType) {
        String placementId = placementEntity.getPlacementId();
        if (nativeAds.containsKey(placementId)) {
            List<NativeAd> nativeArr = nativeAds.get(placementId);
            if (null == nativeArr) {
                nativeArr = new ArrayList<>();
            }

            // As with the other setters, the index must already exist through resizeNativeAds;
            // larger indexes are skipped silently. The size and native type arguments are not used
            // here.
            if (index < nativeArr.size()) {
                nativeArr.set(index, setAd);
            }

            nativeAds.put(placementId, nativeArr);
        }
    }

    /**
     * Fills one slot of the placement's nox list under the same rules as setInterstitialAd, but
     * without taking the lock.
     */
    public void setNoxAd(AdSize adSize, PlacementEntity placementEntity, int index, NoxAd setAd) {
        String placementId = placementEntity.getPlacementId();
        if(noxAds.containsKey(placementId)) {
           List<NoxAd> noxAdArr = noxAds.get(placementId);
           if (null == noxAdArr) {
               noxAdArr = new ArrayList<>();
           }

           if (index < noxAdArr.size()) {
               noxAdArr.set(index, setAd);
           }
           noxAds.put(placementId, noxAdArr);
        }


    }

    /**
     * Fills one slot of the placement's rewarded video list under the same rules as
     * setInterstitialAd, but without taking the lock.
     */
    public void setRewardedVideoAd(AdSize adSize, PlacementEntity placementEntity, int index, RewardedVideoAd setAd) {
        String placementId = placementEntity.getPlacementId();
        if (rewardedVideoAds.containsKey(placementId)) {
            List<RewardedVideoAd> rewardVideoArr = rewardedVideoAds.get(placementId);
            if (null == rewardVideoArr) {
                rewardVideoArr = new ArrayList<>();
            }

            if (index < rewardVideoArr.size()) {
                rewardVideoArr.set(index, setAd);
            }
            rewardedVideoAds.put(placementId, rewardVideoArr);
        }


    }

    /**
     * Makes the placement's nox list at least as long as adUnitEntityList by appending empty
     * slots. Example: with 2 existing slots and 5 units, 3 nulls are appended. With 2 slots and 1
     * unit, nothing changes, because lists never shrink.
     */
    public void resizeNoxAds(String placementId, List<AdUnitEntity> adUnitEntityList) {
        List<NoxAd> cachedAds;
        boolean needSet = false;

        if (noxAds.containsKey(placementId)) {
            cachedAds = noxAds.get(placementId);
            if (cachedAds == null) {
                cachedAds = new ArrayList<>();
            }
            int oldCount = cachedAds.size();
            // A null unit list counts as zero units, which can never grow an existing list.
            int newCount = adUnitEntityList!=null?adUnitEntityList.size():0;
            if (newCount > oldCount) {
                needSet = true;
                int addCount = newCount - oldCount;
                for (int i = 0; i < addCount; i++) {
                    cachedAds.add(null);
                }
            }
        } else {
            // With no entry and no units, no entry is created, so later setNoxAd calls for this
            // placement are ignored.
            if (adUnitEntityList == null || adUnitEntityList.size() == 0) {
                return;
            }
            needSet = true;
            // A new placement gets one null slot per unit: 3 units give [null, null, null].
            cachedAds = new ArrayList<>();
            for (int i = 0; i < adUnitEntityList.size(); i++) {
                cachedAds.add(null);
            }
        }

        // The map is written only when slots were added or a list was created. A key mapped to
        // null with zero units therefore stays mapped to null.
        if (needSet) {
            noxAds.put(placementId, cachedAds);
        }
    }

    /**
     * check if has ad cached.
     */
    public boolean hasAdAt(String placementId, int index) {
        // Uses the configured ad type of the placement to choose which format map to check.
        PlacementEntity placement = ConfigCache.getInstance().getPlacement(placementId);
        if(placement != null) {
            // ad types: 2 native, 3 rewarded video, 4 nox, 5 interstitial
            switch (placement.getAdType()) {
                case 2:
                    return hasNativeAdAt(placementId, index);
                case 3:
                    return hasRewardedVideoAdAt(placementId, index);
                case 4:
                    return hasNoxAdAt(placementId, index);
                case 5:
                    return hasInterstitialAdAt(placementId, index);
            }
        }

        // Reached when the placement is not configured or its ad type matches none of the cases
        // above.
        return false;
    }

    /**
     * count the ads cached.
     */
    public int countAds(String placementId) {
        // Dispatches on the placement's ad type like hasAdAt. An unknown placement or unmatched
        // type counts as 0.
        PlacementEntity placement = ConfigCache.getInstance().getPlacement(placementId);
        if(placement != null) {
            switch (placement.getAdType()) {
                case 2:
                    return countNativeAds(placementId);
                case 3:
                    return countRewardedVideoAds(placementId);
                case 4:
                    return countNoxAds(placementId);
                case 5:
                    return countInterstitialAds(placementId);
            }
        }

        return 0;
    }

    /**
     * Grows the interstitial slot list to the unit count, with the same rules and examples as
     * resizeNoxAds.
     */
    public void resizeInterstitialAds(String placementId, List<AdUnitEntity> adUnitEntityList) {
        List<InterstitialAd> cachedAds;
        boolean needSet = false;

        if (interstitialAds.containsKey(placementId)) {
            cachedAds = interstitialAds.get(placementId);
            if (cachedAds == null) {
                cachedAds = new ArrayList<>();
            }
            int oldCount = cachedAds.size();
            int newCount = adUnitEntityList!=null?adUnitEntityList.size():0;
            if (newCount > oldCount) {
                needSet = true;
                int addCount = newCount - oldCount;
                for (int i = 0; i < addCount; i++) {
                    cachedAds.add(null);
                }
            }
        } else {
            if (adUnitEntityList == null || adUnitEntityList.size() == 0) {
                return;
            }
            needSet = true;
            cachedAds = new ArrayList<>();
            for (int i = 0; i < adUnitEntityList.size(); i++) {
                cachedAds.add(null);
            }
        }

        if (needSet) {
            interstitialAds.put(placementId, cachedAds);
        }
    }

    public int countInterstitialAds(String placementId) {

        // The empty checks and the count all run while holding the lock that setInterstitialAd
        // also takes.
        synchronized (lock) {
            if(TextUtils.isEmpty(placementId)) {
                return 0;
            }

            List<InterstitialAd> adList = interstitialAds.get(placementId);
            if(adList == null || adList.size() == 0) {
                return 0;
            }

            int adCount = 0;

            for(int i = 0; i < adList.size(); i++) {
                InterstitialAd inAd = adList.get(i);
                if (inAd != null) {
                    adCount++;
                }
            }

            return adCount;
        }
    }

    /**
     * Grows the native slot list to the unit count, with the same rules and examples as
     * resizeNoxAds.
     */
    public void resizeNativeAds(String placementId, List<AdUnitEntity> adUnitEntityList) {
        List<NativeAd> cachedAds;
        boolean needSet = false;


        if (nativeAds.containsKey(placementId)) {
            cachedAds = nativeAds.get(placementId);
            if (cachedAds == null) {
                cachedAds = new ArrayList<>();
            }
            int oldCount = cachedAds.size();
            int newCount = adUnitEntityList!=null?adUnitEntityList.size():0;
            if (newCount > oldCount) {
                needSet = true;
                int addCount = newCount - oldCount;
                for (int i = 0; i < addCount; i++) {
                    cachedAds.add(null);
                }
            }
        } else {
            if (adUnitEntityList == null || adUnitEntityList.size() == 0) {
                return;
            }
            needSet = true;
            cachedAds = new ArrayList<>();
            for (int i = 0; i < adUnitEntityList.size(); i++) {
                cachedAds.add(null);
            }
        }

        if (needSet) {
            nativeAds.put(placementId, cachedAds);
        }
    }

    /**
     * Counts the non-null native slots for the placement. An empty id or a missing or empty list
     * gives 0.
     */
    public int countNativeAds(String placementId) {
        if(TextUtils.isEmpty(placementId)) {
            return 0;
        }

        List<NativeAd> adList = nativeAds.get(placementId);
        if(adList == null || adList.size() == 0) {
            return 0;
        }

        int adCount = 0;

        for(int i = 0; i < adList.size(); i++) {
            NativeAd inAd = adList.get(i);
            if (inAd != null) {
                adCount++;
            }
        }

        return adCount;
    }

    /**
     * Grows the rewarded video slot list to the unit count, with the same rules and examples as
     * resizeNoxAds.
     */
    public void resizeRewardedVideoAds(String placementId, List<AdUnitEntity> adUnitEntityList) {
        List<RewardedVideoAd> cachedAds;
        boolean needSet = false;


        if (rewardedVideoAds.containsKey(placementId)) {
            cachedAds = rewardedVideoAds.get(placementId);
            if (cachedAds == null) {
                cachedAds = new ArrayList<RewardedVideoAd>();
            }
            int oldCount = cachedAds.size();
            int newCount = adUnitEntityList!=null?adUnitEntityList.size():0;
            if (newCount > oldCount) {
                needSet = true;
                int addCount = newCount - oldCount;
                for (int i = 0; i < addCount; i++) {
                    cachedAds.add(null);
                }
            }
        } else {
            if (adUnitEntityList == null || adUnitEntityList.size() == 0) {
                return;
            }
            needSet = true;
            cachedAds = new ArrayList<>();
            for (int i = 0; i < adUnitEntityList.size(); i++) {
                cachedAds.add(null);
            }
        }

        if (needSet) {
            rewardedVideoAds.put(placementId, cachedAds);
        }
    }

    /**
     * Counts the non-null rewarded video slots for the placement. An empty id or a missing or
     * empty list gives 0.
     */
    public int countRewardedVideoAds(String placementId) {
        if(TextUtils.isEmpty(placementId)) {
            return 0;
        }

        List<RewardedVideoAd> adList = rewardedVideoAds.get(placementId);
        if(adList == null || adList.size() == 0) {
            return 0;
        }

        int adCount = 0;

        for(int i = 0; i < adList.size(); i++) {
            RewardedVideoAd inAd = adList.get(i);
            if (inAd != null) {
                adCount++;
            }
        }

        return adCount;
    }
    
    /**
     * True when at least one slot holds a usable ad. This check also changes the cache: native ads
     * that AdPlacementManager reports invalid are cleared from their slots while the list is
     * scanned.
     */
    public boolean hasValidNoxAds(String placementId) {
        if(TextUtils.isEmpty(placementId)) {
            return false;
        }

        List<NoxAd> adList = noxAds.get(placementId);
        if(adList == null || adList.size() == 0) {
           return false;
        }

        int validCount = 0;

        for(int i = 0; i < adList.size(); i++) {
            NoxAd inAd = adList.get(i);
            boolean valid = false;

            if (inAd != null) {
                // Only nox entries that are also NativeAd instances get an ad id check. Every
                // other non-null entry counts as valid as stored.
                if (inAd instanceof NativeAd) {
                    valid = AdPlacementManager.getInstance().isNativeAdValid(inAd.getAdId());
                    if (!valid) {
                        // Clearing the slot keeps later counts and polls from returning an ad
                        // already found invalid. The list length stays the same.
                        adList.set(i, null);
                    }
                } else {
                    valid = true;
                }
            }

            if (valid) {
                validCount++;
            }
        }
        
        return validCount == 0?false:true;
    }

    /**
     * Dispatches to the per-format validity check by configured ad type. Unknown placements and
     * unmatched types give false.
     */
    public boolean hasValidAds(String placementId) {
        PlacementEntity placement = ConfigCache.getInstance().getPlacement(placementId);
        if(placement != null) {
            switch (placement.getAdType()) {
                case 2:
                    return hasValidNativeAds(placementId);
                case 3:
                    return hasValidRewardedVideoAds(placementId);
                case 4:
                    return hasValidNoxAds(placementId);
                case 5:
                    return hasValidInterstitialAds(placementId);
            }
        }

        return false;
    }

    /**
     * Asks AdPlacementManager whether each stored interstitial is still available. Unlike the
     * native check, slots with unavailable ads are left in place.
     */
    public boolean hasValidInterstitialAds(String placementId) {

        if(TextUtils.isEmpty(placementId)) {
            return false;
        }

        List<InterstitialAd> adList = interstitialAds.get(placementId);
        if(adList == null || adList.size() == 0) {
            return false;
        }

        int validCount = 0;

        for(int i = 0; i < adList.size(); i++) {
            InterstitialAd inAd = adList.get(i);
            boolean valid = false;

            if (inAd != null) {
                    valid = AdPlacementManager.getInstance().isInterstitialAdAvailable(inAd.getAdId());
            }

            if (valid) {
                validCount++;
            }
        }

        return validCount == 0?false:true;
    }

    /**
     * Checks each stored native ad's id with AdPlacementManager and empties the slots of invalid
     * ones. It returns true if any remain valid.
     */
    public boolean hasValidNativeAds(String placementId) {
        if(TextUtils.isEmpty(placementId)) {
            return false;
        }

        List<NativeAd> adList = nativeAds.get(placementId);
        if(adList == null || adList.size() == 0) {
            return false;
        }

        int validCount = 0;

        for(int i = 0; i < adList.size(); i++) {
            NativeAd inAd = adList.get(i);
            boolean valid = false;

            if (inAd != null) {
                    valid = AdPlacementManager.getInstance().isNativeAdValid(inAd.getAdId());
                    if (!valid) {
                        adList.set(i, null);
                    }
            }

            if (valid) {
                validCount++;
            }
        }

        return validCount == 0?false:true;
    }

    /**
     * Asks AdPlacementManager about each stored rewarded video by ad id. Slots with unavailable
     * ads are not cleared.
     */
    public boolean hasValidRewardedVideoAds(String placementId) {
        if(TextUtils.isEmpty(placementId)) {
            return false;
        }

        List<RewardedVideoAd> adList = rewardedVideoAds.get(placementId);
        if(adList == null || adList.size() == 0) {
            return false;
        }

        int validCount = 0;

        for(int i = 0; i < adList.size(); i++) {
            RewardedVideoAd inAd = adList.get(i);
            boolean valid = false;

            if (inAd != null) {
                valid = AdPlacementManager.getInstance().isRewardedVideoAdAvailable(inAd.getAdId());
            }

            if (valid) {
                validCount++;
            }
        }

        return validCount == 0?false:true;
    }

    /**
     * Returns the lowest-index filled slot and empties it, or null when none is filled. Example:
     * [null, A, B] returns A and leaves [null, null, B].
     */
    public NoxAd pollNoxAd(String placementId) {
        if(noxAds.containsKey(placementId)) {
            List<NoxAd> adEntityArray = noxAds.get(placementId);
            if(adEntityArray != null && adEntityArray.size() > 0) {
                for(int i = 0; i < adEntityArray.size(); i ++) {
                    NoxAd noxAd = adEntityArray.get(i);
                    if(noxAd != null) {
                        // The slot is set to null rather than removed, so the list keeps its
                        // length and a setter can refill the same index.
                        adEntityArray.set(i, null);
                        return noxAd;
                    }

                }
            }
        }

        return null;
    }

    /**
     * Takes the first filled interstitial slot in the same way as pollNoxAd, without taking the
     * lock.
     */
    public InterstitialAd pollInterstitialAd(String placementId) {
        if(interstitialAds.containsKey(placementId)) {
            List<InterstitialAd> interstitialEntityArray = interstitialAds.get(placementId);
            if(interstitialEntityArray != null && interstitialEntityArray.size() > 0) {
                for(int i = 0; i < interstitialEntityArray.size(); i++) {
                    InterstitialAd interstitialAd = interstitialEntityArray.get(i);
                    if(interstitialAd != null) {
                        interstitialEntityArray.set(i, null);
                        return interstitialAd;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Takes the first filled native slot in the same way as pollNoxAd. No validity check is made,
     * so hasValidNativeAds must run first for invalid ads to be skipped.
     */
    public NativeAd pollNativeAd(String placementId) {
        if(nativeAds.containsKey(placementId)) {
            List<NativeAd> nativeEntityArray = nativeAds.get(placementId);
            if(nativeEntityArray != null && nativeEntityArray.size() > 0) {
                for(int i = 0; i < nativeEntityArray.size(); i++) {

                    NativeAd nativeAd = nativeEntityArray.get(i);
                    if(nativeAd != null) {
                        nativeEntityArray.set(i, null);
                        return nativeAd;
                    }

                }
            }
        }

        return null;
    }

    /**
     * Takes the first filled rewarded video slot in the same way as pollNoxAd. Availability is not
     * checked here.
     */
    public RewardedVideoAd pollRewardedVideoAd(String placementId) {
        if(rewardedVideoAds.containsKey(placementId)) {
            List<RewardedVideoAd> rewardedVideoEntityArray = rewardedVideoAds.get(placementId);
            if(rewardedVideoEntityArray != null && rewardedVideoEntityArray.size() > 0) {
                for(int i = 0; i < rewardedVideoEntityArray.size(); i++) {
                    RewardedVideoAd rewardedVideoAd = rewardedVideoEntityArray.get(i);
                    if(rewardedVideoAd != null) {
                        rewardedVideoEntityArray.set(i, null);
                        return rewardedVideoAd;
                    }
                }
            }
        }

        return null;
    }

}
