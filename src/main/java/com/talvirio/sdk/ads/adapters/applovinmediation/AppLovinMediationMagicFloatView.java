/*
 * Renders an AppLovin native ad into the magic float template and follows the same sequence as the
 * other AppLovin mediation templates. show registers the listener, fails fast with onTemplateError
 * when the AppLovin ad is null, inflates the layout detached, populates it via inflateView and
 * then replaces this view's children with it. inflateView binds the title, description, icon and
 * main image, applies the non-zero colour fields from BaseNativeView, wires one click handler per
 * clickable view and requests impression tracking. Listener callbacks for impression and click are
 * posted to the main looper, and each event is logged to Firebase with the placement, source and
 * app ids.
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

public class AppLovinMediationMagicFloatView extends BaseNativeView {

    /**
     * Lazily created main-looper handler, used only to deliver onTemplateImpression. It is shared
     * between show and the impression callback.
     */
    private Handler viewHandler;

    public AppLovinMediationMagicFloatView(@NonNull Context context) {
        super(context);
    }

    public AppLovinMediationMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLovinMediationMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(final NativeAd noxNativeAd, final AppLovinNativeAd appLovinMediatedNativeAd,
                     final OnNativeShowListener listener) {
        // The listener is registered for the placement before the null check, so an immediate "ad
        // source error" still leaves it registered.
        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), listener);

        if (null == appLovinMediatedNativeAd) {
            if (null != listener) {
                listener.onTemplateError(-1, "ad source error");
            }

            return;
        }

        // Inflating without attaching keeps the old content visible if populating the new tree
        // throws.
        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.applovin_mediation_magic_float_view, this, false);
        try {
            if (viewHandler == null) {
                viewHandler = new Handler(Looper.getMainLooper());
            }

            inflateView(noxNativeAd, appLovinMediatedNativeAd, inflatedView,listener);
            // Children are removed only after inflateView returns, so a failure never leaves this
            // view empty.
            removeAllViews();
            addView(inflatedView);
        } catch (Exception e) {
            if (null != listener) {
                listener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void inflateView(final NativeAd noxNativeAd, final AppLovinNativeAd appLovinMediationAd, View inflatedView,
                             final OnNativeShowListener listener) {
        TextView headlineView = inflatedView.findViewById(R.id.ad_applovin_float_headline);
        TextView bodyView = inflatedView.findViewById(R.id.ad_applovin_float_body);
        TextView callToActionView = inflatedView.findViewById(R.id.ad_applovin_float_call_to_action);


        final RelativeLayout nativeAdRootView = inflatedView.findViewById(R.id.ad_applovin_float_root_view);
        ImageView nativeAdIconView = inflatedView.findViewById(R.id.ad_applovin_float_app_icon);
        RatioViewContainerView nativeAdImageLayoutView = inflatedView.findViewById(R.id.ad_applovin_float_view_container);

        //headline
        String headline = appLovinMediationAd.getTitle();
        // With an empty or null title the layout's default text stays.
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
            // A background colour of zero is treated as not configured; the same rule holds for
            // both call-to-action colours.
            nativeAdRootView.setBackgroundColor(backgroundColor);
        }

        //------------cta--------
        if (callToActionBgColor != 0) {
            // Replaces the call-to-action background with a solid shape rounded at 30 px.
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
            // Visibility is changed only when an icon URL is present; the loaded icon is cropped
            // to a square with rounded corners.
            nativeAdIconView.setVisibility(View.VISIBLE);
            GlideUtils.with(getContext()).load(iconUrl)
                    .apply(RequestOptions.bitmapTransform(new SquareRoundCornerTransformation(getContext())))
                    .into(nativeAdIconView);
        }

        //------------点击事件--------
        headlineView.setOnClickListener(new AppLovinMagicFloatClick(getContext(), appLovinMediationAd, noxNativeAd, listener));
        // Separate handler instances per view, all launching the same target and reporting the
        // same click.
        bodyView.setOnClickListener(new AppLovinMagicFloatClick(getContext(), appLovinMediationAd, noxNativeAd, listener));
        nativeAdIconView.setOnClickListener(new AppLovinMagicFloatClick(getContext(), appLovinMediationAd, noxNativeAd, listener));
        callToActionView.setOnClickListener(new AppLovinMagicFloatClick(getContext(), appLovinMediationAd, noxNativeAd, listener));

        //-----------主图---------
        final FrameLayout.LayoutParams childViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // A fresh ImageView fills the ratio container, which is cleared first so only one main
        // image is ever shown.
        ImageView childView = new ImageView(getContext());
        nativeAdImageLayoutView.removeAllViews();
        nativeAdImageLayoutView.addView(childView, childViewParams);

        String mainImageUrl = appLovinMediationAd.getImageUrl();

        // No URL leaves the ImageView blank.
        if (!TextUtils.isEmpty(mainImageUrl)) {
            GlideUtils.with(getContext()).load(mainImageUrl).into(childView);
        }

        //------------impression--------
        appLovinMediationAd.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String url) {

                // Runs only after a successful postback. The handler post moves
                // onTemplateImpression to the main thread regardless of the calling thread.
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

                // Ids are logged as null when no NativeAd was passed.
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

            // Failures are dropped, so no impression reaches the listener or Firebase.
            @Override
            public void onPostbackFailure(String url, int errorCode) {
            }
        });

    }

    /**
     * Weak references keep a click handler from holding the ad, context or listener alive; the
     * handler itself is held strongly.
     */
    public static class AppLovinMagicFloatClick implements View.OnClickListener {
        WeakReference<AppLovinNativeAd> weakAppLovinNative;
        WeakReference<Context> weakContext = null;

        WeakReference<NativeAd> nativeAd = null;
        WeakReference<OnNativeShowListener> listener = null;

        /**
         * Created on the main looper so onTemplateClick is always delivered on the main thread.
         */
        Handler handler;

        public AppLovinMagicFloatClick(Context context, AppLovinNativeAd appLovinNativeAd, NativeAd noxNativeAd,
                                       OnNativeShowListener listener) {
            this.weakAppLovinNative = new WeakReference<>(appLovinNativeAd);
            this.weakContext = new WeakReference<>(context);
            this.nativeAd = new WeakReference<>(noxNativeAd);
            this.listener = new WeakReference<>(listener);
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onClick(View view) {
            // A collected ad or context only skips opening the target; the click is still posted
            // and logged.
            if (null != weakAppLovinNative.get() && null != weakContext.get()) {
                weakAppLovinNative.get().launchClickTarget(weakContext.get());
            }

            String placementId = null;
            String sourceId = null;
            String sessionId = null;
            String bidId = null;
            String appId = null;

            // If the NativeAd has been collected, the click is logged with null ids.
            if (null != nativeAd.get()) {
                placementId = nativeAd.get().getPlacementId();
                sessionId = nativeAd.get().getSessionId();
                bidId = nativeAd.get().getBidRequestId();
                sourceId = nativeAd.get().getSourceId();
                appId = nativeAd.get().getAppId();
            }

            // listener.get() is evaluated again inside run and skipped if null then.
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
