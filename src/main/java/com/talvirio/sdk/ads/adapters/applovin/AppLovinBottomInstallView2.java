/*
 * Shows an AppLovin native ad in a bottom-install layout and wires its own click and impression
 * handling, since AppLovin gives URLs rather than a managed ad view. show registers the listener,
 * checks the ad, and inflates the layout. It then calls inflateView and swaps the result in as the
 * only child. inflateView fills the texts and styling, loads the icon and main image with Glide,
 * and attaches click listeners. It also asks AppLovin to track the impression. Impression and
 * click callbacks are posted to the main thread. Each one is logged to both MediationActionLog and
 * FirebaseLog with the ids of the wrapping NativeAd.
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

public class AppLovinBottomInstallView2 extends BaseNativeView {

    /**
     * Created lazily on the main looper and shared by show and the impression postback, so
     * onTemplateImpression runs on the main thread.
     */
    private Handler viewHandler;


    public AppLovinBottomInstallView2(@NonNull Context context) {
        super(context);
    }

    public AppLovinBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLovinBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Any exception from inflateView is caught, reported as onTemplateError(-1, "ad inflate
     * error") and printed. In that case the previous children stay, because removeAllViews has not
     * run yet.
     */
    public void show(NativeAd noxNativeAd, AppLovinNativeAd appLovinNativeAd, OnNativeShowListener stateListener) {

        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), stateListener);
        // Checked before inflating, so a missing ad costs no layout work. The listener is still
        // registered above.
        if (appLovinNativeAd == null) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Create a native ad view and set its views
        View adView = LayoutInflater.from(getContext())
                .inflate(R.layout.applovin_bottom_install_view_2, this, false);
        try {
            // Created here as well as in the postback, so the handler exists whichever path runs
            // first.
            if (viewHandler == null) {
                viewHandler = new Handler(Looper.getMainLooper());
            }
            inflateView(noxNativeAd, appLovinNativeAd, adView, stateListener);
            // final content view
            removeAllViews();
            addView(adView);
        } catch (Exception e) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    /**
     * Reads every view by id from the inflated layout, so the layout must contain all six ids with
     * these view types. Texts are set only when non-empty. The colour fields are applied only when
     * non-zero. Unlike the AdMob card, no background drawable is applied here, only a colour.
     */
    private void inflateView(NativeAd noxNativeAd, AppLovinNativeAd appLovinNativeAd, View adView, OnNativeShowListener stateListener) {
        TextView titleTv = adView.findViewById(R.id.ad_applovin_headline);
        TextView descTv = adView.findViewById(R.id.ad_applovin_body);
        TextView callToActionTv = adView.findViewById(R.id.ad_applovin_call_to_action);
        RelativeLayout rootView = adView.findViewById(R.id.ad_applovin_bottom_install_root);
        ImageView iconIv = adView.findViewById(R.id.ad_applovin_app_icon);
        RatioViewContainerView mediaContainerView = adView.findViewById(R.id.ad_applovin_view_container);

        String titleStr = appLovinNativeAd.getTitle();
        if (!TextUtils.isEmpty(titleStr)) {
            titleTv.setText(titleStr);
        }

        String descStr = appLovinNativeAd.getDescriptionText();
        if (!TextUtils.isEmpty(descStr)) {
            descTv.setText(descStr);
        }

        // A value of 0 means no colour was chosen, so the layout's background stays.
        if (backgroundColor != 0) {
            rootView.setBackgroundColor(backgroundColor);
        }

        if (callToActionBgColor != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            // GradientDrawable's corner radius is in pixels, so 30 is not density-scaled.
            drawable.setCornerRadius(30);
            callToActionTv.setBackgroundDrawable(drawable);
        }

        if (callToActionTextColor != 0) {
            callToActionTv.setTextColor(callToActionTextColor);
        }

        // With no icon URL, the icon's visibility is left as the layout defines it and nothing is
        // loaded.
        String iconUrl = appLovinNativeAd.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            iconIv.setVisibility(View.VISIBLE);

            // Glide loads the icon asynchronously and applies SquareRoundCornerTransformation to
            // the bitmap before it is set on iconIv.
            GlideUtils.with(getContext()).load(iconUrl)
                    .apply(RequestOptions.bitmapTransform(new SquareRoundCornerTransformation(getContext())))
                    .into(iconIv);
        }

        // Title, body, icon and button each get their own click object. Each one holds the ad, the
        // context and the listener only weakly, so a tap on any of them opens the same click
        // target and logs one click.
        titleTv.setOnClickListener(new AppLovinBottomInstallClick(getContext(), appLovinNativeAd, noxNativeAd, stateListener));
        descTv.setOnClickListener(new AppLovinBottomInstallClick(getContext(), appLovinNativeAd, noxNativeAd, stateListener));
        iconIv.setOnClickListener(new AppLovinBottomInstallClick(getContext(), appLovinNativeAd, noxNativeAd, stateListener));
        callToActionTv.setOnClickListener(new AppLovinBottomInstallClick(getContext(), appLovinNativeAd, noxNativeAd, stateListener));

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT);
        // A new ImageView filling the container with MATCH_PARENT replaces whatever the container
        // held. This way a repeated show does not stack images.
        ImageView adImageView = new ImageView(getContext());
        mediaContainerView.removeAllViews();
        mediaContainerView.addView(adImageView, flp);

        String imageUrl = appLovinNativeAd.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // The main image loads only when a URL is present. Otherwise the added ImageView stays
            // empty inside the container.
            GlideUtils.with(getContext()).load(imageUrl).into(adImageView);
        }


        // The impression counts only once AppLovin's postback succeeds. The callback and the logs
        // run from onPostbackSuccess, and a failed postback produces neither.
        appLovinNativeAd.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String s) {
                if (stateListener != null) {
                    if (viewHandler == null) {
                        viewHandler = new Handler(Looper.getMainLooper());
                    }
                    viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stateListener.onTemplateImpression();
                        }
                    });
                }
                // When noxNativeAd is null, every id stays null and the impression is still
                // logged, just without placement or source details.
                String placementId = null, sourceId = null, appId = null, bidRequestId = null, sessionId = null;
                if (noxNativeAd != null) {
                    placementId = noxNativeAd.getPlacementId();
                    sourceId = noxNativeAd.getSourceId();
                    sessionId = noxNativeAd.getSessionId();
                    bidRequestId = noxNativeAd.getBidRequestId();
                    appId = noxNativeAd.getAppId();
                }
                // The same placement, source and app ids go to both logs. The mediation log also
                // gets the bid request and session ids.
                MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_ad_event_impression", placementId, sourceId, appId);
            }

            @Override
            public void onPostbackFailure(String s, int i) {

            }
        });
    }

    /**
     * Opens the ad's click target, notifies the listener on the main thread, and logs the click.
     * The ad, the context and the callback are held weakly so the listener does not keep them
     * alive.
     */
    public static class AppLovinBottomInstallClick implements View.OnClickListener {

        /**
         * These references are cleared independently. The launch step, the id lookup and the
         * callback each check their own reference.
         */
        WeakReference<AppLovinNativeAd> weakAppLovinNative;
        WeakReference<Context> weakContext;
        WeakReference<NativeAd> nativeAd;
        WeakReference<OnNativeShowListener> listener;
        /**
         * Each click listener owns a main-looper handler, so onTemplateClick always runs on the
         * main thread whichever thread delivers the click.
         */
        Handler handler;

        public AppLovinBottomInstallClick(Context context, AppLovinNativeAd appLovinNativeAd, NativeAd noxNativeAd, OnNativeShowListener stateListener) {
            this.weakAppLovinNative = new WeakReference<>(appLovinNativeAd);
            this.weakContext = new WeakReference<>(context);
            this.nativeAd = new WeakReference<>(noxNativeAd);
            this.listener = new WeakReference<>(stateListener);
            this.handler = new Handler(Looper.getMainLooper());
        }


        @Override
        public void onClick(View v) {
            // The click target opens only while both the ad and the context are still reachable.
            // If either has been collected, the click is still logged below.
            if (weakAppLovinNative.get() != null && weakContext.get() != null) {
                weakAppLovinNative.get().launchClickTarget(weakContext.get());
            }

            // The ids stay null when the wrapping NativeAd has been collected, so the logs record
            // a click without ids.
            String placementId = null, sessionId = null, bidRequestId = null, sourceId = null, appId = null;
            if (nativeAd.get() != null) {
                placementId = nativeAd.get().getPlacementId();
                sessionId = nativeAd.get().getSessionId();
                bidRequestId = nativeAd.get().getBidRequestId();
                sourceId = nativeAd.get().getSourceId();
                appId = nativeAd.get().getAppId();
            }

            // The listener is read again inside run(), and skipped if it has been cleared by then.
            if (listener.get() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnNativeShowListener stateListener = listener.get();
                        if (stateListener != null) {
                            stateListener.onTemplateClick();
                        }
                    }
                });
            }
            // Click logging is independent of the listener and of whether the click target was
            // launched.
            MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, appId, bidRequestId, sessionId);
            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_ad_event_click", placementId, sourceId, appId);
        }
    }


}
