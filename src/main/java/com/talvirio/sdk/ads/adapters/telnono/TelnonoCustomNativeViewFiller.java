/*
 * Fills a CustomNoxNativeView with an ad served by the SDK itself: texts go into whichever views
 * the developer supplied, images load through Glide from the ad's URLs, and one
 * NativeClickListener handles clicks on every filled view. Unlike the network fillers, this one
 * reports the impression itself right after binding, both to Telnono and to the listener.
 */
package com.talvirio.sdk.ads.adapters.telnono;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

import java.util.List;

/**
 * Binds an SDK-own native ad into the developer's layout of a CustomNoxNativeView (template -1).
 * Asset views the developer did not hand over are skipped.
 */
public class TelnonoCustomNativeViewFiller {

    private static final String TAG = "TelnonoCustomFiller";

    public static void fillTelnonoNative(CustomNoxNativeView view, NativeAd nativeAd, OnNativeShowListener listener) {
        Telnono.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);
        Context context = view.getContext();
        try {
            // One listener instance serves every clickable view, so a click on any of them is
            // handled the same way.
            NativeClickListener clickListener = new NativeClickListener(context, nativeAd, listener);

            if (view.getTitleView() != null) {
                view.getTitleView().setText(nativeAd.getTitle());
                view.getTitleView().setOnClickListener(clickListener);
            }
            if (view.getDescView() != null) {
                view.getDescView().setText(nativeAd.getDesc());
                view.getDescView().setOnClickListener(clickListener);
            }
            if (view.getCallToActionView() != null) {
                // The button always shows the default install string, whatever the ad holds.
                view.getCallToActionView().setText(R.string.native_install_text_default);
                view.getCallToActionView().setOnClickListener(clickListener);
            }
            if (view.getIconView() != null) {
                // With an empty icon URL the icon keeps what the layout set, but it stays
                // clickable.
                if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                    Glide.with(context).load(nativeAd.getIconUrl()).into(view.getIconView());
                }
                view.getIconView().setOnClickListener(clickListener);
            }
            if (view.getMediaView() != null) {
                // A new ImageView replaces the container's content on every fill; centre-crop
                // fills the box and trims the edges.
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.getMediaView().removeAllViews();
                view.getMediaView().addView(imageView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                List<String> imageUrls = nativeAd.getImageUrls();
                // Only the first URL is shown; a null or empty list leaves the media blank but
                // clickable.
                if (imageUrls != null && imageUrls.size() > 0) {
                    Glide.with(context).load(imageUrls.get(0)).into(imageView);
                }
                imageView.setOnClickListener(clickListener);
            }

            // Reported as soon as binding ends, without waiting for the view to appear; an
            // exception earlier skips both reports.
            Telnono.getInstance().adImpression(nativeAd);
            if (listener != null) {
                listener.onTemplateImpression();
            }
        } catch (Exception e) {
            // Failures are logged through LogUtils and become one error callback; Glide loads that
            // fail later run asynchronously and are not caught here.
            LogUtils.logErrorChunked(TAG, "fill failed: " + e);
            if (listener != null) {
                listener.onTemplateError(-1, "ad inflate error");
            }
        }
    }
}
