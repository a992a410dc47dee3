/*
 * Reads device identifiers and screen size from Android system services. getImsi returns an empty
 * string instead of null in every failure case.
 */
package com.talvirio.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

public class DeviceUtils {
	
	public static String getImsi(Context context) {
		String imsi = "";
		try {
			// Without READ_PHONE_STATE the manager is never queried and the result stays "".
			if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				// 获取IMSI号
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = tm.getSubscriberId();
			}
		} catch (Exception ex) {
			Log.w("Utils", "get imsi error");
		}
		
		// getSubscriberId can return null, for example with no SIM, so null is normalised to "".
		if (imsi == null)
			imsi = "";
		return imsi;
	}
	
	/**
	 * Returns {widthPixels, heightPixels} of the default display, in that order.
	 */
	public static int[] getScreenSize(Context ctx){
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		return new int[] {dm.widthPixels, dm.heightPixels};
	}
}
