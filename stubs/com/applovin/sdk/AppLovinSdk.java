// A stand-in for the AppLovin SDK 9.x (with MAX), which can't be had here: only what the SDK's code calls.
package com.applovin.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.applovin.StubHooks;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdService;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final String packageName;
    private boolean enabled;
    private int loads;

    private AppLovinSdk(Context context) {
        packageName = context.getPackageName();
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context).enabled = true;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        initializeSdk(context);
        StubHooks.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {
        }));
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The provider is ignored in this stub, whereas AppLovin records it as the SDK's mediation
     * provider.
     */
    public void setMediationProvider(String provider) {
    }

    /**
     * Does nothing here, whereas AppLovin opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
    }

    public AppLovinAdService getAdService() {
        return (zoneId, listener) -> {
            int error = StubHooks.takeLoadError();
            long id = ++loads;
            StubHooks.post(() -> {
                if (error != 0) {
                    listener.failedToReceiveAd(error);
                } else {
                    listener.adReceived(() -> id);
                }
            });
        };
    }

    public AppLovinNativeAdService getNativeAdService() {
        return listener -> {
            int error = StubHooks.takeLoadError();
            NativeAd ad = new NativeAd(++loads, packageName);
            StubHooks.post(() -> {
                if (error != 0) {
                    listener.onNativeAdsFailedToLoad(error);
                } else {
                    StubHooks.lastNativeAd = ad;
                    listener.onNativeAdsLoaded(Collections.singletonList(ad));
                }
            });
        };
    }

    /** A native ad numbered by the load that asked for it; its icon and image are a plain colour. */
    private static final class NativeAd implements AppLovinNativeAd {
        private final int number;
        private final String packageName;
        private final String art;

        NativeAd(int number, String packageName) {
            this.number = number;
            this.packageName = packageName;
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(30, 136, 229));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            art = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        }

        @Override
        public String getTitle() {
            return "Native ad " + number;
        }

        @Override
        public String getDescriptionText() {
            return "Native ad " + number + " for " + packageName;
        }

        @Override
        public String getIconUrl() {
            return art;
        }

        @Override
        public String getImageUrl() {
            return art;
        }

        /**
         * Always reports success with a made-up path and sends nothing, whereas AppLovin fires a
         * real impression postback.
         */
        @Override
        public void trackImpression(AppLovinPostbackListener listener) {
            StubHooks.post(() -> listener.onPostbackSuccess("impression/" + number));
        }

        @Override
        public void launchClickTarget(Context context) {
            // No landing page here.
        }
    }
}
