package com.talvirio.sdk.ads.nativead.ui.telnono;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.RoundedCropTransformation;

import java.util.List;

/**
 * Template 8 of the SDK's own native ads: the image fills the space above a bottom install bar,
 * and the LimitHeightRelativeLayout root caps the height.
 */
public class NoxNativeAutoFillBottomView extends BaseNativeView {

    private static final String TAG = "NoxNativeAutoFillBottomView";

    public NoxNativeAutoFillBottomView(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        Telnono.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.nox_native_auto_fill_bottom_view, this, false);

        // Any failure while binding is reported as error -1; the old content then stays.
        try {
            TextView titleTv = adView.findViewById(R.id.nox_native_title);
            TextView descTv = adView.findViewById(R.id.nox_native_desc);
            TextView callToActionTv = adView.findViewById(R.id.nox_native_call_to_action);
            ImageView iconIv = adView.findViewById(R.id.nox_native_icon);
            ImageView imageIv = adView.findViewById(R.id.nox_native_image);

            // Empty texts keep the layout's own text.
            if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                titleTv.setText(nativeAd.getTitle());
            }
            if (!TextUtils.isEmpty(nativeAd.getDesc())) {
                descTv.setText(nativeAd.getDesc());
            }
            // NativeAd has no call-to-action text.
            callToActionTv.setText(R.string.native_install_text_default);

            View rootView = adView.findViewById(R.id.nox_native_root);
            // A drawable resource wins over a colour; zero in both keeps the layout's background.
            if (backgroundDrawable != 0) {
                rootView.setBackgroundResource(backgroundDrawable);
            } else if (backgroundColor != 0) {
                rootView.setBackgroundColor(backgroundColor);
            }
            if (callToActionBgColor != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(callToActionBgColor);
                drawable.setCornerRadius(30);
                callToActionTv.setBackground(drawable);
            }
            if (callToActionTextColor != 0) {
                callToActionTv.setTextColor(callToActionTextColor);
            }

            if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                Glide.with(getContext()).load(nativeAd.getIconUrl())
                        .apply(RequestOptions.bitmapTransform(new RoundedCropTransformation(getContext())))
                        .into(iconIv);
            }
            List<String> imageUrls = nativeAd.getImageUrls();
            if (imageUrls != null && imageUrls.size() > 0) {
                Glide.with(getContext()).load(imageUrls.get(0)).into(imageIv);
            }

            NativeClickListener clickListener = new NativeClickListener(getContext(), nativeAd, listener);
            titleTv.setOnClickListener(clickListener);
            descTv.setOnClickListener(clickListener);
            iconIv.setOnClickListener(clickListener);
            imageIv.setOnClickListener(clickListener);
            callToActionTv.setOnClickListener(clickListener);

            removeAllViews();
            addView(adView);

            Telnono.getInstance().adImpression(nativeAd);
            if (listener != null) {
                listener.onTemplateImpression();
            }
        } catch (Exception e) {
            LogUtils.logErrorChunked(TAG, "show failed: " + e);
            if (listener != null) {
                listener.onTemplateError(-1, "ad inflate error");
            }
        }
    }
}
