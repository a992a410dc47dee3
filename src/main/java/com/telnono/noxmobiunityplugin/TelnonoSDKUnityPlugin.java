package com.telnono.noxmobiunityplugin;

import android.app.Activity;
import android.os.Bundle;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.configration.TelnonoOptions;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

/**
 * Unity player activity that owns one handler per ad type and marshals each Unity call onto the UI
 * thread.
 */
public class TelnonoSDKUnityPlugin extends UnityPlayerActivity {


	private static final String TAG = "TelnonoSDKUnityPlugin";

	/**
	 * Set in onCreate, so getInstance returns null until this activity has been created.
	 */
	private static TelnonoSDKUnityPlugin instance = null;

	private VideoHandler videoHandler = new VideoHandler();
	private RewardVideoHandler rewardVideoHandler = new RewardVideoHandler();
	private BannerHandler bannerHandler = new BannerHandler();
	private NativeAdHandler nativeAdHandler = new NativeAdHandler();
	private InterstitialHandler interstitialHandler = new InterstitialHandler();

	public static boolean debug = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void setDebug(boolean _debug){
		debug = _debug;
		PluginUtils.e(TAG, "SetDebug() :" + _debug);
	}

	/**
	 * Reads UnityPlayer.currentActivity by reflection; returns null if the class or field cannot
	 * be reached, which leads the callers to throw.
	 */
	public static Activity getCurrentActivity() {
		try {
			Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");

			Field field = cls.getField("currentActivity");

			return (Activity) field.get(cls);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	public TelnonoSDKUnityPlugin() {
		PluginUtils.e(TAG, "TelnonoSDKUnityPlugin has been initialized ");
	}

	public static TelnonoSDKUnityPlugin getInstance(){
		return instance;
	}

	public VideoHandler getVideoHandler(){
		return videoHandler;
	}

	public RewardVideoHandler getRewardVideoHandler(){
		return rewardVideoHandler;
	}

	public InterstitialHandler getInterstitialHandler(){
		return interstitialHandler;
	}


	public void setInterstitialContext(NoxInterstitialListener nativeContext){
		interstitialHandler.setListener(nativeContext);
	}

	public void setVideoContext(NoxVideoAdListener nativeContext){
		videoHandler.setListener(nativeContext);
	}

	public void setRewardVideoContext(NoxRewardVideoAdListener nativeContext){
		rewardVideoHandler.setListener(nativeContext);
	}

	/**
	 * Any Exception or Error raised while setting up the banner is reported to the listener as
	 * code -1, and is not rethrown.
	 */
	public void loadBannerAd(final NoxAdBannerListener tmpListener){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					bannerHandler.registNewBanner(tmpListener);
					bannerHandler.createBanner(tmpListener);
					bannerHandler.showBannerABS(tmpListener.getBannerID(), tmpListener.getPoX(), tmpListener.getPoY());
				} catch (Exception error) {
					if (tmpListener != null) {
						tmpListener.onAdError(-1, "plugin exception");
					}
				} catch (Error error) {
					if (tmpListener != null) {
						tmpListener.onAdError(-1, "plugin error");
					}
				}
			}
		});
	}

	public void loadFixedBannerAd(final NoxAdBannerListener tmpListener){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					bannerHandler.registNewBanner(tmpListener);
					bannerHandler.createFixedBanner(tmpListener);
					bannerHandler.showBannerFixed(
							tmpListener.getBannerID(),
							tmpListener.getFixedPos(),
							tmpListener.getOffsetX(),
							tmpListener.getOffsetY()
					);
				} catch (Exception error) {
					if (tmpListener != null) {
						tmpListener.onAdError(-1, "plugin exception");
					}
				} catch (Error error) {
					if (tmpListener != null) {
						tmpListener.onAdError(-1, "plugin error");
					}
				}
			}
		});
	}

	public void hideBannerAd(final String apID){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bannerHandler.hideBanner(apID);
			}
		});
	}

	/**
	 * Order matters: register, then create the view and popup, then fetch, because showNative
	 * needs the view and popup to exist.
	 */
	public void loadNative(final NoxAdNativeListener tmpListener)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					nativeAdHandler.registNewNative(tmpListener);
					nativeAdHandler.createNativeView(tmpListener);
					nativeAdHandler.loadNative(tmpListener);
				} catch (Exception error) {
					if (tmpListener != null) {
						tmpListener.onRequestFinish(getFailedEvent(-1, "plugin exception"), null);
					}
				} catch (Error error) {
					if (tmpListener != null) {
						tmpListener.onRequestFinish(getFailedEvent(-1, "plugin error"), null);
					}
				}
			}
		});
	}

	private NoxEvent getFailedEvent(int code, String errorMsg){
		NoxEvent event = new NoxEvent();
		event.setCode(code);
		event.setMessage(errorMsg);
		return event;
	}

	public void showNative(final NoxAdNativeListener tmpNative, final AiadNative aiadNative){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					nativeAdHandler.showNative(tmpNative, aiadNative);
				}catch (Exception error){
					if (tmpNative != null) {
						tmpNative.onTemplateError(-1, "plugin exception");
					}
				} catch (Error error) {
					if (tmpNative != null) {
						tmpNative.onTemplateError(-1, "plugin error");
					}
				}
			}
		});
	}

	public void hideNative(final String id){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeAdHandler.hideNative(id);
			}
		});
	}
	
	/**
	 * Options are set before init. The init call is posted once more to the UI thread of Unity's
	 * current activity, which can be another activity than this one.
	 */
	public void init(final String token, final String appKey){


		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TelnonoOptions options = new TelnonoOptions.Builder().build();
				Telnono.getInstance().setTelnonoOptions(options);

				TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Telnono.getInstance().init(TelnonoSDKUnityPlugin.getCurrentActivity(), token, appKey);
					}
				});
			}
		});

	}

	/**
	 * The listener is handed straight to the SDK, so NoxOnWaitListener must be accepted there as a
	 * wait listener.
	 */
	public void waitAdCacheForSuccess(final String pid, final NoxOnWaitListener nwt){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Telnono.getInstance().waitAdCacheForSuccess(pid, nwt);
			}
		});
	}
	public void removeWaitAdCacheListener(final String pid){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Telnono.getInstance().removeWaitAdCacheListener(pid);
			}
		});
	}

}
