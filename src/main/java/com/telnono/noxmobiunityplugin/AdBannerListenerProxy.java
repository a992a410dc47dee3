/*
 * Forwards each banner callback from the SDK to a plugin listener, after logging it through
 * PluginUtils.e. A null listener is allowed, and events are then only logged.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.listener.AdBannerListener;

public class AdBannerListenerProxy implements AdBannerListener {

    private static final String TAG = "BannerListenerProxy";

    /**
     * Set once in the constructor; every callback checks it for null before forwarding.
     */
    private NoxAdBannerListener mListener;



    public AdBannerListenerProxy(NoxAdBannerListener listener) {
        this.mListener = listener;
    }


    @Override
    public void onAdLoaded(AiadBanner ad) {
        PluginUtils.e(TAG,"onAdLoaded");
        if(mListener!=null) mListener.onAdLoaded(ad);

    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        // Both error values go into the log line and are then passed on unchanged.
        PluginUtils.e(TAG,"onAdError errorCode:" + errorCode + "---errorMsg:" + errorMsg);
        if(mListener!=null) mListener.onAdError(errorCode, errorMsg);
    }

    @Override
    public void onAdImpression() {
        PluginUtils.e(TAG,"onAdImpression");
        if(mListener!=null) mListener.onAdImpression();
    }

    @Override
    public void onAdClick() {
        PluginUtils.e(TAG,"onAdClick");
        if(mListener!=null) mListener.onAdClick();

    }
}
