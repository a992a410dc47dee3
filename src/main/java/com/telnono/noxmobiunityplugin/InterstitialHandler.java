/*
 * Bridges interstitial ads between a Unity-side NoxInterstitialListener and the Telnono SDK.
 * setListener wraps the listener in load and show proxies. Later calls hand those proxies to the
 * SDK, so setListener must be called with a non-null listener before loading or showing. Loading,
 * the availability check and showing all run their SDK work on the current Unity activity's UI
 * thread. The availability check blocks its caller until that work finishes.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class InterstitialHandler {

    private static final String TAG = "InterstitialHandler";

    /**
     * Built by setListener and used directly in the fetch callbacks, so a load started before a
     * non-null setListener fails when its callback fires.
     */
    private OnInterstitialLoadListener loadListener;

    private OnInterstitialShowListener showListener;

    private NoxInterstitialListener interstitialAdListener;

    public void setListener(NoxInterstitialListener listener){
        PluginUtils.e(TAG, "setListener");
        this.interstitialAdListener = listener;

        // A null listener only clears interstitialAdListener; proxies built for an earlier
        // listener stay in place and keep receiving callbacks.
        if(this.interstitialAdListener != null){
            loadListener = new OnInterstitialLoadListenerProxy(interstitialAdListener);
            showListener = new OnInterstitialShowListenerProxy(interstitialAdListener);
        }
    }

    public void loadInterstitial(final String placementId){
        PluginUtils.e(TAG, "loadInterstitial---pid:"+placementId);
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TelnonoAdFetcher.build().startInterstitialAdFetch(placementId, new OnAdCacheStartListener() {
                    @Override
                    public void startSuccess() {
                        // Success is reported with a newly constructed AiadInterstitial, not with
                        // an object handed back by the fetch.
                        loadListener.onInterstitialLoadSuccess(new AiadInterstitial());
                    }

                    @Override
                    public void startFailed(int errorCode, String errorMessage) {
                        loadListener.onInterstitialLoadFailed(errorCode, errorMessage);
                    }
                });
            }
        });

    }

    public boolean isInterstitialAvailable(final String placementId){

        // The SDK query runs on the UI thread, and the FutureTask carries its boolean back to the
        // calling thread.
        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Telnono.getInstance().hasAvailableAdSource(placementId);
            }
        });

        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(futureTask);

        try {
            // Blocks until the UI thread runs the task. When called on the UI thread itself,
            // runOnUiThread runs the task at once, so get returns without waiting.
            return futureTask.get();
        } catch (ExecutionException e) {
            PluginUtils.e("Error", "isInterstitialAvailable Call has thrown an exception" + e.getCause());
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // further up can still see it.
            Thread.currentThread().interrupt();
        }
        // Reached only after an exception or an interrupt, so any failure reads as "not
        // available".
        return false;
    }

    public void showInterstitial(final String placementId){
        Runnable runOnUiTask = new Runnable() {
            @Override
            public void run() {
                PluginUtils.e(TAG, "showInterstitial---pid:" + placementId);
                Telnono.getInstance().showInterstitialAd(placementId, showListener);
            }
        };

        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(runOnUiTask);
    }

}
