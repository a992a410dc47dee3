/*
 * Loads a banner ad's image through ImageLoader into a Glide target, then replaces the contents of
 * the given NoxBannerView with a center-cropped ImageView showing it. A missing ad, an empty image
 * URL or a failed image load goes to the listener's onAdError with code -1. A tap notifies the
 * listener, opens the ad and reports a click to Telnono. An impression is reported only if the
 * view is shown when the image arrives; otherwise BannerAdManager is told the banner is hidden.
 * The listener field is read when each callback fires, so a listener set after load but before the
 * image arrives still receives them.
 */
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.banner.BannerAdManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.common.AppUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.utils.ImageLoader;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class NoxBanner {
    private static String TAG = "NoxBanner";
    private BannerAd bannerAd;
    /**
     * Taken from the ad given to the constructor and null if that ad was null; this is the id sent
     * to BannerAdManager on show or hide, even when load is called with a different ad.
     */
    private String placementId;
    private NoxBannerView bannerView;
    private OnBannerAdListener bannerListener;
    /**
     * Set only in onResourceReady, so it stays null until the first image arrives and cancelClick
     * does nothing before then.
     */
    private ImageView adImageView;

    public NoxBanner(NoxBannerView bannerView, BannerAd bannerAd) {
        if (bannerAd != null){
            this.placementId = bannerAd.getPlacementId();
        }
        this.bannerAd = bannerAd;
        this.bannerView = bannerView;

    }

    public void createBanner() {

    }

    public void setBannerListener(OnBannerAdListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void load(final Context context, final BannerAd bannerAd) {
        // A null ad or an empty image URL fails at once with "no fill", before any image request
        // is made.
        if (bannerAd == null || TextUtils.isEmpty(bannerAd.getImgUrl())) {
            if(bannerListener!=null){
                bannerListener.onAdError(-1, "no fill");
            }
            return;
        }

        // Both callbacks run later, when the image request finishes, so bannerView may have
        // changed visibility or been detached by then.
        ImageLoader.with(context).setUrl(bannerAd.getImgUrl()).intoTarget(new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if(bannerListener!=null){
                    bannerListener.onAdError(-1, "resource show error");
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Logs whether the view is shown and whether any part of it is on screen; the Rect
                // is a throwaway argument for getGlobalVisibleRect.
                LogUtils.logErrorChunked(TAG,"bannerView show???"+bannerView.isShown()+bannerView.getGlobalVisibleRect(new Rect()));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adImageView = new ImageView(bannerView.getContext());
                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                adImageView.setImageDrawable(resource);
                // Clearing first means a repeated load swaps the picture instead of stacking a
                // second ImageView on top of the first.
                bannerView.removeAllViews();
                bannerView.addView(adImageView, layoutParams);

                adImageView.setClickable(true);
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerListener != null) {
                            bannerListener.onAdClick();
                        }

                        // The click always opens the ad and reports it to Telnono, even when no
                        // listener is set.
                        AppUtils.openAd(context, bannerAd, null);
                        Telnono.getInstance().adClick(bannerAd);
                    }
                });


                // View.isShown is true only when this view and all its ancestors are VISIBLE and
                // it is attached to a window.
                if(!bannerView.isShown()){
                    // View not visible: no impression is counted here
                    BannerAdManager.getInstance().onBannerHidden(placementId);
                    return;
                }

                // Order is Telnono impression, then the listener, then BannerAdManager marking the
                // placement as shown.
                Telnono.getInstance().adImpression(bannerAd);
                if (bannerListener != null) {
                    bannerListener.onAdImpression();
                }
                BannerAdManager.getInstance().onBannerShown(placementId);


            }
        });



    }



    /**
     * Acts only on the latest ImageView; the next successful load builds a new clickable one, so
     * this must be called again after it.
     */
    public void cancelClick() {
        if (adImageView != null) {
            adImageView.setClickable(false);
        }

    }

}
