/*
 * Renders an AppLovin native ad into a floating template view and reports its lifecycle to an
 * OnNativeShowListener. show registers the listener, inflates the layout and hands the ad and the
 * fresh content view to inflateView. inflateView fills texts, colors, the rounded icon and the
 * main image, wires clicks and requests impression tracking. Impression and click callbacks are
 * posted to the main looper, and both paths log to MediationActionLog and FirebaseLog with ids
 * read from the NativeAd. The handler field is created lazily and shared between show and the
 * impression callback.
 */
package com.talvirio.sdk.ads.adapters.applovin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinPostbackListener;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;

public class AppLovinMagicFloatView extends BaseNativeView{

    /**
     * Main-looper handler created on the first show or impression postback and reused afterwards,
     * so listener callbacks run on the UI thread.
     */
    private Handler viewHandler ;

    public AppLovinMagicFloatView(@NonNull Context context) {
        super(context);
    }

    public AppLovinMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLovinMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers the listener with Telnono before any check, so it is registered even when the ad
     * is null; noxNativeAd must be non-null or this throws.
     */
    public void show(final NativeAd noxNativeAd, final AppLovinNativeAd appLovinNativeAd,final OnNativeShowListener onTemplateStateListener) {
         Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), onTemplateStateListener);

        if (appLovinNativeAd == null) {
            if (null != onTemplateStateListener) {
                onTemplateStateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        // Inflation sits outside the try, so an exception here goes to the caller instead of
        // reaching onTemplateError.
        View  contentView = LayoutInflater.from(getContext()).inflate(R.layout.applovin_magic_float_view, this, false);
        try {
            if (null == viewHandler) {
                viewHandler = new Handler(Looper.getMainLooper());
            }

            // Content is filled before the old children are removed. If inflateView throws, the
            // previous content stays and the listener gets onTemplateError with "ad inflate
            // error".
            inflateView(noxNativeAd,appLovinNativeAd,contentView, onTemplateStateListener);
            this.removeAllViews();
            this.addView(contentView);
        } catch (Exception e) {
            if (null != onTemplateStateListener) {
                onTemplateStateListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    /**
     * Looks up all six views by id in the freshly inflated layout, so the layout must contain each
     * id. A missing one gives null, and the resulting exception is caught in show.
     */
    private void inflateView(final NativeAd noxNativeAd, final AppLovinNativeAd appLovinNativeAd, View contentView, final OnNativeShowListener onTemplateStateListener) {
        TextView headlineView = contentView.findViewById(R.id.ad_applovin_float_headline);
        TextView bodyView = contentView.findViewById(R.id.ad_applovin_float_body);
        TextView callToActionView = contentView.findViewById(R.id.ad_applovin_float_call_to_action);
        RelativeLayout rootView = contentView.findViewById(R.id.ad_applovin_float_root_view);
        ImageView iconView = contentView.findViewById(R.id.ad_applovin_float_app_icon);
        RatioViewContainerView ratioViewContainer = contentView.findViewById(R.id.ad_applovin_float_view_container);
        String title = appLovinNativeAd.getTitle();
        // A null or empty title leaves the layout's default text in place rather than clearing it.
        if (!TextUtils.isEmpty(title)) {
            headlineView.setText(title);
        }
        String body = appLovinNativeAd.getDescriptionText();
        if (!TextUtils.isEmpty(body)) {
            bodyView.setText(body);
        }
        // The color fields come from BaseNativeView, and 0 means unset, so the layout's own
        // styling is kept. As a result, fully transparent black can never be applied as a chosen
        // color.
        if (backgroundColor != 0x00000000) {
            rootView.setBackgroundColor(backgroundColor);
        }
        if (callToActionBgColor != 0x00000000) {
            // Pill-shaped background with a 30 pixel corner radius, built fresh on each show.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(callToActionBgColor); // 设置android:color的颜色值
            gd.setCornerRadius(30);
            callToActionView.setBackgroundDrawable(gd);
        }
        if (callToActionTextColor != 0x00000000) {
            callToActionView.setTextColor(callToActionTextColor);
        }
        String iconUrl = appLovinNativeAd.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            // The icon is made visible only when a URL exists; otherwise its layout visibility
            // stays as it is.
            iconView.setVisibility(VISIBLE);

            // GlideUtils.with throws off the main thread, so show must run on the UI thread. The
            // icon is center-cropped to a square and given rounded corners by
            // SquareRoundCornerTransformation.
            GlideUtils.with(getContext())
                    .load(iconUrl)
                    .apply(RequestOptions.bitmapTransform(new SquareRoundCornerTransformation(getContext())))
                    .into(iconView);
        }


        // Each of the four views gets its own click object with the same arguments, and so its own
        // weak references and its own main-looper Handler.
        headlineView.setOnClickListener(new AppLovinMagicFloatClick(getContext(), appLovinNativeAd,noxNativeAd, onTemplateStateListener));
        bodyView.setOnClickListener(new AppLovinMagicFloatClick(getContext(), appLovinNativeAd,noxNativeAd, onTemplateStateListener));
        iconView.setOnClickListener(new AppLovinMagicFloatClick(getContext(), appLovinNativeAd,noxNativeAd, onTemplateStateListener));
        callToActionView.setOnClickListener(new AppLovinMagicFloatClick(getContext(), appLovinNativeAd,noxNativeAd, onTemplateStateListener));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 将image添加到容器中
        final ImageView applovinImageView = new ImageView(getContext());
        // The container is cleared so repeated show calls do not stack images. The new ImageView
        // is added with MATCH_PARENT parameters.
        ratioViewContainer.removeAllViews();
        ratioViewContainer.addView(applovinImageView, layoutParams);
        String url = appLovinNativeAd.getImageUrl();
        // Without an image URL the container keeps an empty ImageView.
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.with(getContext()).load(url).into(applovinImageView);
        }


        // An impression is reported only when AppLovin's postback succeeds. A failed postback
        // produces no listener callback and no log.
        appLovinNativeAd.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String url) {
                if (null != onTemplateStateListener) {
                    if (null == viewHandler) {
                        viewHandler = new Handler(Looper.getMainLooper());
                    }
                    // Posting moves onTemplateImpression onto the main thread, whatever thread
                    // delivers the postback.
                    viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTemplateStateListener.onTemplateImpression();
                        }
                    });
                }
                String placementId = null;
                String sourceID = null;
                String sessionId = null;
                String bidRequestId = null;
                String appid = null;
                if (null != noxNativeAd) {
                    placementId = noxNativeAd.getPlacementId();
                    sourceID = noxNativeAd.getSourceId();
                    sessionId = noxNativeAd.getSessionId();
                    bidRequestId = noxNativeAd.getBidRequestId();
                    appid = noxNativeAd.getAppId();
                }
                // The log calls run whether or not a listener exists. Code 3002 is recorded
                // together with the Firebase impression event.
                MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceID, appid, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_ad_event_impression", placementId, sourceID,appid);
            }
            @Override
            public void onPostbackFailure(String s, int i) {

            }
        });

    }

    /**
     * AppLovinMagic优化样式点击事件
     */
    public static class AppLovinMagicFloatClick implements View.OnClickListener {
        /**
         * The ad, context and listener are weak so a click handler kept by a view does not keep
         * them alive; any of them may be null when a click happens.
         */
        WeakReference<AppLovinNativeAd> weakAppLovinNative;
        WeakReference<Context> weakContext;
        WeakReference<NativeAd> nativeAd;
        WeakReference<OnNativeShowListener> listener;
        /**
         * A main-looper handler per click object, used to deliver onTemplateClick on the UI
         * thread.
         */
        Handler handler;
        /**
         * 构造器
         *
         * @param context          上下文
         * @param appLovinNativeAd AppLovin 广告源
         * @param noxNativeAd      NoxMob 信息流广告
         * @param listener         广告事件回调接口
         */
        public AppLovinMagicFloatClick(Context context, AppLovinNativeAd appLovinNativeAd, NativeAd noxNativeAd, OnNativeShowListener listener) {
            this.weakAppLovinNative = new WeakReference<>(appLovinNativeAd);
            this.weakContext = new WeakReference<>(context);
            this.nativeAd = new WeakReference<>(noxNativeAd);
            this.listener = new WeakReference<>(listener);
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onClick(View v) {
            // The click target is launched only while both the ad and the context are still
            // reachable. The logging below runs even if they were collected.
            if (null != weakAppLovinNative.get() && null != weakContext.get()) {
                weakAppLovinNative.get().launchClickTarget(weakContext.get());
            }
            // These ids stay null when the NativeAd has been collected, and are logged as null.
            String sourceID = null;
            String sessionId = null;
            String placementId = null;
            String bidRequestId = null;
            String appId = null;
            if (null != nativeAd.get()) {
                placementId = nativeAd.get().getPlacementId();
                sessionId = nativeAd.get().getSessionId();
                bidRequestId = nativeAd.get().getBidRequestId();
                sourceID = nativeAd.get().getSourceId();
                appId = nativeAd.get().getAppId();
            }
            // The listener is checked here and read again inside the posted runnable, which skips
            // it if it was collected in between.
            if (null != listener.get()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnNativeShowListener stateListener = listener.get();
                        if (null != stateListener) {
                            stateListener.onTemplateClick();
                        }
                    }
                });
            }
            // Every click, including repeated ones, records code 3003 together with the Firebase
            // click event.
            MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceID, appId, bidRequestId, sessionId);
            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_ad_event_click", placementId, sourceID,appId);
        }
    }
}
