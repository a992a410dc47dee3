/*
 * Routes ad loading, showing and readiness checks for a placement to one of two backends, chosen
 * by the channel name ConfigCache holds for that placement. One channel name goes to
 * AdCacheRouter, two others go to MediationManagerHelper along with the channel name, and any
 * other name is reported as a failure to the listener if one was given. isAdReady copes with
 * missing configuration by asking ConfigCache to fetch it. On success, PlacementCallback calls
 * preloadPlacement, which picks the load method from the placement's ad type.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log2.DebugLog;

public class AdCacheManager {
    /**
     * Lazily created without synchronization, like LowPoolAdCache.
     */
    private static AdCacheManager instance = null;

    /**
     * Returns the shared instance. The constructor is also public, so separately built managers
     * can exist, but preloadPlacement always routes its loads through this shared one.
     */
    public static AdCacheManager getInstance() {
        if ( instance == null ) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public AdCacheManager() {
    }

    // ad types: 2 native, 3 rewarded video, 4 nox, 5 interstitial
    final void preloadPlacement( String placementId ) {
        PlacementEntity entity =
                ConfigCache.getInstance()
                        .getPlacement( placementId );
        ConfigRequestTempEntity temp = ConfigCache.getInstance().getTempConfig( placementId );
        if ( entity == null || temp == null ) {
            return;
        }

        switch ( entity.getAdType() ) {
            case 5:
                AdCacheManager.getInstance()
                        .loadInterstitialAd( placementId, null );
                break;
            case 2:
                AdCacheManager.getInstance()
                        .loadNativeAd( temp.getNativeType(),
                                temp.getAdSize(),
                                placementId,
                                null );
                break;
            case 3:
                AdCacheManager.getInstance()
                        .loadRewardedVideoAd( placementId, null );
                break;
            case 4:
                AdCacheManager.getInstance()
                        .loadNoxAd( temp.getAdSize(), placementId, temp.getNativeType(), null );
                break;
        }
    }

    /**
     * Switching on a null String throws NullPointerException, so this and every routing method
     * below needs getChannelName to return a non-null name. For an unmatched channel, a non-null
     * listener gets startFailed with code -1; with a null listener the call ends silently.
     */
    public void loadNativeAd( int nativeType, AdSize expectSize, String placementId, final OnAdCacheStartListener listener ) {
        final String channelName = ConfigCache.getInstance().getChannelName( placementId );
        switch ( channelName ) {
            case "Telnono":
                DebugLog.log( "mediation branch: TelnoNo" );
                AdCacheRouter.getInstance().startCache( nativeType, expectSize, placementId, listener );
                break;
            case "IronSource":
            case "AppLovin":
                MediationManagerHelper.getInstance().loadNative( channelName, nativeType, expectSize, placementId, listener );
                break;
            default:
                DebugLog.log( "mediation branch: IronSource,unrealized" );
                if ( listener != null )
                    listener.startFailed( -1, "not support mediation branch" );
                break;
        }
    }

    /**
     * The argument order differs from loadNativeAd, with size first and native type third, and
     * AdCacheRouter.startNativeCache takes that same order, so the two must not be swapped. The
     * mediated branch does not pass nativeType on.
     */
    public void loadNoxAd( AdSize expectSize, String placementId, int nativeType, final OnAdCacheStartListener listener ) {
        final String channelName = ConfigCache.getInstance().getChannelName( placementId );
        switch ( channelName ) {
            case "Telnono":
                // Nox placements from the Telnono channel are cached through the native path.
                // Mediated channels load them as banners.
                AdCacheRouter.getInstance().startNativeCache( expectSize, placementId, nativeType, listener );
                break;
            case "IronSource":
            case "AppLovin":
                MediationManagerHelper.getInstance().loadBanner( channelName, expectSize, placementId, listener );
                break;
            default:
                if ( listener != null )
                    listener.startFailed( -1, "not support mediation branch" );
                break;
        }
    }

    /**
     * Both branches hand the listener straight to the backend, so success and failure reporting is
     * left to AdCacheRouter or MediationManagerHelper; only the unmatched-channel case reports
     * from here.
     */
    public void loadInterstitialAd( final String placementId, final OnAdCacheStartListener listener ) {
        final String channelName = ConfigCache.getInstance().getChannelName( placementId );
        switch ( channelName ) {
            case "Telnono":
                AdCacheRouter.getInstance().startCacheByPlacement( placementId, listener );
                break;
            case "IronSource":
            case "AppLovin":
                MediationManagerHelper.getInstance().loadInterstitial( channelName, placementId, listener );
                break;
            default:
                if ( listener != null )
                    listener.startFailed( -1, "not support mediation branch" );
                break;
        }
    }

    /**
     * Nothing here checks readiness before showing, so a show on a placement with no cached ad is
     * left to the backend. An unmatched channel is reported through onInterstitialError with code
     * -1 rather than startFailed.
     */
    public void showInterstitialAd( final String placementId, final OnInterstitialShowListener listener ) {
        final String channelName = ConfigCache.getInstance().getChannelName( placementId );
        switch ( channelName ) {
            case "Telnono":
                AdCacheRouter.getInstance().showInterstitial( placementId, listener );
                break;
            case "IronSource":
            case "AppLovin":
                MediationManagerHelper.getInstance().showInterstitial( channelName, placementId, listener );
                break;
            default:
                if ( listener != null )
                    listener.onInterstitialError( -1, "not support mediation branch" );
                break;
        }
    }

    /**
     * Mirrors showInterstitialAd, reporting an unmatched channel through onRewardedVideoError with
     * code -1.
     */
    public void showRewardedVideoAd( final String placementId, final OnRewardedVideoShowListener listener ) {
        final String channelName = ConfigCache.getInstance().getChannelName( placementId );
        switch ( channelName ) {
            case "Telnono":
                AdCacheRouter.getInstance().showRewardedVideo( placementId, listener );
                break;
            case "IronSource":
            case "AppLovin":
                MediationManagerHelper.getInstance().showRewardedVideo( channelName, placementId, listener );
                break;
            default:
                if ( listener != null )
                    listener.onRewardedVideoError( -1, "not support mediation branch" );
                break;
        }
    }

    /**
     * Returns false at once rather than waiting when the placement's configuration is missing. In
     * that case it starts a config request whose PlacementCallback preloads the placement on
     * success, so a later call can find an ad ready. Each such call passes a new callback, and an
     * unmatched channel also yields false.
     */
    public boolean isAdReady( final String placementId ) {
        boolean has = ConfigCache.getInstance().hasPlacement( placementId );
        if ( !has ) {
            // config not loaded yet: request it and preload once it arrives
            ConfigCache.getInstance().requestConfig( placementId, new PlacementCallback( this, placementId ) );
            return false;
        }

        boolean ready = false;
        final String channelName = ConfigCache.getInstance().getChannelName( placementId );
        switch ( channelName ) {
            case "Telnono":
                ready = AdCacheRouter.getInstance().isAdReady( placementId );
                break;
            case "IronSource":
            case "AppLovin":
                ready = MediationManagerHelper.getInstance().isAdAvailable( channelName, placementId );
                break;
            default:
                break;
        }
        return ready;
    }

    public void loadRewardedVideoAd( final String placementId, final OnAdCacheStartListener listener ) {
        final String channelName = ConfigCache.getInstance().getChannelName( placementId );
        switch ( channelName ) {
            case "Telnono":
                // Telnono rewarded video goes through reloadCache rather than a start call like
                // the other types.
                AdCacheRouter.getInstance().reloadCache( placementId, listener );
                break;
            case "IronSource":
            case "AppLovin":
                MediationManagerHelper.getInstance().loadRewardedVideo( channelName, placementId, listener );
                break;
            default:
                if ( listener != null )
                    listener.startFailed( -1, "not support mediation branch" );
                break;
        }
    }
}
