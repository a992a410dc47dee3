/*
 * Holds loaded ads per placement in four parallel pools, one map per ad kind, where each placement
 * id maps to a list of slots and a null slot is empty. The ensure methods size a placement's list
 * to its ad-unit count, the set methods fill a slot by index, the count and has methods inspect
 * slots, and the poll methods hand out one ad and empty its slot. hasAdAt, countAds and hasAd pick
 * the pool from the ad type ConfigCache reports. A slot must exist before a set method can write
 * it, so the matching ensure method has to run first.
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

public class LowPoolAdCache {
	/**
	 * Created lazily without synchronization, and because the field is public and non-final, other
	 * code can replace the shared instance.
	 */
	public static LowPoolAdCache instance = null;

	public static LowPoolAdCache getInstance() {
		if (instance == null) {
			instance = new LowPoolAdCache();
		}
		return instance;
	}

	/**
	 * Once ensured, each list has one null slot per configured ad unit, and a non-null entry is a
	 * loaded ad waiting to be handed out.
	 */
	public Map<String, List<NoxAd>> noxAds = new HashMap<>();
	public Map<String, List<NativeAd>> nativeAds = new HashMap<>();
	public Map<String, List<InterstitialAd>> interstitialAds = new HashMap<>();
	public Map<String, List<RewardedVideoAd>> rewardedVideoAds = new HashMap<>();

	public Map<String, List<NoxAd>> noxAdsBackup = new HashMap<>();
	public Map<String, List<NativeAd>> nativeAdsBackup = new HashMap<>();
	public Map<String, List<InterstitialAd>> interstitialAdsBackup = new HashMap<>();
	public Map<String, List<RewardedVideoAd>> rewardedVideoAdsBackup = new HashMap<>();

	public Map<String, PlacementEntity> placements = new HashMap<>();

	public LowPoolAdCache() {
	}

	/**
	 * Counts non-null slots without checking whether the ads are still valid. A null or empty id,
	 * or an unknown placement, gives 0; for slots [ad, null, ad] it returns 2.
	 */
	public int countNoxAds( String placementId ) {
		if ( TextUtils.isEmpty( placementId ) )
			return 0;

		List<NoxAd> list = noxAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return 0;
		int count = 0;
		for ( int i = 0; i < list.size(); i++ ) {
			NoxAd ad = list.get( i );
			boolean valid = ad != null;
			if ( valid ) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The write is dropped silently unless the placement already has an entry and index is below
	 * the list size, so ensureInterstitialSlots must come first. A key mapped to null is replaced
	 * by an empty list, which still takes no write. For example, after ensuring three units, index
	 * 2 is stored but index 3 is ignored.
	 */
	public void setInterstitialAd ( AdSize size, PlacementEntity placement, int index, InterstitialAd ad ) {
		String placementId = placement.getPlacementId();
		if ( interstitialAds.containsKey( placementId ) ) {
			List<InterstitialAd> list = interstitialAds.get( placementId );
			if ( list == null ) {
				list = new ArrayList();
			}
			if ( index < list.size() ) {
				list.set( index, ad );
			}
			interstitialAds.put( placementId,
					list );
		}
	}

	/**
	 * Same slot rule as setInterstitialAd, applied to the native pool.
	 */
	public void setNativeAd ( AdSize size, PlacementEntity placement, int index, NativeAd ad, int type ) {
		String placementId = placement.getPlacementId();
		if ( nativeAds.containsKey( placementId ) ) {
			List<NativeAd> list = nativeAds.get( placementId );
			if ( list == null ) {
				list = new ArrayList();
			}
			if ( index < list.size() ) {
				list.set( index, ad );
			}
			nativeAds.put( placementId,
					list );
		}
	}

	/**
	 * Same slot rule as setInterstitialAd, applied to the nox pool.
	 */
	public void setNoxAd ( AdSize size, PlacementEntity placement, int index, NoxAd ad ) {
		String placementId = placement.getPlacementId();
		if ( noxAds.containsKey( placementId ) ) {
			List<NoxAd> list = noxAds.get( placementId );
			if ( list == null ) {
				list = new ArrayList();
			}
			if ( index < list.size() ) {
				list.set( index, ad );
			}
			noxAds.put( placementId,
					list );
		}
	}

	public void setRewardedVideoAd ( AdSize size, PlacementEntity placement, int index, RewardedVideoAd ad ) {
		String placementId = placement.getPlacementId();
		if ( rewardedVideoAds.containsKey( placementId ) ) {
			List<RewardedVideoAd> list = rewardedVideoAds.get( placementId );
			if ( list == null ) {
				list = new ArrayList();
			}
			if ( index < list.size() ) {
				list.set( index, ad );
			}
			rewardedVideoAds.put( placementId,
					list );
		}
	}

	/**
	 * Grows the list with null slots up to the ad-unit count and never shrinks it, so ads already
	 * stored are kept. An existing list of 3 with 5 ad units gets 2 nulls appended; with 2 units
	 * it stays at 3. If the placement has no list and adUnits is null or empty, no entry is
	 * created, and later setNoxAd calls for it are dropped.
	 */
	public void ensureNoxSlots( String placementId, List<AdUnitEntity> adUnits ) {
		List<NoxAd> list = null;
		int count = 0;
		if ( noxAds.containsKey( placementId ) && noxAds.get( placementId ) != null ) {
			list = noxAds.get( placementId );
			count = list.size();
			int configCount = adUnits == null ? 0 : adUnits.size();
			if ( configCount > count ) {
				for ( int i = 0, c = configCount - count; i < c; i++ ) {
					list.add( null );
				}
			}
		} else {
			if ( adUnits == null || adUnits.size() == 0 )
				return;
			list = new ArrayList<>();
			for ( int i = 0, c = adUnits.size(); i < c; i++ ) {
				list.add( null );
			}
		}
		// For an existing entry the list was changed in place, so this put has no further effect;
		// for a new entry it is what registers the slots.
		noxAds.put( placementId, list );

	}

	/**
	 * Gives false for an empty or unknown id, or for an index at or past the end, so callers can
	 * probe any non-negative index without a bounds error.
	 */
	private boolean hasNoxAdAt( String placementId, int index ) {
		if ( TextUtils.isEmpty( placementId ) )
			return false;

		List<NoxAd> list = noxAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return false;
		if ( index >= list.size() ) return false;
		return ( list != null && list.get( index ) != null );
	}

	// ad types: 2 native, 3 rewarded video, 4 nox, 5 interstitial
	public boolean hasAdAt( String placementId, int index ) {
		PlacementEntity entity = ConfigCache.getInstance().getPlacement( placementId );
		if ( entity != null ) {
			switch ( entity.getAdType() ) {
				case 5:
					return hasInterstitialAdAt( placementId, index );
				case 2:
					return hasNativeAdAt( placementId, index );
				case 3:
					return hasRewardedVideoAdAt( placementId, index );
				case 4:
					return hasNoxAdAt( placementId, index );
			}
		}
		return false;
	}

	/**
	 * Like hasAdAt, gives 0 for an unknown placement or type. The count includes ads that may no
	 * longer be valid, unlike hasAd.
	 */
	public int countAds( String placementId ) {
		PlacementEntity entity = ConfigCache.getInstance().getPlacement( placementId );
		if ( entity != null ) {
			switch ( entity.getAdType() ) {
				case 5:
					return countInterstitialAds( placementId );
				case 2:
					return countNativeAds( placementId );
				case 3:
					return countRewardedVideoAds( placementId );
				case 4:
					return countNoxAds( placementId );
			}
		}
		return 0;
	}

	/**
	 * Same sizing rule as ensureNoxSlots, applied to the interstitial pool.
	 */
	public void ensureInterstitialSlots( String placementId, List<AdUnitEntity> adUnits ) {
		List<InterstitialAd> list = null;
		int count = 0;
		if ( interstitialAds.containsKey( placementId ) && interstitialAds.get( placementId ) != null ) {
			list = interstitialAds.get( placementId );
			count = list.size();
			int configCount = adUnits == null ? 0 : adUnits.size();
			if ( configCount > count ) {
				for ( int i = 0, c = configCount - count; i < c; i++ ) {
					list.add( null );
				}
			}
		} else {
			if ( adUnits == null || adUnits.size() == 0 )
				return;
			list = new ArrayList<>();
			for ( int i = 0, c = adUnits.size(); i < c; i++ ) {
				list.add( null );
			}
		}
		interstitialAds.put( placementId, list );

	}

	private boolean hasInterstitialAdAt( String placementId, int index ) {
		if ( TextUtils.isEmpty( placementId ) )
			return false;

		List<InterstitialAd> list = interstitialAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return false;
		if ( index >= list.size() ) return false;
		return ( list != null && list.get( index ) != null );
	}

	public int countInterstitialAds( String placementId ) {
		if ( TextUtils.isEmpty( placementId ) )
			return 0;

		List<InterstitialAd> list = interstitialAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return 0;
		int count = 0;
		for ( int i = 0; i < list.size(); i++ ) {
			InterstitialAd ad = list.get( i );
			boolean valid = ad != null;
			if ( valid ) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Same sizing rule as ensureNoxSlots, applied to the native pool.
	 */
	public void ensureNativeSlots( String placementId, List<AdUnitEntity> adUnits ) {
		List<NativeAd> list = null;
		int count = 0;
		if ( nativeAds.containsKey( placementId ) && nativeAds.get( placementId ) != null ) {
			list = nativeAds.get( placementId );
			count = list.size();
			int configCount = adUnits == null ? 0 : adUnits.size();
			if ( configCount > count ) {
				for ( int i = 0, c = configCount - count; i < c; i++ ) {
					list.add( null );
				}
			}
		} else {
			if ( adUnits == null || adUnits.size() == 0 )
				return;
			list = new ArrayList<>();
			for ( int i = 0, c = adUnits.size(); i < c; i++ ) {
				list.add( null );
			}
		}
		nativeAds.put( placementId, list );

	}

	private boolean hasNativeAdAt( String placementId, int index ) {
		if ( TextUtils.isEmpty( placementId ) )
			return false;

		List<NativeAd> list = nativeAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return false;
		if ( index >= list.size() ) return false;
		return ( list != null && list.get( index ) != null );
	}

	public int countNativeAds( String placementId ) {
		if ( TextUtils.isEmpty( placementId ) )
			return 0;

		List<NativeAd> list = nativeAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return 0;
		int count = 0;
		for ( int i = 0; i < list.size(); i++ ) {
			NativeAd ad = list.get( i );
			boolean valid = ad != null;
			if ( valid ) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Same sizing rule as ensureNoxSlots, applied to the rewarded video pool.
	 */
	public void ensureRewardedVideoSlots( String placementId, List<AdUnitEntity> adUnits ) {
		List<RewardedVideoAd> list = null;
		int count = 0;
		if ( rewardedVideoAds.containsKey( placementId ) && rewardedVideoAds.get( placementId ) != null ) {
			list = rewardedVideoAds.get( placementId );
			count = list.size();
			int configCount = adUnits == null ? 0 : adUnits.size();
			if ( configCount > count ) {
				for ( int i = 0, c = configCount - count; i < c; i++ ) {
					list.add( null );
				}
			}
		} else {
			if ( adUnits == null || adUnits.size() == 0 )
				return;
			list = new ArrayList<>();
			for ( int i = 0, c = adUnits.size(); i < c; i++ ) {
				list.add( null );
			}
		}
		rewardedVideoAds.put( placementId, list );
	}

	private boolean hasRewardedVideoAdAt( String placementId, int index ) {
		if ( TextUtils.isEmpty( placementId ) )
			return false;

		List<RewardedVideoAd> list = rewardedVideoAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return false;
		if ( index >= list.size() ) return false;
		return ( list != null && list.get( index ) != null );
	}

	public int countRewardedVideoAds( String placementId ) {
		if ( TextUtils.isEmpty( placementId ) )
			return 0;

		List<RewardedVideoAd> list = rewardedVideoAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return 0;
		int count = 0;
		for ( int i = 0; i < list.size(); i++ ) {
			RewardedVideoAd ad = list.get( i );
			boolean valid = ad != null;
			if ( valid ) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Only entries that are also NativeAd instances are checked with isNativeAdValid, and a failed
	 * check empties that slot, so this query changes the pool. Other non-null entries count as
	 * usable without any check. A null slot fails instanceof and stays uncounted.
	 */
	public boolean hasValidNoxAd( String placementId ) {
		if ( TextUtils.isEmpty( placementId ) )
			return false;

		List<NoxAd> list = noxAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return false;
		int count = 0;
		for ( int i = 0; i < list.size(); i++ ) {
			NoxAd ad = list.get( i );
			boolean valid = ad != null;
			if ( ad instanceof NativeAd ) {
				valid = AdPlacementManager.getInstance()
						.isNativeAdValid( ad.getAdId() );
				if ( !valid ) {
					list.set( i, null );
				}
			}

			if ( valid ) {
				count++;
			}
		}
		return count != 0;
	}

	/**
	 * Unlike countAds, this asks AdPlacementManager whether the stored ads are still usable, and
	 * for native and nox placements it clears the slots that fail.
	 */
	public boolean hasAd( String placementId ) {
		PlacementEntity entity = ConfigCache.getInstance().getPlacement( placementId );
		if ( entity != null ) {
			switch ( entity.getAdType() ) {
				case 5:
					return hasValidInterstitialAd( placementId );
				case 2:
					return hasValidNativeAd( placementId );
				case 3:
					return hasValidRewardedVideoAd( placementId );
				case 4:
					return hasValidNoxAd( placementId );
			}
		}
		return false;
	}

	/**
	 * Ads that fail isInterstitialAdAvailable are counted out but left in their slots, so
	 * countInterstitialAds and pollInterstitialAd can still return them.
	 */
	public boolean hasValidInterstitialAd( String placementId ) {
		if ( TextUtils.isEmpty( placementId ) )
			return false;

		List<InterstitialAd> list = interstitialAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return false;
		int count = 0;
		for ( int i = 0; i < list.size(); i++ ) {
			InterstitialAd ad = list.get( i );
			boolean valid = ad != null;
			if ( valid ) {
				valid = AdPlacementManager.getInstance()
						.isInterstitialAdAvailable( ad.getAdId() );
			}
			if ( valid ) {
				count++;
			}
		}
		return count != 0;
	}

	/**
	 * Native ads that fail isNativeAdValid are removed from their slots. For example, slots [a, b]
	 * with b invalid become [a, null], and the method returns true.
	 */
	public boolean hasValidNativeAd( String placementId ) {
		if ( TextUtils.isEmpty( placementId ) )
			return false;

		List<NativeAd> list = nativeAds
				.get( placementId );
		if ( list == null || list.size() == 0 )
			return false;
		int count = 0;
		for ( int i = 0; i < list.size(); i++ ) {
			NativeAd ad = list.get( i );
			boolean valid = ad != null;
			if ( valid ) {
				valid = AdPlacementManager.getInstance()
						.isNativeAdValid( ad.getAdId() );
				if ( !valid ) {
					list.set( i, null );
				}
			}

			if ( valid ) {
				count++;
			}
		}
		return count != 0;
	}

	/**
	 * As with interstitials, unavailable rewarded videos are not counted but stay in the pool.
	 */
	public boolean hasValidRewardedVideoAd( String placementId ) {
		if ( TextUtils.isEmpty( placementId ) )
			return false;

		List<RewardedVideoAd> list = rewardedVideoAds.get( placementId );
		if ( list == null || list.size() == 0 )
			return false;
		int count = 0;
		for ( int i = 0; i < list.size(); i++ ) {
			RewardedVideoAd ad = list.get( i );
			boolean valid = ad != null;
			if ( valid ) {
				valid = AdPlacementManager.getInstance()
						.isRewardedVideoAdAvailable( ad.getAdId() );
			}
			if ( valid ) {
				count++;
			}
		}
		return count != 0;
	}

	/**
	 * Hands out the first non-null slot in index order and empties it, so the same ad is never
	 * returned twice. The list keeps its size, so setNoxAd can refill that index later. For [null,
	 * a, b] it returns a and leaves [null, null, b]; with no entry or only empty slots it returns
	 * null. No validity check is made.
	 */
	public NoxAd pollNoxAd( String placementId ) {
		if ( noxAds.containsKey( placementId ) ) {
			List<NoxAd> list = noxAds.get( placementId );
			if ( list != null && list.size() > 0 ) {
				for ( int i = 0; i < list.size(); i++ ) {
					NoxAd ad = list.get( i );
					if ( ad != null ) {
						list.set( i, null );
						return ad;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same first-non-null rule as pollNoxAd; with no availability check, an ad that
	 * hasValidInterstitialAd skipped can still be returned.
	 */
	public InterstitialAd pollInterstitialAd( String placementId ) {
		if ( interstitialAds.containsKey( placementId ) ) {
			List<InterstitialAd> list = interstitialAds.get( placementId );
			if ( list != null && list.size() > 0 ) {
				for ( int i = 0; i < list.size(); i++ ) {
					InterstitialAd ad = list.get( i );
					if ( ad != null ) {
						list.set( i, null );
						return ad;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same first-non-null rule as pollNoxAd; only slots already emptied by hasValidNativeAd are
	 * skipped as invalid.
	 */
	public NativeAd pollNativeAd( String placementId ) {
		if ( nativeAds.containsKey( placementId ) ) {
			List<NativeAd> list = nativeAds.get( placementId );
			if ( list != null && list.size() > 0 ) {
				for ( int i = 0; i < list.size(); i++ ) {
					NativeAd ad = list.get( i );
					if ( ad != null ) {
						list.set( i, null );
						return ad;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same first-non-null rule as pollNoxAd, with no availability check.
	 */
	public RewardedVideoAd pollRewardedVideoAd( String placementId ) {
		if ( rewardedVideoAds.containsKey( placementId ) ) {
			List<RewardedVideoAd> list = rewardedVideoAds.get( placementId );
			if ( list != null && list.size() > 0 ) {
				for ( int i = 0; i < list.size(); i++ ) {
					RewardedVideoAd ad = list.get( i );
					if ( ad != null ) {
						list.set( i, null );
						return ad;
					}
				}
			}
		}
		return null;
	}
}
