/*
 * Builds native ad requests, sends them through a NativeManager and turns the server response into
 * NativeAd objects. The loadNativeAd overloads fill an SDKRequestEntity with an optional size, the
 * app key and token, the placement ids and the geo value. The response goes to a
 * NativeLayoutResponseCallback that carries the layout type and the caller's listener.
 * parseNatives2LocalsAndLoad converts each returned ad, stamps it with the bid request id, marks
 * it unshown and registers it with AdPlacementManager. If an ad has a video file, preloading of
 * that file starts.
 */
package com.talvirio.sdk.ads.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.cache.MediaPreloader;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.SDKNativeAd;
import com.talvirio.sdk.entity.SDKNativeAdDataEntity;
import com.talvirio.sdk.entity.SDKNativeAdImage;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.salog.SaLogReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeContext extends BaseContext {

    private static final String TAG = "NativeContext";

    private Map<String, OnNativeAdListener> nativeAdListenerMap = new HashMap<String, OnNativeAdListener>();

    /**
     * Created once in the constructor with this context as owner, and shared by every load call.
     */
    private NativeManager nativeManager;

    public NativeContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        nativeManager = new NativeManager(this);
    }

    /**
     * load native ad
     */
    public void loadNativeAd(final OnNativeAdListener nativeAdListener, final String... pids) {

        // The varargs are copied into a list and passed on with no size. Calling with no ids still
        // sends a request with an empty list.
        List<String> pidList = new ArrayList<String>();
        for (int i = 0; i < pids.length; i++) {
            pidList.add(pids[i]);
        }
        loadNativeAd(null, pidList, nativeAdListener);
    }

    /**
     * load native ad with a layout type
     */
    public void loadNativeAd(final AdSize adSize, final List<String> pids, final int layoutType, final OnNativeAdListener nativeAdListener) {
        // The request is reported as "start" before the entity is built, so it is counted even if
        // building fails.
        SaLogReporter.getInstance().reportAdRequests(pids, "start");
        SDKRequestEntity requestEntity = new SDKRequestEntity();

        // Width and height are set only when a size is given and not empty; otherwise the entity
        // keeps its own defaults.
        if (adSize != null && !adSize.isEmpty()) {
            requestEntity.setW(adSize.getWidth());
            requestEntity.setH(adSize.getHeight());
        }
        // layout types -1 and 4 to 8 are requested as type 2
        int imageLayoutType = layoutType == NativeAd.NATIVE_TYPE_BOTTOM_INSTALL
                || layoutType == NativeAd.NATIVE_TYPE_BOTTOM_INSTALL_2
                || layoutType == NativeAd.NATIVE_TYPE_NATIVE_CARD
                || layoutType == NativeAd.NATIVE_TYPE_CUSTOM
                || layoutType == NativeAd.NATIVE_TYPE_MAGIC_FLOAT
                || layoutType == NativeAd.NATIVE_TYPE_AUTO_FILL_BOTTOM
                ? NativeAd.NATIVE_TYPE_FEED : layoutType;
        // Only the mapped type goes to the server; the original layoutType still reaches the
        // callback. For example, a custom layout is requested as a feed ad but handled as custom
        // when the response arrives.
        requestEntity.initRequestEntity(context, getAppInfo().getAppkey(),
                pids, getAppInfo().getToken(),
                imageLayoutType);

        requestEntity.setGeo(parentContext.getGeo());
        nativeManager.requestNativeAds(requestEntity, new NativeLayoutResponseCallback(this, layoutType, nativeAdListener));

    }

    /**
     * load native ad
     */
    public void loadNativeAd(final AdSize adSize, final List<String> pids, final OnNativeAdListener nativeAdListener) {
        SaLogReporter.getInstance().reportAdRequests(pids, "start");
        SDKRequestEntity requestEntity = new SDKRequestEntity();

        if (adSize != null && !adSize.isEmpty()) {
            requestEntity.setW(adSize.getWidth());
            requestEntity.setH(adSize.getHeight());
        }
        // This overload passes no layout type to initRequestEntity.
        requestEntity.initRequestEntity(context, getAppInfo().getAppkey(),
                pids, getAppInfo().getToken());

        requestEntity.setGeo(parentContext.getGeo());
        // NATIVE_TYPE_NONE tells the callback that no layout was requested.
        nativeManager.requestNativeAds(requestEntity, new NativeLayoutResponseCallback(this, NativeAd.NATIVE_TYPE_NONE, nativeAdListener));
    }

    /**
     * Copies the scalar fields first, then fills images, extra data and video. It always returns a
     * new object.
     */
    private NativeAd parseNative2Local(SDKNativeAd sdkNativeAd) {
        NativeAd nativeAd = new NativeAd();
        nativeAd.setPlacementId(sdkNativeAd.getPlacementId());
        nativeAd.setTitle(sdkNativeAd.getTitle());
        nativeAd.setClicktrackers(sdkNativeAd.getClicktrackers());
        nativeAd.setImptrackers(sdkNativeAd.getImptrackers());
        nativeAd.setLinkUrl(sdkNativeAd.getLinkUrl());
        nativeAd.setAdType(sdkNativeAd.getAdType());
        nativeAd.setImpId(sdkNativeAd.getImpid());

        fillImgsInfo(nativeAd, sdkNativeAd.getImgs());
        fillExtraData(nativeAd, sdkNativeAd.getDatas());
        fillVideoData(nativeAd, sdkNativeAd.getVideos());
        return nativeAd;
    }

    /**
     * Type-1 images set the icon, and the first one wins. Every other type goes into the image
     * list in order. For example, images [type1 A, type1 B, type2 C] give icon A and images [C]. A
     * null or empty list leaves the image URLs unset rather than setting an empty list.
     */
    private void fillImgsInfo(NativeAd nativeAd, ArrayList<SDKNativeAdImage> imgs) {
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        ArrayList<String> imgUrls = new ArrayList<String>();
        LogUtils.logErrorChunked(TAG, "fillImgsInfo");

        for (int i = 0; i < imgs.size(); i++) {
            SDKNativeAdImage imgInfo = imgs.get(i);

            LogUtils.logErrorChunked(TAG, "fillImgsInfo----w:" + imgInfo.getW() + "---H:" + imgInfo.getH());
            if (imgInfo.getType().intValue() == 1) {
                LogUtils.logErrorChunked(TAG, "fillImgsInfo---equal");
                if (TextUtils.isEmpty(nativeAd.getIconUrl())) {
                    LogUtils.logErrorChunked(TAG, "fillImgsInfo---fillIcon");
                    nativeAd.setIconUrl(imgInfo.getUrl());
                }

            } else {
                LogUtils.logErrorChunked(TAG, "fillImgsInfo----fillimg");
                imgUrls.add(imgInfo.getUrl());
            }
        }
        nativeAd.setImageUrls(imgUrls);
    }

    private void fillExtraData(NativeAd nativeAd, ArrayList<SDKNativeAdDataEntity> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            SDKNativeAdDataEntity dataEntity = datas.get(i);
            setExtraData(nativeAd, dataEntity);
        }
    }

    /**
     * Type 2 sets the description and type 3 sets the rating; other types are ignored. A later
     * entry of the same type overwrites an earlier one.
     */
    private void setExtraData(NativeAd nativeAd, SDKNativeAdDataEntity dataEntity) {
        int type = dataEntity.getType();
        switch (type) {
            case 2:
                nativeAd.setDesc(dataEntity.getValue());
                break;
            case 3:
                nativeAd.setRating(dataEntity.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Only the first video entry is used, and any further entries are ignored.
     */
    private void fillVideoData(NativeAd nativeAd, ArrayList<SDKVideoAdEntity> vastXmlJson) {
        if (vastXmlJson == null || vastXmlJson.size() == 0) {
            return;
        }
        SDKVideoAdEntity videoEntity = vastXmlJson.get(0);
        nativeAd.setVideoUrl(videoEntity.getMediaFile());
        // A width or height that is missing or not a number leaves that size at 0.
        try {
            // If the width throws, the height line does not run either, so a bad width leaves both
            // sizes unset.
            nativeAd.setVideoWidth(Integer.valueOf(videoEntity.getMediaFileWidth()));
            nativeAd.setVideoHeight(Integer.valueOf(videoEntity.getMediaFileHeight()));
        } catch (NumberFormatException e) {
        }

        // Preloading starts only when there is a media file URL. It runs asynchronously through
        // MediaPreloader, and its result goes to VideoPreloadCallback, which holds this context.
        if (!TextUtils.isEmpty(videoEntity.getMediaFile())) {
            List<String> videoUrls = new ArrayList<String>();
            videoUrls.add(videoEntity.getMediaFile());
            MediaPreloader mediaPreloader = new MediaPreloader();
            mediaPreloader.execute(context, videoUrls, new VideoPreloadCallback(this));
        }
    }

    /**
     * Returns null when the response or its ad list is null; otherwise it returns a list, which
     * can be empty. Each ad is registered in AdPlacementManager under its placement id as it is
     * converted, so the registry is filled before the list is returned.
     */
    final List<NativeAd> parseNatives2LocalsAndLoad(SDKNativeAdResponseEntity response) {

        if (null == response) {
            return null;
        }
        List<SDKNativeAd> sdkNativeAds = response.getNativeAds();
        if (null == sdkNativeAds) {
            return null;
        }
        List<NativeAd> nativeAds = new ArrayList<NativeAd>();
        for (SDKNativeAd sdkNativeAd : sdkNativeAds) {

            NativeAd natives = parseNative2Local(sdkNativeAd);
            if (null != natives) {
                natives.setBidRequestId(response.getBidRequestId());
                natives.setShowed(false);
                nativeAds.add(natives);
                AdPlacementManager.getInstance().addNativePlacementSource(natives.getPlacementId(), natives);
            }


        }
        return nativeAds;
    }
}
