/*
 * Manages native ad placements, each keyed by the ID its NoxAdNativeListener returns. For an ID,
 * registNewNative stores the listener and createNativeView builds one NoxNativeView and a
 * PopupWindow around it. loadNative starts the SDK fetch, showNative places the popup and renders
 * the ad once the SDK has it cached, and hideNative tears all of it down. The three maps share the
 * ID as their key. UI work runs on the activity that getContext returns.
 */
package com.telnono.noxmobiunityplugin;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.HashMap;

public class NativeAdHandler {

	private static final String TAG = "NativeAdHandler";

	/**
	 * Listener, popup and view for each native ID; hideNative removes the ID from all three.
	 */
	protected HashMap<String, NoxAdNativeListener> nativelist = new HashMap<String, NoxAdNativeListener>();
	protected HashMap<String, PopupWindow> nativePopupList = new HashMap<String, PopupWindow>();
	protected HashMap<String, NoxNativeView> nativeViewList = new HashMap<String, NoxNativeView>();

	/**
	 * Once set through setContext, this replaces the Unity current activity as the host for views
	 * and popups.
	 */
	Activity activity = null;

	public NativeAdHandler() {
	}

	public void registNewNative(NoxAdNativeListener listener)
	{
		String nativeID = listener.getNativeID();
		// A repeated ID replaces the earlier listener; put alone would give the same result.
		if(nativelist.containsKey(nativeID))
		{
			nativelist.remove(nativeID);
		}
		nativelist.put(nativeID, listener);

		PluginUtils.e(TAG, "RegistNewNative() :" + listener);
	}

	public void startNativeLoader(final NoxAdNativeListener listener) {
		if(listener == null){
			return;
		}
		// Both outcomes reach onRequestFinish with a null second argument. Success arrives as code
		// 0 with the message "startSuccess", and failure carries the SDK's code and message.
		TelnonoAdFetcher.build().startNativeAdFetch(listener.getNativeID(), listener.getTelnoNoTemplate(), new OnAdCacheStartListener() {
			@Override
			public void startSuccess() {
				PluginUtils.e(TAG, "startSuccess");
				NoxEvent event = new NoxEvent();
				event.setCode(0);
				event.setMessage("startSuccess");
				listener.onRequestFinish(event, null);
			}

			@Override
			public void startFailed(int errorCode, String errorMessage) {
				PluginUtils.e(TAG,"onTemplateError errorCode:" + errorCode + "---errorMessage:" + errorMessage);

				NoxEvent event = new NoxEvent();
				event.setCode(errorCode);
				event.setMessage(errorMessage);
				listener.onRequestFinish(event, null);


			}
		});
	}

	public void createNativeView(NoxAdNativeListener listener) {
		String nativeID = listener.getNativeID();

		NoxNativeView noxNativeView = nativeViewList.get(nativeID);
		// Reuses the view already stored for this ID, so later calls keep the same view until
		// hideNative removes it.
		if (noxNativeView == null) {

			noxNativeView = new NoxNativeView(getContext());
			nativeViewList.put(listener.getNativeID(), noxNativeView);
		}

		PluginUtils.e(TAG, "createNativeView() :" + listener);
		createNativePopup(listener);
	}

	private PopupWindow createNativePopup(NoxAdNativeListener listener){
		String nativeID = listener.getNativeID();
		PopupWindow popup = nativePopupList.get(nativeID);

		NoxNativeView noxNativeView = nativeViewList.get(nativeID);
		// The popup is built once per ID, and a later call with a different width does not resize
		// it. Height wraps the content. Its content is the view stored by createNativeView, so
		// that view must exist first.
		if (popup == null) {
			popup = new PopupWindow(getContext());
			popup.setWidth(listener.getSizeWidth());
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setContentView(noxNativeView);
			nativePopupList.put(nativeID, popup);
		}

		PluginUtils.e(TAG, "createNativePopup() :" + listener);
		return popup;
	}

	public void loadNative(NoxAdNativeListener listener)
	{
		PluginUtils.e(TAG, "loadNative() :" + listener);
		startNativeLoader(listener);
	}

	/**
	 * Returns silently when no view or popup exists for the ID, that is, before loadNative or
	 * after hideNative. The talvirioNative argument is not used.
	 */
	public void showNative(final NoxAdNativeListener listener, AiadNative talvirioNative){

		PluginUtils.e(TAG, "showNative() :"  + listener);

		final String nativeID = listener.getNativeID();

		final NoxNativeView noxNativeView = nativeViewList.get(nativeID);

		final PopupWindow nativePopup = nativePopupList.get(nativeID);

		PluginUtils.e(TAG, "noxNativeView :" + noxNativeView+ "---------" + nativePopup);

		if (noxNativeView == null || nativePopup == null)
		{
			return;
		}

		// Views and popups are shown and positioned only on the UI thread.
		this.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View decorView = NativeAdHandler.this.getContext().getWindow().getDecorView();
				View rootView = decorView.getRootView();

				// Skipping a popup that is already showing lets showNative be called again without
				// showing it a second time. The position is set at that first show.
				if (!nativePopup.isShowing()) {
					PluginUtils.e(TAG, "position X:" + listener.getPoX() + "-----" + " y:" + listener.getPoY());
					// X and Y from the listener are offsets from the top-left corner of the
					// activity's root view.
					nativePopup.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, listener.getPoX(), listener.getPoY());
				}

				// Renders now if the SDK already holds an ad for this ID. Otherwise it registers a
				// wait callback that renders once caching succeeds.
				if(Telnono.getInstance().hasAvailableAdSource(nativeID)){
					NativeAdHandler.this.showNative(listener);
				}else {
					Telnono.getInstance().waitAdCacheForSuccess(nativeID, new OnWaitListener() {
						@Override
						public void waitBack(String pid) {
							NativeAdHandler.this.showNative(listener);
						}
					});
				}

			}
		});
	}

	/**
	 * Needs a view stored for the ID. The two-argument showNative checks this before it calls
	 * here.
	 */
	public void showNative(final NoxAdNativeListener listener){
		String nativeID = listener.getNativeID();
		final NoxNativeView noxNativeView = nativeViewList.get(nativeID);

		// Each template event is logged and then forwarded to the same listener.
		noxNativeView.show(nativeID, new OnNativeShowListener() {
			@Override
			public void onTemplateImpression() {
				PluginUtils.e(TAG, "onTemplateImpression");
				listener.onTemplateImpression();
			}

			@Override
			public void onTemplateClick() {
				PluginUtils.e(TAG, "onTemplateClick");
				listener.onTemplateClick();
			}

			@Override
			public void onTemplateError(int errorCode, String errorMessage) {
				PluginUtils.e(TAG,"onTemplateError errorCode:" + errorCode + "---errorMessage:" + errorMessage);
				listener.onTemplateError(errorCode, errorMessage);
			}
		});

	}

	public void hideNative(final String id){

		this.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismisses the popup only if it is showing. It then drops the popup, destroys the
				// view's ad, and drops the view and the listener. Showing this ID again needs
				// loadNative to rebuild them.
				PopupWindow pop = nativePopupList.get(id);
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}

				if(nativePopupList.containsKey(id)){
					nativePopupList.remove(id);
				}

				if(nativeViewList.containsKey(id)){
					nativeViewList.get(id).destroyAd();
					nativeViewList.remove(id);
				}

				if(nativelist.containsKey(id)){
					nativelist.remove(id);
				}
			}
		});
	}

	/**
	 * Without an activity from setContext, this looks up the Unity current activity on every call,
	 * so it follows activity changes.
	 */
	private Activity getContext()
	{
		if(null == activity)
		{
			return TelnonoSDKUnityPlugin.getCurrentActivity();
		}
		else
		{
			return activity;
		}
	}

	public void setContext(Activity activity){
		this.activity = activity;
	}

}
