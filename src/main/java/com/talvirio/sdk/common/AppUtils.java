package com.talvirio.sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.open.exception.AdLinkException;
import com.talvirio.sdk.open.market.MarketOpener;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.utils.LoadingDialogUtils;
import com.talvirio.sdk.utils.RedirectUtils;

public class AppUtils {

    /**
     * Returns null when the package manager does not know this package, so callers must check for
     * null.
     */
    public static PackageInfo getPackageInfo(Context context, int flag) {
        PackageManager manager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = manager.getPackageInfo(context.getPackageName(), flag);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    /**
     * A null PackageInfo makes the label lookup throw, and that ends up as the empty string rather
     * than an exception.
     */
    public static String getAppName(Context context) {

        try {

            PackageInfo packInfo = getPackageInfo(context, 0);

            return packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();

        } catch (Exception e) {

            return "";
        }

    }

    public static void openAd(Context context, NoxAd ad, OnAdClickOpenListener listener) {
        // The dialog is shown on the caller's thread before the new thread starts, so it is
        // already up while OpenAdTask runs.
        LoadingDialogUtils.show(context);
        new Thread(new OpenAdTask(context, ad, listener)).start();
    }

    /**
     * Every failure path dismisses the loading dialog, with or without a listener.
     */
    public static void openAdLink(Context context, NoxAd ad, OnAdClickOpenListener listener, int redirectTimes) {
        if (ad == null || TextUtils.isEmpty(ad.getPlacementId())) {
            LoadingDialogUtils.dismiss();
            if (listener != null) {
                listener.openFailed(-1, "placement info error");
            }
            return;
        }

        String placementId = ad.getPlacementId();

        // The placement is looked up in the shared AdPlacementManager singleton; a placement that
        // was never loaded there gives 2002.
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);

        if (placement == null) {
            LoadingDialogUtils.dismiss();
            if (listener != null) {
                listener.openFailed(2002, AiadMessage.getMsg(context, 2002));
            }
            return;
        }

        String url = null;
        // Ad types 1 and 4 are looked up by placement id, and types 2, 3 and 5 by ad id; a native
        // ad (also a native template on a banner placement) as type 2. Only 2 and 5 reject an
        // empty ad id; an unknown type leaves url null.
        if (placement.getAdType() == 1) {
            VideoAd videoSource = AdPlacementManager.getInstance().getCurrentVideoPlacementSource(placementId);
            if (videoSource != null && videoSource.getEntity() != null) {
                url = videoSource.getEntity().getClickThrough();
            }
        } else if (placement.getAdType() == 4 && !(ad instanceof NativeAd)) {
            BannerAd bannerAd = AdPlacementManager.getInstance().getCurrentBannerPlacementSource(placementId);
            if (bannerAd != null) {
                url = bannerAd.getClickThrough();
            }
        } else if (placement.getAdType() == 3) {
            RewardedVideoAd rewardVideoAd = AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource(ad.getAdId());
            if (rewardVideoAd != null && rewardVideoAd.getEntity() != null) {
                url = rewardVideoAd.getEntity().getClickThrough();
            }
        } else if (placement.getAdType() == 2 || ad instanceof NativeAd) {
            if (TextUtils.isEmpty(ad.getAdId())) {
                LoadingDialogUtils.dismiss();
                if (listener != null) {
                    listener.openFailed(2002, AiadMessage.getMsg(context, 2002));
                }
                return;
            }
            NativeAd nativeAd = AdPlacementManager.getInstance().getCurrentNativePlacementSource(ad.getAdId());
            if (nativeAd != null) {
                url = nativeAd.getLinkUrl();
            }
        } else if (placement.getAdType() == 5) {
            if (TextUtils.isEmpty(ad.getAdId())) {
                LoadingDialogUtils.dismiss();
                if (listener != null) {
                    listener.openFailed(2002, AiadMessage.getMsg(context, 2002));
                }
                return;
            }
            InterstitialAd interstitialAd = AdPlacementManager.getInstance().getCurrentInterstitialPlacementSource(ad.getAdId());
            if (interstitialAd != null) {
                if(interstitialAd.getVideoSource() != null){
                    url = interstitialAd.getVideoSource().getClickThrough();
                }else{
                    url = interstitialAd.getNativeSource().getLinkUrl();
                }
            }
        }

        try {
            LogUtils.logError("BannerContext", "Start Tracker Link : " + url);
            // redirectTimes is passed through to RedirectUtils as given. Any exception from
            // resolving, including AdLinkException, falls to the catch blocks below and ends as
            // 2022.
            final String realUrl = RedirectUtils.resolveRedirects(url, redirectTimes);
            LogUtils.logError("BannerContext", "Open App Url: " + realUrl);

            // isErrorPage also returns true for a null or empty result, so realUrl is non-empty
            // past this check and startsWith cannot see null.
            if (isErrorPage(realUrl)) {
                LoadingDialogUtils.dismiss();
                if (listener != null) {
                    listener.openFailed(2003, AiadMessage.getMsg(context, 2003));
                }
                return;
            }

            boolean ret = false;
            if (realUrl.startsWith("market://")) {
                // No dismiss here: the dialog stays up until OpenResultListener.finish runs for
                // the market open.
                openMarket(context, realUrl, listener);
                return;
            } else {
                ret = openUrl(context, realUrl);
                LoadingDialogUtils.dismiss();
                if (ret) {
                    if (listener != null) {
                        listener.openSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.openFailed(2022, AiadMessage.getMsg(context, 2022));
                    }
                }
                return;
            }
        } catch (AdLinkException ex) {
            ex.printStackTrace();
            LoadingDialogUtils.dismiss();
            if (listener == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogUtils.dismiss();
            if (listener == null) {
                return;
            }
        }
        // Reached only from the two catch blocks, and only with a non-null listener, because both
        // return early when it is null.
        listener.openFailed(2022, AiadMessage.getMsg(context, 2022));
    }

    private static void openMarket(Context context, String url, OnAdClickOpenListener listener) {
        LogUtils.logErrorChunked("AppUtils", "doOpenMarket");
        MarketOpener.getInstance().open(context, url, new OpenResultListener(listener, context));
    }

    /**
     * Returns false instead of throwing when startActivity fails, for example when no activity
     * handles the URI. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
     */
    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isErrorPage(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        int index = keyword.indexOf("?");

        if (index > 0) {
            keyword = keyword.substring(0, index);
        }
        keyword = keyword.trim();
        return keyword.contains("404.html") || keyword.contains("505.html");
    }


    /**
     * get app package name
     */
    public static String getPackageName(Context context) {
        String packageName = null;
        try {
            // Any exception is swallowed, so the result is null in that case.
            packageName = context.getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * 获取应用程序versionCode (内部版本号)
     *
     * @return versionCode
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package is not found.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取应用程序versionName (对外版本号)
     *
     * @return versionName
     */
    public static String getVersionName(Context context) {
        // Stays null when the package is not found.
        String versionName = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
