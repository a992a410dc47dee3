/*
 * Handles full-screen video ads. setListener wraps a NoxVideoAdListener in load and show proxies.
 * The availability check queries the SDK on the calling thread, while showing is posted to the UI
 * thread. Loading makes no SDK call here and only logs the placement.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.export.listener.OnVideoLoadListener;
import com.talvirio.sdk.export.listener.OnVideoShowListener;

public class VideoHandler {
    private static final String TAG = "VideoHandler";

    private NoxVideoAdListener videoAdListener;

    private OnVideoLoadListener loadListener;

    private OnVideoShowListener showListener;

    public void setListener(NoxVideoAdListener listener) {
        PluginUtils.e(TAG, "setListener");
        videoAdListener = listener;
        // A null listener keeps the previously built proxies. If no listener was ever set,
        // showListener stays null and the not-ready report below is skipped.
        if (videoAdListener != null) {
            loadListener = new OnVideoLoadListenerProxy(videoAdListener);
            showListener = new OnVideoShowListenerProxy(videoAdListener);
        }
    }

    public void loadFullScreenVideo(String placement) {
        PluginUtils.e(TAG, "loadFullScreenVideo---pid:" + placement);
    }

    public boolean isFullScreenVideoAvailable(String placement) {
        return Telnono.getInstance().isFullScreenVideoAvailable(placement);
    }

    public void showFullScreenVideo(final String placementId) {
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                // Availability is checked again at run time on the UI thread. When it is false,
                // code -1 and its message go through the show proxy (logged, then forwarded), and
                // nothing is shown.
                boolean available = Telnono.getInstance().isFullScreenVideoAvailable(placementId);
                if (!available) {
                    if (showListener != null) {
                        showListener.onVideoError(-1, "The video is not ready");
                    }
                    return;
                }
                PluginUtils.e(TAG, "showFullScreenVideo---pid:" + placementId);
                Telnono.getInstance().showFullScreenVideo(placementId, showListener);
            }
        };
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(showRunnable);
    }
}
