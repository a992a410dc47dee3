/*
 * Builds the icon template once and rebinds it for each ad. initView creates the square icon
 * frame, the hidden AD flag, the title and the call-to-action as children of a vertical layout.
 * show() then sizes them from the style fields, loads the icon with Glide, attaches click handling
 * and reports the impression. Because the children are reused, a second show() overwrites sizes
 * and listeners but keeps any text or image the new ad leaves empty.
 */
package com.talvirio.sdk.ads.nativead.ui.telnono;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeIconView;
import com.talvirio.sdk.common.AppUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 1 of the SDK's own native ads: a square icon with an optional "AD" flag, the title and
 * the install button, stacked vertically. The children are built in code and styled in show()
 * from the fields of BaseNativeIconView (all values in px).
 */
public class NoxNativeIconView extends BaseNativeIconView {

    private static final String TAG = "NoxNativeIconView";

    // initView() runs from the super constructor, before field initialisers would: these fields
    // have none and are set there.
    private FrameLayout iconLayout;
    private ImageView iconView;
    private TextView adFlagView;
    private TextView titleView;
    private TextView callToActionView;
    private boolean reportEvent;

    public NoxNativeIconView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Reporting stays on unless setReportEvent(false) is called before show(), which reads the
        // flag while binding.
        reportEvent = true;
        setOrientation(VERTICAL);

        // Measured as a square: its height follows its width.
        iconLayout = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconLayout.addView(iconView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        adFlagView = new TextView(context);
        adFlagView.setText("AD");
        adFlagView.setTextColor(Color.WHITE);
        adFlagView.setBackgroundColor(0x80000000);
        adFlagView.setGravity(Gravity.CENTER);
        // Hidden until show() gives it a width and a height.
        adFlagView.setVisibility(View.GONE);
        iconLayout.addView(adFlagView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        addView(iconLayout);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        callToActionView = new TextView(context);
        callToActionView.setGravity(Gravity.CENTER);
        addView(callToActionView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * false for the "Extra" paths: no impression is sent to Telnono and clicks open the ad
     * without reporting it.
     */
    public void setReportEvent(boolean reportEvent) {
        this.reportEvent = reportEvent;
    }

    public void show(final NativeAd nativeAd, final OnNativeShowListener listener) {
        // The listener is registered under the ad's placement id before anything is bound, so it
        // stays registered even when binding then fails.
        Telnono.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);

        // Any failure while binding is reported as error -1.
        try {
            setBackgroundColor(backgroundColor);
            // The float padding is truncated to whole px, e.g. 12.8 becomes 12.
            int padding = (int) innerPadding;
            setPadding(padding, padding, padding, padding);

            // Icon: a square of iconWidth, or of the view's width when iconWidth is 0.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    iconWidth > 0 ? (int) iconWidth : LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The height is WRAP_CONTENT here, but the frame's square measuring makes it equal the
            // width, e.g. an iconWidth of 120 gives a 120 × 120 icon; with iconWidth 0 the icon
            // takes the full content width.
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            iconParams.setMargins((int) iconLeftMargin, (int) iconTopMargin, (int) iconRightMargin, (int) iconBottomMargin);
            iconLayout.setLayoutParams(iconParams);

            // The flag appears only when both sizes are positive; either one at 0 hides it,
            // including a flag shown for an earlier ad.
            if (iconAdFlagWidth > 0 && iconAdFlagHeight > 0) {
                FrameLayout.LayoutParams flagParams = (FrameLayout.LayoutParams) adFlagView.getLayoutParams();
                flagParams.width = (int) iconAdFlagWidth;
                flagParams.height = (int) iconAdFlagHeight;
                adFlagView.setLayoutParams(flagParams);
                adFlagView.setVisibility(View.VISIBLE);
            } else {
                adFlagView.setVisibility(View.GONE);
            }

            // With no icon URL no request is made, so the view keeps whatever image an earlier
            // show() left.
            if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                // RoundedCorners takes its radius in px and rounds the bitmap itself; a radius of
                // 0 loads the image unrounded.
                if (iconRoundCorner > 0) {
                    Glide.with(getContext()).load(nativeAd.getIconUrl())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(iconRoundCorner)))
                            .into(iconView);
                } else {
                    Glide.with(getContext()).load(nativeAd.getIconUrl()).into(iconView);
                }
            }

            // Title
            titleView.setTextColor(titleColor);
            // Sizes are raw px, so the caller must convert dp or sp beforehand.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setMaxLines(titleLines);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // An empty title leaves the previous text in place.
            if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                titleView.setText(nativeAd.getTitle());
            }

            // Call to action (NativeAd has no call-to-action text)
            LinearLayout.LayoutParams ctaParams = (LinearLayout.LayoutParams) callToActionView.getLayoutParams();
            ctaParams.setMargins((int) iconCallToActionLeftMargin, (int) iconCallToActionTopMargin,
                    (int) iconCallToActionRightMargin, (int) iconCallToActionBottomMargin);
            callToActionView.setLayoutParams(ctaParams);
            callToActionView.setText(R.string.native_install_text_default);
            // A size of 0 keeps the TextView's default size and a colour of 0 its default colour,
            // so 0 cannot request transparent text.
            if (iconCallToActionTextSize > 0) {
                callToActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconCallToActionTextSize);
            }
            if (iconCallToActionTextColor != 0) {
                callToActionView.setTextColor(iconCallToActionTextColor);
            }
            // A drawable resource wins over the colour; otherwise a shape with a 30 px corner
            // radius is built from iconCallToActionBackgroundColor, where 0 gives a transparent
            // button.
            if (iconCallToActionBackgroundDrawable != 0) {
                callToActionView.setBackgroundResource(iconCallToActionBackgroundDrawable);
            } else {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(iconCallToActionBackgroundColor);
                drawable.setCornerRadius(30);
                callToActionView.setBackground(drawable);
            }

            View.OnClickListener clickListener;
            // The reporting path uses NativeClickListener; the other only tells the listener about
            // the click and opens the ad through AppUtils with a null third argument.
            if (reportEvent) {
                clickListener = new NativeClickListener(getContext(), nativeAd, listener);
            } else {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTemplateClick();
                        }
                        AppUtils.openAd(getContext(), nativeAd, null);
                    }
                };
            }
            // All three views share one listener, so a tap on the icon, title or button counts as
            // the same click.
            iconLayout.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
            callToActionView.setOnClickListener(clickListener);

            // The impression is sent when binding finishes, not when the view is first drawn on
            // screen.
            if (reportEvent) {
                Telnono.getInstance().adImpression(nativeAd);
            }
            // The listener may be null, so every callback here is guarded.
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
