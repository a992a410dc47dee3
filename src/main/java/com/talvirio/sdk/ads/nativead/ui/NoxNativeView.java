/*
 * A FrameLayout that takes a cached native ad for a placement and hands itself to the matching
 * network adapter to render it, logging the show, impression, click and error steps through
 * FirebaseLog. Each public show or refreshAd call wraps the caller's listener in a tracking
 * listener and goes through realShow. realShow records the placement id, takes an ad from the pool
 * or from the cache depending on the placement's policy code, and remembers that ad in
 * nativeAdList. Style values come from XML in the constructor or from the setters, are exposed
 * through getters, and are copied into an icon template view by fillExtraNative. destroyAd must be
 * called when the view is finished: it detaches the waiting cache listeners for every recorded
 * placement and tears down each remembered ad.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.R;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.nativead.ui.telnono.NoxNativeIconView;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.mediation.AdPoolManager;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoxNativeView extends FrameLayout {

    private static final String TAG = "NoxNativeView";

    private int titleColor = Color.WHITE;

    private int backgroundColor = Color.TRANSPARENT;

    private int callToActionBgColor = Color.TRANSPARENT;

    private int callToActionTextColor = Color.TRANSPARENT;

    /**
     * The constructor overwrites this from the title_size attribute, which uses the same 12 as its
     * default. getDimension returns pixels, so this plain 12 is 12 px and is not scaled by
     * density.
     */
    private float titleSize = 12;

    private float innerPadding = 0;

    /**
     * These four defaults of 10 are replaced in initAttr, either by icon_margin for all four sides
     * or by each per-side attribute.
     */
    private float iconLeftMargin = 10;

    private float iconTopMargin = 10;

    private float iconRightMargin = 10;

    private float iconBottomMargin = 10;

    private int iconRoundCorner = 0;

    private float iconWidth = 0;

    private int titleLines = 1;

    private float iconCallToActionLeftMargin = 0;

    private float iconCallToActionTopMargin = 0;

    private float iconCallToActionRightMargin = 0;

    private float iconCallToActionBottomMargin = 0;

    private float callToActionTextSize = 0;

    /**
     * Drawable resource id for the call-to-action background; 0 means no resource has been set.
     */
    private int callToActionBackgroundDrawable = 0;


    private int backgroundDrawableId = 0;

    private float adFlagWidth = 0;

    private float adFlagHeight = 0;

    private NativeAd currentNativeAd;

    /**
     * Holds the ad that realShow took most recently. The click callback reads this field at click
     * time, so it always refers to the latest ad taken, even when several shows have run on this
     * view.
     */
    NativeAd nativeAd = null;

    /**
     * Holds every ad that realShow took, whether or not an adapter was found for it. destroyAd
     * tears down each of these, and refreshAd removes the entries for the placement it refreshes.
     */
    private List<NativeAd> nativeAdList = new ArrayList<>();


    Context context;

    /**
     * realShow appends to this list on every call, so the same id can appear more than once.
     * refreshAd removes only one occurrence per call.
     */
    private List<String> placementIds = new ArrayList<>();

    /**
     * True after a direct show call and false after refreshAd. It decides whether the show and
     * impression steps are tracked as step events or as refresh events.
     */
    private boolean isCalledShow = true;

    public NoxNativeView(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both lead here. The context field must be assigned
     * before initAttr runs, because initAttr reads its attributes through that field.
     */
    public NoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttr(attrs);

    }


    //多布局全部销毁
    private void destroyAllAd(NativeAd nativeAd) {

        LogUtils.logErrorChunked(TAG, "destroy ad start");

        // If the ad is null or lacks a network name, ad id or placement id, nothing is torn down,
        // not even its listeners.
        if (nativeAd == null) {
            return;
        }

        String adTag = nativeAd.getNetworkSourceName();
        String idKey = nativeAd.getAdId();
        String placementId = nativeAd.getPlacementId();

        if (TextUtils.isEmpty(adTag) || TextUtils.isEmpty(idKey) || TextUtils.isEmpty(placementId)) {
            return;
        }

        //1.adapter 移除监听 销毁adapter
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adTag);
        // The adapter is looked up by network name. When none is available the ad object is not
        // destroyed, but its registry and template listeners are still removed.
        if (adapter != null) {
            adapter.destroyNativeAd(nativeAd);
        }
        //2.placementmanager 移除监听listener
        AdPlacementManager.getInstance().removeTelnonoNative(idKey);

        Telnono.getInstance().removeTemplateNativeListener(placementId);


        LogUtils.logErrorChunked(TAG, "destroy ad end ");
    }

    /**
     * Builds an icon template view from this view's style fields, replaces every child with it,
     * and asks it to render the ad. Any template type other than icon is rejected with code -1
     * before the view hierarchy is touched.
     */
    private void fillExtraNative(AiadNative nativeBean, NativeAd nativeAd, OnNativeShowListener listener) {

        LogUtils.logErrorChunked(TAG, "fillExtraNative");


        if (nativeAd.getTemplateType() != NativeAd.NATIVE_TYPE_ICON) {//不是icon 直接返回
            if (listener != null) {
                listener.onTemplateError(-1, "not support");
            }
            return;
        }

        NoxNativeIconView noxNativeIconView = new NoxNativeIconView(getContext());

        noxNativeIconView.setNativeBackgoundColor(backgroundColor);
        noxNativeIconView.setNativeTitleSize(titleSize);
        noxNativeIconView.setNativeTitleColor(titleColor);


        noxNativeIconView.setNativeIconLeftMargin(iconLeftMargin);
        noxNativeIconView.setNativeIconTopMargin(iconTopMargin);
        noxNativeIconView.setNativeIconRightMargin(iconRightMargin);
        noxNativeIconView.setNativeIconBottomMargin(iconBottomMargin);

        noxNativeIconView.setNativeIconInnerViewPadding(innerPadding);

        noxNativeIconView.setNativeIconWidth(iconWidth);


        noxNativeIconView.setNativeIconRoundCorner(iconRoundCorner);


        noxNativeIconView.setCallToActionLeftMargin(iconCallToActionLeftMargin);
        noxNativeIconView.setCallToActionTopMargin(iconCallToActionTopMargin);
        noxNativeIconView.setCallToActionRightMargin(iconCallToActionRightMargin);
        noxNativeIconView.setCallToActionBottomMargin(iconCallToActionBottomMargin);

        noxNativeIconView.setCallToActionTextSize(callToActionTextSize);
        noxNativeIconView.setCallToActionTextColor(callToActionTextColor);

        noxNativeIconView.setCallToActionBackgroundColor(callToActionBgColor);
        noxNativeIconView.setCallToActionBackgoroundResource(callToActionBackgroundDrawable);


        noxNativeIconView.setIconAdFlagWidth(adFlagWidth);
        noxNativeIconView.setIconAdFlagHeight(adFlagHeight);

        noxNativeIconView.setTitleLines(titleLines);
        noxNativeIconView.setReportEvent(false);

        // Clearing the children first leaves the new template as the only child.
        this.removeAllViews();

        this.addView(noxNativeIconView);

        noxNativeIconView.show(nativeAd, listener);


    }

    private void initAttr(AttributeSet attrs) {
        // The attribute set declared for NoxNativeIconView is reused here, so the same XML
        // attributes style both views.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoxNativeIconView);
        titleSize = typedArray.getDimension(R.styleable.NoxNativeIconView_title_size, 12);

        titleColor = typedArray.getColor(R.styleable.NoxNativeIconView_title_color, Color.WHITE);

        innerPadding = typedArray.getDimension(R.styleable.NoxNativeIconView_inner_view_padding, 0);

        iconRoundCorner = typedArray.getInt(R.styleable.NoxNativeIconView_icon_round_corner, 0);

        // -1 marks icon_margin as absent. When icon_margin is present it sets all four sides; for
        // example, 8dp at density 2 gives 16 px on every side. When it is absent, each side reads
        // its own attribute and defaults to 10 px.
        iconLeftMargin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_margin, -1);
        iconTopMargin = iconLeftMargin;
        iconRightMargin = iconLeftMargin;
        iconBottomMargin = iconLeftMargin;

        if (iconLeftMargin == -1) {
            iconLeftMargin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_left_margin, 10);
            iconTopMargin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_top_margin, 10);
            iconRightMargin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_right_margin, 10);
            iconBottomMargin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_bottom_margin, 10);
        }

        // The TypedArray is recycled only after every attribute has been read from it.
        typedArray.recycle();
    }


    private void realShow(AiadNative nativeBean, int index, OnNativeShowListener listener) {


        if (nativeBean == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "no source");

            }
            return;
        }


        String placementId = nativeBean.getPlacementId();

        // The id is recorded before the ad lookup, so destroyAd still removes the waiting cache
        // listener for a placement whose lookup found nothing.
        placementIds.add(placementId);

        // The result is also kept in the nativeAd field, which the click tracking in show reads.
        nativeAd = getCorrentNoxNativeAd(placementId);

        if (nativeAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "no source");
            }
            return;
        }

        // The ad is added before the adapter check, so destroyAd also runs teardown for ads whose
        // network had no available adapter.
        nativeAdList.add(nativeAd);


        String adTag = nativeAd.getNetworkSourceName();
        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(adTag);
        if (abstractAdapter != null) {
            // The adapter renders the ad into this view and reports to the wrapping listener. The
            // early return means "adapter error" is sent only when no adapter matches the network
            // name.
            abstractAdapter.showNativeAd(this, nativeAd, listener);
            return;
        }


        if (listener != null) {
            listener.onTemplateError(-1, "adapter error");
        }
    }


    private void removeWaitListener() {

        if (placementIds.size() == 0) return;

        int length = placementIds.size();


        for (int i = 0; i < length; i++) {
            removeWaitListener(placementIds.get(i));
        }


    }

    private void removeWaitListener(String placementId) {

        // TextUtils.isEmpty also covers null, so both null and empty ids are skipped.
        if (TextUtils.isEmpty(placementId)) return;

        Telnono.getInstance().removeWaitAdCacheListener(placementId);

    }

    /**
     * The isCalledShow parameter hides the field of the same name. Its value chooses between step
     * events and refresh events, both at the start of the show and at impression.
     */
    private void show(boolean isCalledShow, AiadNative nativeBean, int index, OnNativeShowListener listener) {


        LogUtils.logErrorChunked(TAG, "noxNativeView visiable===" + (getVisibility() == View.VISIBLE) + "===" + this.isShown() + "====" + this.getGlobalVisibleRect(new Rect()) + "===" + this.getLocalVisibleRect(new Rect()));


        if (isCalledShow) {
            FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_show_start", nativeBean == null ? "" : nativeBean.getPlacementId());
        } else {
            FirebaseLog.getInstance().trackRefreshShowEvent(nativeBean == null ? "" : nativeBean.getPlacementId());
        }

        try {
            // The wrapper passes each callback to the caller's listener first and tracks it
            // afterwards. Errors that realShow reports itself, such as "no source" or "adapter
            // error", arrive here too, so they are tracked as request errors.
            realShow(nativeBean, index, new OnNativeShowListener() {
                @Override
                public void onTemplateImpression() {

                    if (listener != null) {
                        listener.onTemplateImpression();
                    }

                    if (isCalledShow) {
                        FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_impression", nativeBean == null ? "" : nativeBean.getPlacementId());
                    } else {
                        FirebaseLog.getInstance().trackRefreshImpressionEvent(nativeBean == null ? "" : nativeBean.getPlacementId());
                    }

                }

                @Override
                public void onTemplateClick() {

                    if (listener != null) {
                        listener.onTemplateClick();
                    }
                    // A click is always tracked as a step event, whether or not this show came
                    // from a refresh.
                    FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_click", nativeBean == null ? "" : nativeBean.getPlacementId());

                    // The detailed click tracking sits in its own try block, so any exception it
                    // throws does not escape the click callback.
                    try {
                        if (nativeAd != null) {

                            String placementTmp = nativeAd.getPlacementId();
                            String sourceTmp = nativeAd.getSourceId();
                            String appIdTmp = nativeAd.getAppId();
                            String networkTmp = nativeAd.getNetworkSourceName();

                            FirebaseLog.getInstance().trackSDKClickEvent(placementTmp, sourceTmp, appIdTmp, networkTmp);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onTemplateError(int code, String message) {
                    if (listener != null) {
                        listener.onTemplateError(code, message);
                    }

                    FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_request_error", nativeBean == null ? "" : nativeBean.getPlacementId(), code, message);
                }


            });
        } catch (Exception e) {
            // This path calls the caller's listener directly and skips the wrapper, so an
            // exception thrown during realShow produces no request-error tracking event.
            if (listener != null) {
                listener.onTemplateError(-1, "inner error");
            }
        }
    }


    //必须要销毁
    //必须要销毁
    //必须要销毁
    public void destroyAd() {


        // Every exception during teardown is swallowed, so destroyAd never throws to its caller.
        try {

            LogUtils.logErrorChunked(TAG, "destroy ad");

            // Wait listeners are removed before the empty-list return, so a view whose shows all
            // failed still detaches them.
            removeWaitListener();

            if (nativeAdList == null || nativeAdList.size() == 0) {
                return;
            }

            for (int i = 0; i < nativeAdList.size(); i++) {
                NativeAd nativeAdTmp = nativeAdList.get(i);
                if (nativeAdTmp == null) {
                    continue;
                }

                destroyAllAd(nativeAdTmp);
            }


        } catch (Exception e) {
        }


    }


    public float getAdFlagHeight() {
        return adFlagHeight;
    }

    public float getAdFlagWidth() {
        return adFlagWidth;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundDrawableId() {
        return backgroundDrawableId;
    }

    public int getCallToActionBackgroundDrawable() {
        return callToActionBackgroundDrawable;
    }

    public int getCallToActionBgColor() {
        return callToActionBgColor;
    }

    public int getCallToActionTextColor() {
        return callToActionTextColor;
    }

    public float getCallToActionTextSize() {
        return callToActionTextSize;
    }


    /**
     * Picks the ad source from the placement's resolved policy code. Only an exact match with the
     * checked code takes an ad from AdPoolManager; an empty or any other code reads from
     * AdCacheManager.
     */
    public NativeAd getCorrentNoxNativeAd(String placementId) {


        NoxAd baseAd = null;


        String policyCode = ConfigCache.getInstance().resolvePolicyCode(placementId);

        if (!TextUtils.isEmpty(policyCode) && "2.0.0".equals(policyCode)) {


            NativeAd nativeAd = AdPoolManager.getInstance().takeNativeAd(placementId);

            baseAd = nativeAd;

            if (nativeAd != null) {

                try {
                    String sourceTmp = nativeAd.getSourceId();
                    String appIdTmp = nativeAd.getAppId();
                    String networkTmp = baseAd.getNetworkSourceName();


                    // The pool count is read after takeNativeAd and is sent along with the show
                    // event.
                    int remainingCount = AdPoolManager.getInstance().getTotalCachedCount(placementId);


                    FirebaseLog.getInstance().trackSDKShowEvent(placementId, sourceTmp, appIdTmp, networkTmp, remainingCount);
                } catch (Exception e) {

                }
            }
        } else {
            baseAd = AdCacheManager.getInstance().getCachedAd(placementId, -1);
        }


        // The cache can hold NoxAd types that are not native ads. Those, like a null result,
        // return null, and realShow then reports "no source".
        if (baseAd != null && baseAd instanceof NativeAd) {
            return (NativeAd) baseAd;
        }

        return null;
    }

    public NativeAd getCurrentNativeAd() {
        return currentNativeAd;
    }

    public float getIconBottomMargin() {
        return iconBottomMargin;
    }

    public float getIconCallToActionBottomMargin() {
        return iconCallToActionBottomMargin;
    }

    public float getIconCallToActionLeftMargin() {
        return iconCallToActionLeftMargin;
    }

    public float getIconCallToActionRightMargin() {
        return iconCallToActionRightMargin;
    }

    public float getIconCallToActionTopMargin() {
        return iconCallToActionTopMargin;
    }

    public float getIconLeftMargin() {
        return iconLeftMargin;
    }

    public float getIconRightMargin() {
        return iconRightMargin;
    }

    public int getIconRoundCorner() {
        return iconRoundCorner;
    }

    public float getIconTopMargin() {
        return iconTopMargin;
    }

    public float getIconWidth() {
        return iconWidth;
    }

    public float getInnerPadding() {
        return innerPadding;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Returns the internal list itself, so any change a caller makes alters what destroyAd and
     * refreshAd work on.
     */
    public List<NativeAd> getNativeAdList() {
        return nativeAdList;
    }

    public List<String> getPlacementIds() {
        return placementIds;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleLines() {
        return titleLines;
    }

    public float getTitleSize() {
        return titleSize;
    }


    public boolean isCalledShow() {
        return isCalledShow;
    }

    /**
     * Replaces the ad for one placement. It tears down the old entries for that placement,
     * detaches its waiting listener, then shows again with refresh tracking.
     */
    public void refreshAd(String placementId, OnNativeShowListener listener) {
        isCalledShow = false;
        if (nativeAdList.size() > 0) {
            Iterator<NativeAd> it = nativeAdList.iterator();
            // An explicit Iterator is used so that entries can be removed while the loop walks the
            // list.
            while (it.hasNext()) {
                NativeAd nativeAdTmp = it.next();
                if (nativeAdTmp == null) continue;

                String placementIdTmp = nativeAdTmp.getPlacementId();
                String sourceTag = nativeAdTmp.getNetworkSourceName();

                // Ads from the single excluded network name are neither destroyed nor removed
                // here. They stay in the list until destroyAd runs.
                if (!TextUtils.isEmpty(sourceTag) && sourceTag.equals("AdTiming")) {
                    continue;
                }

                // Only ads whose placement id matches are destroyed. Ads for other placements
                // shown in this view are kept.
                if (!TextUtils.isEmpty(placementIdTmp) && placementIdTmp.equals(placementId)) {
                    destroyAllAd(nativeAdTmp);
                    it.remove();

                }
            }
        }

        // The id is removed once here, and realShow adds it back during the show that follows.
        if (placementIds.contains(placementId)) {
            removeWaitListener(placementId);
            placementIds.remove(placementId);
        }

        AiadNative nativeBean = new AiadNative();
        nativeBean.setPlacementId(placementId);

        show(isCalledShow, nativeBean, -1, listener);
    }

    public void setAdFlagHeight(float adFlagHeight) {
        this.adFlagHeight = adFlagHeight;
    }

    public void setAdFlagWidth(float adFlagWidth) {
        this.adFlagWidth = adFlagWidth;
    }

    public void setCallToActionBackgoroundResource(@DrawableRes int callToActionBackgroundDrawable) {
        this.callToActionBackgroundDrawable = callToActionBackgroundDrawable;
    }

    public void setCallToActionBgColor(@ColorInt int callToActionBgColor) {
        this.callToActionBgColor = callToActionBgColor;
    }

    public void setCallToActionTextColor(@ColorInt int callToActionTextColor) {
        this.callToActionTextColor = callToActionTextColor;
    }

    public void setCallToActionTextSize(float callToActionTextSize) {
        this.callToActionTextSize = callToActionTextSize;
    }

    public void setIconRoundCorner(int iconRoundCorner) {
        this.iconRoundCorner = iconRoundCorner;
    }

    public void setNativeBackgoundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setNativeBackgroundDrawable(@DrawableRes int backgroundDrawableId) {
        this.backgroundDrawableId = backgroundDrawableId;
    }

    public void setNativeCallToActionBottomMargin(float iconCallToActionBottomMargin) {
        this.iconCallToActionBottomMargin = iconCallToActionBottomMargin;
    }

    public void setNativeCallToActionLeftMargin(float iconCallToActionLeftMargin) {
        this.iconCallToActionLeftMargin = iconCallToActionLeftMargin;
    }

    /**
     * Sets all four call-to-action margins at once. A per-side setter called afterwards overrides
     * just its own side, so the call order matters.
     */
    public void setNativeCallToActionMargin(float margin) {
        this.iconCallToActionLeftMargin = margin;
        this.iconCallToActionTopMargin = margin;
        this.iconCallToActionRightMargin = margin;
        this.iconCallToActionBottomMargin = margin;
    }

    public void setNativeCallToActionRightMargin(float iconCallToActionRightMargin) {
        this.iconCallToActionRightMargin = iconCallToActionRightMargin;
    }

    public void setNativeCallToActionTopMargin(float iconCallToActionTopMargin) {
        this.iconCallToActionTopMargin = iconCallToActionTopMargin;
    }

    public void setNativeIconBottomMargin(float iconBottomMargin) {
        this.iconBottomMargin = iconBottomMargin;
    }

    public void setNativeIconInnerViewPadding(float innerPadding) {
        this.innerPadding = innerPadding;
    }

    public void setNativeIconLeftMargin(float iconLeftMargin) {
        this.iconLeftMargin = iconLeftMargin;
    }

    /**
     * Sets all four icon margins at once, the same as the icon_margin attribute. A per-side setter
     * called afterwards overrides just its own side.
     */
    public void setNativeIconMargin(float iconMargin) {
        this.iconLeftMargin = iconMargin;
        this.iconTopMargin = iconMargin;
        this.iconRightMargin = iconMargin;
        this.iconBottomMargin = iconMargin;
    }

    public void setNativeIconRightMargin(float iconRightMargin) {
        this.iconRightMargin = iconRightMargin;
    }

    public void setNativeIconTopMargin(float iconTopMargin) {
        this.iconTopMargin = iconTopMargin;
    }

    public void setNativeIconWidth(float iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setNativeTitleColor(@ColorInt int titleColor) {
        this.titleColor = titleColor;
    }

    public void setNativeTitleLines(int titleLines) {
        this.titleLines = titleLines;
    }

    /**
     * None of these setters requests a layout or re-renders. Each only stores a value for the next
     * template built or adapter read.
     */
    public void setNativeTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }


    public void show(AiadNative nativeBean, OnNativeShowListener listener) {


        LogUtils.logErrorChunked(TAG, "noxNativeView visiable===" + (getVisibility() == View.VISIBLE) + "===" + this.isShown() + "====" + this.getGlobalVisibleRect(new Rect()) + "===" + this.getLocalVisibleRect(new Rect()));

        // Direct show calls reset the flag to true, even after an earlier refreshAd set it to
        // false.
        isCalledShow = true;
        show(isCalledShow, nativeBean, -1, listener);
    }


    /**
     * promoteBeanId is passed on as the index argument; the other public overloads pass -1.
     */
    public void show(String placementId, int promoteBeanId, OnNativeShowListener listener) {
        isCalledShow = true;
        AiadNative nativeBean = new AiadNative();
        nativeBean.setPlacementId(placementId);

        show(isCalledShow, nativeBean, promoteBeanId, listener);
    }

    public void show(String placementId, OnNativeShowListener listener) {
        isCalledShow = true;
        AiadNative nativeBean = new AiadNative();
        nativeBean.setPlacementId(placementId);
        show(isCalledShow, nativeBean, -1, listener);

    }


}
