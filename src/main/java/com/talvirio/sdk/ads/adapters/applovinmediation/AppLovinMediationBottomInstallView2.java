/*
 * Renders an AppLovin native ad into a bottom-install template. show registers the listener and
 * reports a missing ad as a template error. It then inflates the layout detached, fills it through
 * inflateView, and only afterwards swaps it in as this view's sole child. inflateView copies the
 * ad's title, description, icon and main image into the views, applies the colour fields inherited
 * from BaseNativeView, attaches click handlers and starts impression tracking. Impression and
 * click callbacks to the listener are posted to the main looper, and both events are also logged
 * to Firebase with ids read from the NativeAd. viewHandler is created lazily and shared by show
 * and the impression callback.
 */
package com.talvirio.sdk.ads.adapters.applovinmediation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talvirio.sdk.other.FirebaseLog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinPostbackListener;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;

public class AppLovinMediationBottomInstallView2 extends BaseNativeView {

    /**
     * Main-looper handler for posting onTemplateImpression; whichever of show or the impression
     * callback sees it null first creates it.
     */
    private Handler viewHandler;

    public AppLovinMediationBottomInstallView2(@NonNull Context context) {
        super(context);
    }

    public AppLovinMediationBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLovinMediationBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(final NativeAd noxNativeAd, final AppLovinNativeAd appLovinMediatedNativeAd,
                     final OnNativeShowListener listener) {

        // Registration happens before the ad is checked, so the listener is registered under the
        // placement id even when this call ends in onTemplateError.
        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), listener);

        if (null == appLovinMediatedNativeAd) {
            if (null != listener) {
                listener.onTemplateError(-1, "ad source error");
            }

            return;
        }

        // attachToRoot is false, so the current content stays in place until inflateView has
        // filled the new tree without throwing.
        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.applovin_mediation_bottom_install_view_2, this, false);

        try {
            if (viewHandler == null) {
                viewHandler = new Handler(Looper.getMainLooper());
            }

            inflateView(noxNativeAd, appLovinMediatedNativeAd, inflatedView,listener);
            // Clearing first keeps exactly one template child, so calling show again replaces the
            // previous ad instead of stacking it.
            removeAllViews();
            addView(inflatedView);
        } catch (Exception e) {
            if (null != listener) {
                listener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void inflateView(final NativeAd noxNativeAd, final AppLovinNativeAd appLovinMediationAd, View inflateView,
                             final OnNativeShowListener listener) {

        final TextView headlineView = inflateView.findViewById(R.id.ad_applovin_headline);
        TextView bodyView = inflateView.findViewById(R.id.ad_applovin_body);
        TextView callToActionView = inflateView.findViewById(R.id.ad_applovin_call_to_action);
        final RelativeLayout bottomInstallRootView = inflateView.findViewById(R.id.ad_applovin_bottom_install_root);
        ImageView applovinAdIcon = inflateView.findViewById(R.id.ad_applovin_app_icon);
        RatioViewContainerView mediaContent = inflateView.findViewById(R.id.ad_applovin_view_container);

        //headline
        String headline = appLovinMediationAd.getTitle();
        // A null or empty title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(headline)) {
            headlineView.setText(headline);
        }

        //body
        String body = appLovinMediationAd.getDescriptionText();
        if (!TextUtils.isEmpty(body)) {
            bodyView.setText(body);
        }

        //背景色
        if (backgroundColor != 0) {
            // Zero counts as unset for every colour field here, so the layout's own colours stay
            // unless a non-zero colour was configured.
            bottomInstallRootView.setBackgroundColor(backgroundColor);
        }

        //------------cta--------
        if (callToActionBgColor != 0) {
            // The call-to-action gets a filled shape with a 30 px corner radius, replacing the
            // layout's background rather than tinting it.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(callToActionBgColor);
            gd.setCornerRadius(30.0f);
            callToActionView.setBackgroundDrawable(gd);
        }

        if (callToActionTextColor != 0) {
            callToActionView.setTextColor(callToActionTextColor);
        }

        //------------icon--------
        String iconUrl = appLovinMediationAd.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            // The icon is made visible only when a URL exists. It is loaded through
            // SquareRoundCornerTransformation, which centre-crops it to a square with rounded
            // corners.
            applovinAdIcon.setVisibility(View.VISIBLE);
            GlideUtils.with(getContext()).load(iconUrl)
                    .apply(RequestOptions.bitmapTransform(new SquareRoundCornerTransformation(getContext())))
                    .into(applovinAdIcon);
        }

        //------------点击事件--------
        headlineView.setOnClickListener(new AppLovinBottomInstallClick(getContext(), appLovinMediationAd, noxNativeAd, listener));
        // Each clickable view gets its own handler instance. All of them open the same click
        // target, post onTemplateClick and log the same click event.
        bodyView.setOnClickListener(new AppLovinBottomInstallClick(getContext(), appLovinMediationAd, noxNativeAd, listener));
        applovinAdIcon.setOnClickListener(new AppLovinBottomInstallClick(getContext(), appLovinMediationAd, noxNativeAd, listener));
        callToActionView.setOnClickListener(new AppLovinBottomInstallClick(getContext(), appLovinMediationAd, noxNativeAd, listener));

        //-----------主图---------
        final FrameLayout.LayoutParams childViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // A new ImageView filling the ratio container receives the main image. The container is
        // cleared first so repeated calls leave a single image.
        ImageView childView = new ImageView(getContext());
        mediaContent.removeAllViews();
        mediaContent.addView(childView, childViewParams);

        String mainImageUrl = appLovinMediationAd.getImageUrl();

        // Without an image URL the container keeps an empty ImageView.
        if (!TextUtils.isEmpty(mainImageUrl)) {
            GlideUtils.with(getContext()).load(mainImageUrl).into(childView);
        }

        //------------impression--------
        appLovinMediationAd.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String url) {

                // The impression counts only when AppLovin reports the postback as successful.
                // Posting through the handler runs onTemplateImpression on the main thread
                // whichever thread delivers this callback.
                if (null != listener) {
                    if (viewHandler == null) {
                        viewHandler = new Handler(Looper.getMainLooper());
                    }
                    viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTemplateImpression();
                        }
                    });
                }

                String placementId = null;
                String sourceId = null;
                String sessionId = null;
                String bidId = null;
                String appId = null;

                // With no NativeAd, the event is logged with null placement, source and app ids.
                if (null != noxNativeAd) {
                    placementId = noxNativeAd.getPlacementId();
                    sourceId = noxNativeAd.getSourceId();
                    sessionId = noxNativeAd.getSessionId();
                    bidId = noxNativeAd.getBidRequestId();
                    appId = noxNativeAd.getAppId();
                }

                FirebaseLog.getInstance().trackMediationAdEvent(
                        AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION, "mediation_ad_event_impression",
                        placementId, sourceId, appId);
            }

            // A failed postback is ignored, so neither the listener nor Firebase records an
            // impression.
            @Override
            public void onPostbackFailure(String url, int errorCode) {
            }
        });

    }

    /**
     * Holds the ad, context and listener weakly so a pending click handler does not keep them
     * alive.
     */
    public static class AppLovinBottomInstallClick implements View.OnClickListener {

        WeakReference<AppLovinNativeAd> weakAppLovinNative;
        WeakReference<Context> weakContext = null;

        WeakReference<NativeAd> nativeAd = null;
        WeakReference<OnNativeShowListener> listener = null;

        /**
         * Bound to the main looper in the constructor, so onTemplateClick always runs on the main
         * thread.
         */
        Handler handler;

        public AppLovinBottomInstallClick(Context context, AppLovinNativeAd appLovinNativeAd,
                                          NativeAd noxNativeAd, OnNativeShowListener listener) {
            this.weakAppLovinNative = new WeakReference<>(appLovinNativeAd);
            this.weakContext = new WeakReference<>(context);
            this.nativeAd = new WeakReference<>(noxNativeAd);
            this.listener = new WeakReference<>(listener);
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onClick(View view) {
            // If the ad or the context has been collected, no click target opens, but the click is
            // still reported and logged below.
            if (null != weakAppLovinNative.get() && null != weakContext.get()) {
                weakAppLovinNative.get().launchClickTarget(weakContext.get());
            }

            String placementId = null;
            String sourceId = null;
            String sessionId = null;
            String bidId = null;
            String appId = null;

            // Ids stay null when the NativeAd has been collected.
            if (null != nativeAd.get()) {
                placementId = nativeAd.get().getPlacementId();
                sessionId = nativeAd.get().getSessionId();
                bidId = nativeAd.get().getBidRequestId();
                sourceId = nativeAd.get().getSourceId();
                appId = nativeAd.get().getAppId();
            }

            // The listener is read again inside run, so it is skipped if collected by then.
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

            //上报click
            FirebaseLog.getInstance().trackMediationAdEvent(
                    AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION, "mediation_ad_event_click",
                    placementId, sourceId, appId);
        }
    }
}
