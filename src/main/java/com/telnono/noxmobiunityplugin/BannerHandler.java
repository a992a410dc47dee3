/*
 * Manages banner ads for the plugin by banner ID, keeping listeners, proxies, banner views, popups
 * and parent layouts in parallel maps keyed by that ID. registNewBanner clears any earlier state
 * for the ID, stores the listener and starts an SDK fetch. createBanner or createFixedBanner then
 * builds the view together with either a popup or a transparent RelativeLayout. showBannerABS or
 * showBannerFixed places the view on the UI thread and shows the ad once a source is available,
 * waiting for the cache if there is none yet. clearBanner removes the views and drops the ID from
 * the maps, and the show methods return silently unless the listener, the view and the matching
 * popup or layout are already stored.
 */
package com.telnono.noxmobiunityplugin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.HashMap;

public class BannerHandler {


    private static final String TAG = "BannerHandler";

    /**
     * Position codes for showBannerFixed; any other value puts the banner at top centre.
     */
    public static final int BANNER_POS_TOP_CENTER = 1;
    public static final int BANNER_POS_BOTTOM_CENTER = 2;

    /**
     * All five maps use banner IDs as keys. clearBanner removes the ID from four of them but not
     * from bannerListenerProxyList, so that entry is only replaced when the ID is registered
     * again.
     */
    protected HashMap<String, NoxAdBannerListener> bannerList = new HashMap<String, NoxAdBannerListener>();
    protected HashMap<String, AdBannerListenerProxy> bannerListenerProxyList = new HashMap<String, AdBannerListenerProxy>();
    protected HashMap<String, NoxBannerView> bannerViewList = new HashMap<String, NoxBannerView>();
    protected HashMap<String, PopupWindow> bannerPopupList = new HashMap<String, PopupWindow>();
    protected HashMap<String, RelativeLayout> bannerParentList = new HashMap<String, RelativeLayout>();

    /**
     * Optional; when null, getContext falls back to the plugin's current activity.
     */
    private Activity activity;


    /**
     * Any earlier banner with the same ID is reset first, and exceptions from clearBanner are
     * swallowed so registration still goes ahead. Here clearBanner runs on the caller's thread,
     * whereas hideBanner posts it to the UI thread.
     */
    public void registNewBanner(final NoxAdBannerListener banner) {
        if (banner == null) return;
        final String bannerID = banner.getBannerID();
        try {
            clearBanner(bannerID);
        } catch (Exception e) {
        }
        if (bannerList.containsKey(bannerID)) {
            bannerList.remove(bannerID);
        }
        bannerList.put(bannerID, banner);

        if (bannerListenerProxyList.containsKey(bannerID)) {
            bannerListenerProxyList.remove(bannerID);
        }
        bannerListenerProxyList.put(bannerID, new AdBannerListenerProxy(banner));
        startBannerLoader(banner);

        PluginUtils.e(TAG, "registNewBanner() :" + banner);
    }


    /**
     * The view and its popup are created only once per ID; a repeat call keeps the existing view
     * and just returns the ID. Returns null only when the listener is null.
     */
    public String createBanner(NoxAdBannerListener banner) {
        if (banner == null) return null;
        String bannerID = banner.getBannerID();
        NoxBannerView banneradContainer = bannerViewList.get(bannerID);
        if (banneradContainer == null) {
            banneradContainer = new NoxBannerView(getContext());
            banneradContainer.setAdSize(getAndroidAdSizeFlag(banner));
            createBannerPopup(banner, banneradContainer);
            bannerViewList.put(bannerID, banneradContainer);
        }
        PluginUtils.e(TAG, "createBanner() :" + banner);
        return bannerID;
    }


    /**
     * Starts the SDK fetch for the ID with the mapped size flag. On success the listener gets
     * onAdLoaded with a new, empty AiadBanner; on failure it gets the SDK's error code and
     * message.
     */
    public void startBannerLoader(final NoxAdBannerListener banner) {
        if (banner == null)
            return;
        final int androidAdSizeFlag = getAndroidAdSizeFlag(banner);
        final String bannerID = banner.getBannerID();
        TelnonoAdFetcher.build().bannerSize(androidAdSizeFlag).startBannerFetch(bannerID, new OnAdCacheStartListener() {
            @Override
            public void startSuccess() {
                PluginUtils.e(TAG, "showBannerABS onAdLoaded");
                banner.onAdLoaded(new AiadBanner());
            }

            @Override
            public void startFailed(int errorCode, String errorMsg) {
                banner.onAdError(errorCode, errorMsg);
            }
        });
    }

    //创建一个固定位置的banner，内容在后面的showBannerFixed里注入
    public String createFixedBanner(NoxAdBannerListener banner) {
        // Uses the same per-ID reuse as createBanner, but stores a transparent RelativeLayout in
        // bannerParentList instead of a popup; showBannerFixed attaches the view to that layout
        // later.
        if (banner == null) return null;
        String bannerID = banner.getBannerID();

        NoxBannerView banneradContainer = bannerViewList.get(bannerID);
        if (banneradContainer == null) {
            banneradContainer = new NoxBannerView(getContext());
            banneradContainer.setAdSize(getAndroidAdSizeFlag(banner));


            // Called for its side effect: it stores a layout for this ID in bannerParentList,
            // which showBannerFixed requires.
            createBannerContainer(banner, banneradContainer);
            bannerViewList.put(bannerID, banneradContainer);
        }
        PluginUtils.e(TAG, "createBanner() :" + banner);
        return bannerID;
    }


    //如果没创建过弹窗view，创建他
    private PopupWindow createBannerPopup(NoxAdBannerListener placement, NoxBannerView bannerView) {
        // Reuses a popup already stored for the ID; otherwise it sizes a new one and wraps the
        // banner view in a FrameLayout as the popup's content.
        if (placement == null) {
            return null;
        }
        PopupWindow popup = bannerPopupList.get(placement.getBannerID());
        if (popup == null) {
            popup = new PopupWindow(getContext());
            int bannerWidth = 0;
            int bannerHeight = 0;

            // A width of -2 means the full display width in pixels; otherwise the width plus 1 dp
            // is converted, so 320 dp at density 2.0 gives (int)(321*2+0.5) = 642 px.
            if (placement.getSizeWidth() == -2) {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                bannerWidth = dm.widthPixels;
            } else {
                bannerWidth = (int) (dip2px(placement.getSizeWidth() + 1));
            }

            // A height of -1 picks a height from the screen height in dp: up to 400 dp gives 32.5
            // dp, up to 720 dp gives 50.5 dp, and above that 90.5 dp. For example, 1920 px at
            // density 3.0 gives 640 dp, so 50.5 dp becomes (int)(151.5+0.5) = 152 px.
            if (placement.getSizeHeight() == -1) {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int screenHeight = (int) px2dip(dm.heightPixels);
                if (screenHeight <= 400) {
                    bannerHeight = (int) dip2px(32.5);
                } else if (screenHeight <= 720) {
                    bannerHeight = (int) dip2px(50.5);
                } else {
                    bannerHeight = (int) dip2px(90.5);
                }
            } else {
                // Fixed heights add 0.5 dp before conversion: 50 dp at density 2.0 gives
                // 50.5*2+0.5 = 101.5, which is truncated to 101 px.
                bannerHeight = (int) (dip2px(placement.getSizeHeight() + 0.5));
            }

            popup.setWidth(bannerWidth);
            popup.setHeight(bannerHeight);
            popup.setBackgroundDrawable(new BitmapDrawable());

            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.addView(bannerView, new FrameLayout.LayoutParams(bannerWidth, bannerHeight));
            popup.setContentView(frameLayout);
            bannerPopupList.put(placement.getBannerID(), popup);
        }
        PluginUtils.e(TAG, "createBannerPopup() :" + placement);
        return popup;
    }

    /**
     * Returns the layout already stored for the ID, or creates and stores a transparent one; the
     * adView argument is not attached to it here.
     */
    private RelativeLayout createBannerContainer(NoxAdBannerListener placement, NoxBannerView adView) {
        if (placement == null) {
            return null;
        }

        RelativeLayout bannerLayout;
        bannerLayout = bannerParentList.get(placement.getBannerID());
        if (bannerLayout == null) {
            bannerLayout = new RelativeLayout(getContext());
            bannerLayout.setBackgroundColor(Color.TRANSPARENT);
            bannerParentList.put(placement.getBannerID(), bannerLayout);
        }
        return bannerLayout;
    }


    /**
     * Maps the listener's dimensions to the SDK size flag: 320x50 gives 1, 320x100 gives 2,
     * 300x250 gives 3, width -2 with height -1 gives 4, and anything else gives -1.
     */
    private int getAndroidAdSizeFlag(NoxAdBannerListener placement) {
        if (placement == null) {
            return -1;
        }
        int width = placement.getSizeWidth();
        int height = placement.getSizeHeight();


        if (width == 320 && height == 50) {
            return 1;
        }
        if (width == 320 && height == 100) {
            return 2;
        }
        if (width == 300 && height == 250) {
            return 3;
        }


        if (width == -2 && height == -1) {
            return 4;
        }
        return (-1);
    }

    /**
     * Adds 0.5 so that a later int cast rounds to the nearest value instead of truncating; the
     * double result is narrowed to float by parsing its string form.
     */
    private float dip2px(double dip) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return Float.parseFloat("" + (dip * scale + 0.5));
    }

    /**
     * Uses the same rounding as dip2px in the other direction: pixels divided by density, plus
     * 0.5.
     */
    private float px2dip(double px) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return Float.parseFloat("" + (px / scale + 0.5));
    }

    //把所有错位都注入到固定位置的banner里去
    public void showBannerFixed(final String bannerID, final int position, final int pos_offset_x, final int pos_offset_y) {
        // Needs the listener, layout and view that registNewBanner and createFixedBanner store for
        // the ID; if any is missing, it returns without showing anything or calling back.
        PluginUtils.e(TAG, "createBannerPopup() :" + bannerID);
        final NoxAdBannerListener banner = bannerList.get(bannerID);
        final RelativeLayout bannerParent = bannerParentList.get(bannerID);
        final NoxBannerView noxBannerView = bannerViewList.get(bannerID);
        if (banner == null || bannerParent == null || noxBannerView == null) {
            return;
        }

        if (getContext() == null) return;
        // View changes must run on the UI thread, so everything below is posted there, including
        // the ad-availability check.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FrameLayout decorView = getContext().getWindow().getDecorView().findViewById(android.R.id.content);

                FrameLayout.LayoutParams mainPara = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                // Detaches the layout and the view from any earlier parents, because addView
                // throws IllegalStateException for a child that still has a parent. Clearing the
                // view's old parent also drops any siblings it had, and exceptions here are
                // ignored.
                try {
                    if(bannerParent!=null){
                        bannerParent.removeAllViews();
                    }

                    if(noxBannerView!=null&&noxBannerView.getParent()!=null){
                        ((ViewGroup)noxBannerView.getParent()).removeAllViews();
                    }

                    decorView.removeView(bannerParent);
                } catch (Exception e) {
                }

                // The layout fills the activity's content frame, so the rules below position the
                // banner against the whole content area.
                decorView.addView(bannerParent, mainPara);


                RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // A non-zero y offset becomes the top margin, and a non-zero x offset becomes a
                // left margin that replaces horizontal centring. For example, position 1 with
                // offsets (0, 40) gives a top-centred banner 40 px down.
                if (position == BANNER_POS_TOP_CENTER) {
                    para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    if (pos_offset_y != 0)
                        para.topMargin = pos_offset_y;
                    if (pos_offset_x != 0)
                        para.leftMargin = pos_offset_x;
                    else
                        para.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                // Bottom placement mirrors the top case, using the y offset as the bottom margin.
                if (position == BANNER_POS_BOTTOM_CENTER) {
                    para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    if (pos_offset_y != 0)
                        para.bottomMargin = pos_offset_y;
                    if (pos_offset_x != 0)
                        para.leftMargin = pos_offset_x;
                    else
                        para.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }

                // Unknown position codes ignore both offsets and fall back to top centre.
                if (position != BANNER_POS_TOP_CENTER && position != BANNER_POS_BOTTOM_CENTER) {
                    para.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }

                bannerParent.removeAllViews();
                bannerParent.addView(noxBannerView, para);

                PluginUtils.e(TAG, "start banner load");
                final OnBannerShowListener showListener = new OnBannerShowListener() {

                    @Override
                    public void onBannerImpression() {
                        PluginUtils.e(TAG, "showBannerABS onAdImpression");
                        banner.onAdImpression();
                    }

                    @Override
                    public void onBannerClick() {
                        PluginUtils.e(TAG, "showBannerABS onAdClick");
                        banner.onAdClick();
                    }

                    @Override
                    public void onBannerError(int errorCode, String errorMessage) {
                        PluginUtils.e(TAG, "showBannerABS onAdError errorCode:" + errorCode + "---errorMessage:" + errorMessage);
                        banner.onAdError(errorCode, errorMessage);
                    }
                };

                // Shows the ad at once if the SDK reports a source for the ID; otherwise it waits
                // for the cache and then shows it with the same listener. Callbacks go straight to
                // the listener, not through the stored proxy.
                if (Telnono.getInstance().hasAvailableAdSource(bannerID)) {

                    noxBannerView.show(bannerID, showListener);
                }else{
                    Telnono.getInstance().waitAdCacheForSuccess(bannerID, new OnWaitListener() {
                        @Override
                        public void waitBack(String placeId) {
                            noxBannerView.show(bannerID, showListener);
                        }
                    });
                }
            }
        });
    }


    /**
     * Places the stored popup at a pixel offset from the window's top-left corner; registNewBanner
     * and createBanner must already have run for the ID.
     */
    public void showBannerABS(final String bannerID, final int offset_x, final int offset_y) {

        PluginUtils.e(TAG, "createBannerPopup() :" + bannerID);
        final NoxAdBannerListener banner = bannerList.get(bannerID);
        final PopupWindow popup = bannerPopupList.get(bannerID);
        final NoxBannerView noxBannerView = bannerViewList.get(bannerID);
        if (banner == null || popup == null || noxBannerView == null) {
            return;
        }

        if (getContext() == null) return;
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View rootView = getContext().getWindow().getDecorView().getRootView();
                // Dismissing first lets a popup that was already showing reappear at the new
                // offsets.
                popup.dismiss();
                if (!popup.isShowing()) {
                    popup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, offset_x, offset_y);
                }
                PluginUtils.e(TAG, "start banner load");
                final OnBannerShowListener showListener = new OnBannerShowListener() {

                    @Override
                    public void onBannerImpression() {
                        PluginUtils.e(TAG, "showBannerABS onAdImpression");
                        banner.onAdImpression();
                    }

                    @Override
                    public void onBannerClick() {
                        PluginUtils.e(TAG, "showBannerABS onAdClick");
                        banner.onAdClick();
                    }

                    @Override
                    public void onBannerError(int errorCode, String errorMessage) {
                        PluginUtils.e(TAG, "showBannerABS onAdError errorCode:" + errorCode + "---errorMessage:" + errorMessage);
                        banner.onAdError(errorCode, errorMessage);
                    }
                };

                if (Telnono.getInstance().hasAvailableAdSource(bannerID)) {
                    noxBannerView.show(bannerID, showListener);
                }else{
                    Telnono.getInstance().waitAdCacheForSuccess(bannerID, new OnWaitListener() {
                        @Override
                        public void waitBack(String placeId) {
                            noxBannerView.show(bannerID, showListener);
                        }
                    });
                }
            }

        });
    }


    /**
     * Posts clearBanner to the UI thread, so hiding also unregisters the banner: showing this ID
     * again needs registNewBanner and a create call first.
     */
    public void hideBanner(final String bannerID) {


        if (getContext() == null) return;
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearBanner(bannerID);
            }
        });
    }

    /**
     * Detaches the layout and dismisses the popup before the map entries are removed, because
     * after that the views can no longer be found by ID; destroyAd runs on the banner view before
     * its entry is dropped.
     */
    private void clearBanner(final String bannerID) {
        RelativeLayout bannerParent = bannerParentList.get(bannerID);
        if (bannerParent != null) {
            bannerParent.removeAllViews();
            if (bannerParent.getParent() != null) {
                ((ViewGroup) bannerParent.getParent()).removeView(bannerParent);
            }
        }
        PopupWindow popup = bannerPopupList.get(bannerID);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (bannerList.containsKey(bannerID)) {
            bannerList.remove(bannerID);
        }
        if (bannerParentList.containsKey(bannerID)) {
            bannerParentList.remove(bannerID);
        }
        if (bannerPopupList.containsKey(bannerID)) {
            bannerPopupList.remove(bannerID);
        }
        if (bannerViewList.containsKey(bannerID)) {
            bannerViewList.get(bannerID).destroyAd();
            bannerViewList.remove(bannerID);
        }
    }

    /**
     * Returns the activity set through setContext, or the plugin's current activity if none was
     * set; the show and hide methods check the result for null before posting to the UI thread.
     */
    private Activity getContext() {
        if (this.activity == null) {
            return TelnonoSDKUnityPlugin.getCurrentActivity();
        }
        return this.activity;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }
}
