/*
 * Shows an AdMob unified native ad whose main area is either video or a still image. show inflates
 * the install-video layout, fills it, and makes it the single child. populateInstallNativeAdView
 * decides between the two media paths using the ad's VideoController. With video, the media view
 * is registered and shown. Otherwise the image container shows the first image, or is hidden when
 * no image drawable exists. No listener is involved, and a null ad simply leaves the current
 * content.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.ads.nativead.ui.SquareRoundImageView;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class AdMobVideoView extends FrameLayout {
    private static final String TAG = "AdMobVideoView";

    /**
     * These constructors call super directly rather than chaining, so each one reaches the
     * matching FrameLayout constructor.
     */
    public AdMobVideoView(@NonNull Context context) {
        super(context);
    }

    public AdMobVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(AiadVideo videoAd, UnifiedNativeAd admobNativeAd) {
        // Create a native ad view and set its views
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_admob_native_install_video, this, false);

        // A null ad returns silently; callers get no error signal from this view.
        if (admobNativeAd == null) {
            return;
        }
        // show Ad Content
        populateInstallNativeAdView(admobNativeAd, adView);
        // final content view
        removeAllViews();
        addView(adView);
    }

    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // The controller reports whether the ad carries a video asset, which picks the media
        // branch below.
        VideoController videoController = nativeAd.getVideoController();
        RatioAdmobMediaView mediaView = adView.findViewById(R.id.ad_admob_video_media_view);
        RatioViewContainerView viewContainer = adView.findViewById(R.id.ad_admob_video_view_container);
        ImageView imageView = viewContainer.getImageView();

        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAd has a video asset.
        if (videoController.hasVideoContent()) {
            // Only the video branch registers a media view, and only the image branch registers an
            // image view. The SDK therefore tracks whichever one is visible.
            adView.setMediaView(mediaView);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            // The container is made visible first and may be hidden again below if no usable image
            // is found.
            viewContainer.setVisibility(View.VISIBLE);
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // Only the first image is used, and it needs a non-null drawable. An empty list, a
            // null list or a missing drawable hides the whole container.
            if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                viewContainer.setImage(images.get(0).getDrawable());
            } else
                viewContainer.setVisibility(View.GONE);
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_video_title));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_video_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_video_icon));

        if (!TextUtils.isEmpty(nativeAd.getHeadline()))
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // With no call-to-action text, a literal INSTALL is shown instead of a string resource.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction()))
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        else
            ((TextView) adView.getCallToActionView()).setText("INSTALL");
        // The icon view in this layout must be a SquareRoundImageView for this cast to succeed.
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((SquareRoundImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.INVISIBLE);
        }
        // Called after the media, headline, call-to-action and icon views are all registered and
        // filled.
        adView.setNativeAd(nativeAd);
    }
}
