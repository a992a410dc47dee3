/*
 * Serves as the Unity player activity and as the entry point that Unity code calls for Telnono
 * ads. onCreate records the running instance for getInstance. Banner, native, interstitial and
 * video work goes to handlers owned by this activity, and most calls are posted to the UI thread
 * before they touch the handlers or the SDK. Banner and native calls turn any Exception or Error
 * into a listener error with code -1, so failures reach the caller as callbacks instead of
 * propagating. init sets default SDK options and then starts the SDK with the given token and app
 * key.
 */
package com.telnono.noxmobiunityplugin;

import android.app.Activity;
import android.os.Bundle;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.configration.TelnonoOptions;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

public class TelnonoSDKUnityPlugin extends UnityPlayerActivity {


	private static final String TAG = "TelnonoSDKUnityPlugin";

	/**
	 * Set in onCreate, so getInstance returns null until the activity has been created.
	 */
	private static TelnonoSDKUnityPlugin instance = null;

	/**
	 * Each activity instance builds its own handlers when it is constructed.
	 */
	private VideoHandler videoHandler = new VideoHandler();
	private RewardVideoHandler rewardVideoHandler = new RewardVideoHandler();
	private BannerHandler bannerHandler = new BannerHandler();
	private NativeAdHandler nativeAdHandler = new NativeAdHandler();
	private InterstitialHandler interstitialHandler = new InterstitialHandler();

	/**
	 * Static, so the value set by setDebug is shared across the process.
	 */
	public static boolean debug = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void setDebug(boolean enabled){
		debug = enabled;
		PluginUtils.e(TAG, "SetDebug() :" + enabled);
	}

	public static Activity getCurrentActivity() {
		try {
			// Reads UnityPlayer's public static currentActivity by reflection. For a static field,
			// the object passed to get is ignored.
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


	/**
	 * Interstitial loads and shows depend on this call, because InterstitialHandler builds its SDK
	 * proxies here.
	 */
	public void setInterstitialContext(NoxInterstitialListener listener){
		interstitialHandler.setListener(listener);
	}

	public void setVideoContext(NoxVideoAdListener listener){
		videoHandler.setListener(listener);
	}

	public void setRewardVideoContext(NoxRewardVideoAdListener listener){
		rewardVideoHandler.setListener(listener);
	}

	public void loadBannerAd(final NoxAdBannerListener listener){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					bannerHandler.registNewBanner(listener);
					bannerHandler.createBanner(listener);
					// Registration, creation and absolute placement run in that order inside one
					// UI-thread task, so the banner exists before it is shown.
					bannerHandler.showBannerABS(listener.getBannerID(), listener.getPoX(), listener.getPoY());
				} catch (Exception error) {
					if (listener != null) {
						listener.onAdError(-1, "plugin exception");
					}
				} catch (Error error) {
					if (listener != null) {
						listener.onAdError(-1, "plugin error");
					}
				}
			}
		});
	}

	public void loadFixedBannerAd(final NoxAdBannerListener listener){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					bannerHandler.registNewBanner(listener);
					// Same flow as loadBannerAd, but placed by a fixed position plus X and Y
					// offsets.
					bannerHandler.createFixedBanner(listener);
					bannerHandler.showBannerFixed(
							listener.getBannerID(),
							listener.getFixedPos(),
							listener.getOffsetX(),
							listener.getOffsetY()
					);
				} catch (Exception error) {
					if (listener != null) {
						listener.onAdError(-1, "plugin exception");
					}
				} catch (Error error) {
					if (listener != null) {
						listener.onAdError(-1, "plugin error");
					}
				}
			}
		});
	}

	public void hideBannerAd(final String bannerID){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bannerHandler.hideBanner(bannerID);
			}
		});
	}

	public void loadNative(final NoxAdNativeListener listener)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Stores the listener, builds the view and popup, then starts the fetch. A
					// failure in any step is reported through onRequestFinish with code -1 and a
					// null second argument.
					nativeAdHandler.registNewNative(listener);
					nativeAdHandler.createNativeView(listener);
					nativeAdHandler.loadNative(listener);
				} catch (Exception error) {
					if (listener != null) {
						listener.onRequestFinish(getFailedEvent(-1, "plugin exception"), null);
					}
				} catch (Error error) {
					if (listener != null) {
						listener.onRequestFinish(getFailedEvent(-1, "plugin error"), null);
					}
				}
			}
		});
	}

	/**
	 * Builds the failure NoxEvent used on loadNative's error paths.
	 */
	private NoxEvent getFailedEvent(int code, String errorMsg){
		NoxEvent event = new NoxEvent();
		event.setCode(code);
		event.setMessage(errorMsg);
		return event;
	}

	public void showNative(final NoxAdNativeListener listener, final AiadNative aiadNative){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A failure while showing goes to onTemplateError with code -1, the same
					// callback the SDK's template errors use.
					nativeAdHandler.showNative(listener, aiadNative);
				}catch (Exception error){
					if (listener != null) {
						listener.onTemplateError(-1, "plugin exception");
					}
				} catch (Error error) {
					if (listener != null) {
						listener.onTemplateError(-1, "plugin error");
					}
				}
			}
		});
	}

	public void hideNative(final String id){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// NativeAdHandler.hideNative posts to the UI thread again. Since this task is
				// already on it, runOnUiThread runs the inner task at once.
				nativeAdHandler.hideNative(id);
			}
		});
	}
	
	public void init(final String token, final String appKey){


		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Default options are set before init is called. init is then posted to the
				// current Unity activity's UI thread and given that activity as its context.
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

	public void waitAdCacheForSuccess(final String pid, final NoxOnWaitListener listener){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listener goes to the SDK as given; removeWaitAdCacheListener clears the wait
				// for the same pid.
				Telnono.getInstance().waitAdCacheForSuccess(pid, listener);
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
