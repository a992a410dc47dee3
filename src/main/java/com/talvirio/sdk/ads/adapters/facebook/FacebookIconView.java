/*
 * Renders an Audience Network native ad as an icon-and-name template: show inflates a layout whose
 * root is a NativeAdLayout, applies this view's padding, icon size, margins, corner and title
 * settings to it, registers it with the ad, and swaps it in as the only child. The listener is
 * first registered with Telnono for the placement, and errors are reported through
 * onTemplateError.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeIconView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.NativeAdLayout;

import java.util.Arrays;

/**
 * Template 1 for Audience Network native ads: icon and advertiser name. The style fields are read
 * in show(), since the adapter sets them after construction (all values in px).
 */
public class FacebookIconView extends BaseNativeIconView {

    public FacebookIconView(@NonNull Context context) {
        super(context);
    }

    public FacebookIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(NativeAd noxNativeAd, com.facebook.ads.NativeAd facebookNativeAd, OnNativeShowListener stateListener) {
        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), stateListener);
        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_facebook_icon_view, this, false);
        // A null ad gives one 'ad source error' callback and leaves the current children in place.
        if (facebookNativeAd == null) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        try {
            LinearLayout root = adView.findViewById(R.id.ad_facebook_root);
            // The colour is set even when it is 0, which makes the root transparent, unlike the
            // shared templates that skip 0.
            root.setBackgroundColor(backgroundColor);
            // The float fields are cut down to whole pixels, e.g. 12.7 px of padding becomes 12.
            int padding = (int) innerPadding;
            root.setPadding(padding, padding, padding, padding);

            ImageView icon = adView.findViewById(R.id.ad_facebook_icon);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            // A width of 0 or less keeps the layout's icon size; a positive width makes a square,
            // e.g. 48 px gives 48 by 48.
            if (iconWidth > 0) {
                iconParams.width = (int) iconWidth;
                iconParams.height = (int) iconWidth;
            }
            // Margins are set every time, so a value of 0 clears any margin the layout defines.
            iconParams.setMargins((int) iconLeftMargin, (int) iconTopMargin, (int) iconRightMargin, (int) iconBottomMargin);
            if (iconRoundCorner > 0) {
                GradientDrawable corner = new GradientDrawable();
                corner.setCornerRadius(iconRoundCorner);
                icon.setBackground(corner);
                // Clipping to the outline makes the rounded background cut the image's corners
                // too.
                icon.setClipToOutline(true);
            }

            TextView title = adView.findViewById(R.id.ad_facebook_headline);
            // Sizes are in px, so the title is not scaled by the user's font size setting.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            title.setTextColor(titleColor);
            title.setMaxLines(titleLines);
            title.setText(facebookNativeAd.getAdvertiserName());

            // The media view is looked up by id in the layout; the icon and the title are the
            // clickable views.
            facebookNativeAd.registerViewForInteraction(adView, adView.findViewById(R.id.ad_facebook_media),
                    icon, Arrays.asList(icon, title));
            // Old content is replaced only after registration succeeds, so an exception keeps the
            // previous children.
            removeAllViews();
            addView(adView);
        } catch (Exception e) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }
}
