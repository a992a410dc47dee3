package com.talvirio.sdk.ads.nativead.ui.telnono;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.RoundedCropTransformation;

import java.util.List;

/**
 * The show of the layout templates (2 to 8) of the SDK's own native ads: each template view
 * inflates its nox_native_* layout into itself and binds the ad to the views that the layout has.
 */
final class NoxNativeTemplate {

    private NoxNativeTemplate() {
    }

    /**
     * The colours and the drawable are those of BaseNativeView; zero keeps the layout's own. Any
     * failure while binding is reported as error -1, and the old content then stays.
     */
    static void show(FrameLayout templateView, int layoutId, NativeAd nativeAd, OnNativeShowListener listener,
                     int backgroundDrawable, int backgroundColor, int callToActionBgColor, int callToActionTextColor) {
        Telnono.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);
        // Passing the parent lets the root's layout attributes apply; false keeps the view
        // detached until the swap below.
        View adView = LayoutInflater.from(templateView.getContext()).inflate(layoutId, templateView, false);
        try {
            // These four are used without null checks. A layout lacking one fails with error -1
            // once the ad has that field; the button always fails.
            TextView titleTv = adView.findViewById(R.id.nox_native_title);
            TextView descTv = adView.findViewById(R.id.nox_native_desc);
            TextView callToActionTv = adView.findViewById(R.id.nox_native_call_to_action);
            ImageView iconIv = adView.findViewById(R.id.nox_native_icon);
            // The main image stands alone or in a ratio container; some templates have none.
            View imageView = adView.findViewById(R.id.nox_native_image);
            RatioViewContainerView viewContainer = adView.findViewById(R.id.nox_native_view_container);

            // Empty texts keep the layout's own text.
            if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                titleTv.setText(nativeAd.getTitle());
            }
            if (!TextUtils.isEmpty(nativeAd.getDesc())) {
                descTv.setText(nativeAd.getDesc());
            }
            // NativeAd has no call-to-action text.
            callToActionTv.setText(R.string.native_install_text_default);

            // nox_native_root is only touched when a background value is non-zero, and must exist
            // then.
            View rootView = adView.findViewById(R.id.nox_native_root);
            // A drawable resource wins over a colour.
            if (backgroundDrawable != 0) {
                rootView.setBackgroundResource(backgroundDrawable);
            } else if (backgroundColor != 0) {
                rootView.setBackgroundColor(backgroundColor);
            }
            if (callToActionBgColor != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(callToActionBgColor);
                // Same 30 px radius as the icon template's button.
                drawable.setCornerRadius(30);
                callToActionTv.setBackground(drawable);
            }
            if (callToActionTextColor != 0) {
                callToActionTv.setTextColor(callToActionTextColor);
            }

            if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                // Icons go through RoundedCropTransformation, whose radius matches the 30 px clip
                // of SquareRoundImageView.
                Glide.with(templateView.getContext()).load(nativeAd.getIconUrl())
                        .apply(RequestOptions.bitmapTransform(new RoundedCropTransformation(templateView.getContext())))
                        .into(iconIv);
            }
            // The container's ImageView wins over a standalone nox_native_image.
            ImageView imageIv = viewContainer != null ? viewContainer.getImageView() : (ImageView) imageView;
            List<String> imageUrls = nativeAd.getImageUrls();
            // Only the first image URL is loaded; a null or empty list leaves the image slot
            // empty.
            if (imageIv != null && imageUrls != null && imageUrls.size() > 0) {
                Glide.with(templateView.getContext()).load(imageUrls.get(0)).into(imageIv);
            }

            NativeClickListener clickListener = new NativeClickListener(templateView.getContext(), nativeAd, listener);
            // Null entries are skipped, for views a template does not have.
            for (View clickable : new View[]{titleTv, descTv, iconIv, callToActionTv, imageView, viewContainer}) {
                if (clickable != null) {
                    clickable.setOnClickListener(clickListener);
                }
            }

            // The old content is removed only after every step above has passed.
            templateView.removeAllViews();
            templateView.addView(adView);

            // Reported after the ad view is attached, and again on every show() call.
            Telnono.getInstance().adImpression(nativeAd);
            if (listener != null) {
                listener.onTemplateImpression();
            }
        } catch (Exception e) {
            LogUtils.logErrorChunked("NoxNativeTemplate", "show failed: " + e);
            if (listener != null) {
                listener.onTemplateError(-1, "ad inflate error");
            }
        }
    }
}
