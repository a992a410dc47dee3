/*
 * Drives rewarded video ads for the Unity plugin. setListener wraps a NoxRewardVideoAdListener in
 * load and show proxies, and the load, availability and show methods run their SDK calls on the
 * current activity's UI thread. setListener has to be called with a non-null listener before
 * loading or showing, because the fetch callbacks and the show call use the proxies it builds.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class RewardVideoHandler {
    private static final String TAG = "RewardVideoHandler";

    private NoxRewardVideoAdListener rewardVideoAdListener;

    private OnRewardVideoLoadListenerProxy loadListenerProxy;

    private OnRewardVideoShowListenerProxy showListenerProxy;

    public void setListener(NoxRewardVideoAdListener listener) {
        PluginUtils.e(TAG, "setListener");
        rewardVideoAdListener = listener;
        // A null listener leaves any proxies from an earlier call in place, so the old listener
        // keeps receiving events.
        if (rewardVideoAdListener != null) {
            loadListenerProxy = new OnRewardVideoLoadListenerProxy(rewardVideoAdListener);
            showListenerProxy = new OnRewardVideoShowListenerProxy(rewardVideoAdListener);
        }
    }

    public void loadRewardVideo(final String placementId) {
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginUtils.e(TAG, "loadRewardVideo---pid:" + placementId);
                TelnonoAdFetcher.build().startRewardedVideoAdFetch(placementId, new OnAdCacheStartListener() {
                    @Override
                    public void startSuccess() {
                        // The cache-start callback carries no ad object, so a newly constructed
                        // AiadVideo is reported as the loaded ad.
                        loadListenerProxy.onLoadSuccess(new AiadVideo());
                    }

                    @Override
                    public void startFailed(int errorCode, String errorMsg) {
                        loadListenerProxy.onLoadFailed(errorCode, errorMsg);
                    }
                });
            }
        });
    }

    public boolean isRewardVideoAvailable(final String placementId) {
        // The SDK is queried on the UI thread; the caller blocks until the answer is ready.
        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Telnono.getInstance().hasAvailableAdSource(placementId);
            }
        });
        // When called from the UI thread itself, runOnUiThread runs the task at once, so get()
        // below returns without waiting on a queued task.
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(futureTask);
        try {
            return futureTask.get();
        } catch (ExecutionException e) {
            // An exception thrown by the SDK query is logged by its cause, and the method then
            // falls through to return false.
            PluginUtils.e("Error", "isRewardVideoAvailable Call has thrown an exception"+e.getCause());
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns false.
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return false;
    }

    public void showRewardVideo(final String placementId) {
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                // showListenerProxy is read when the runnable runs, so a setListener call made
                // before then still takes effect.
                Telnono.getInstance().showRewardedVideoAd(placementId, showListenerProxy);
            }
        };
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(showRunnable);
    }
}
