/*
 * Gathers device values for requests into a new map: OS, build, language, the advertising ID and
 * the wlan0 hardware address. getDeviceInfo does not look up the advertising ID; it copies
 * whatever getGaid last stored in the static advertisingId. So getGaid should run first, off the
 * main thread, or the map holds null for gaid. The hardware address is read again on every call.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.os.Build;

import com.talvirio.sdk.common.LogUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Device values sent to the server.
 */
public class DeviceInfoCollector {

    /**
     * Set by getGaid; null until the first lookup has finished.
     */
    public static String advertisingId;

    /**
     * Blocks, so it must run off the main thread. Play Services is reached through reflection only;
     * without it the id is "".
     */
    public static String getGaid(Context context) {
        // Starts as an empty string so that every failure path still stores and returns a String.
        String gaid = "";
        try {
            Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getInfo = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
            // getAdvertisingIdInfo is a static method, hence the null receiver.
            Object info = getInfo.invoke(null, context);
            if (info != null) {
                Object id = info.getClass().getMethod("getId").invoke(info);
                if (id != null) {
                    gaid = id.toString();
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorChunked("DeviceInfoCollector", "get gaid error:" + e);
        }
        // Stored even when the lookup fails, so after one failed lookup advertisingId is empty
        // rather than null.
        advertisingId = gaid;
        return gaid;
    }

    /**
     * Hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            if (wlan == null) {
                return "";
            }
            byte[] address = wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two lower-case hex digits; for example, bytes 0x0A and 0xFF
                // give "0a:ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.logErrorChunked("DeviceInfoCollector", "get mac error:" + e);
            return "";
        }
    }

    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> device = new HashMap<>();
        device.put("os", "android");
        device.put("osv", Build.VERSION.RELEASE);
        device.put("make", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
        device.put("language", Locale.getDefault().getLanguage());
        device.put("gaid", advertisingId);
        device.put("mac", getMacAddress(context));
        return device;
    }

    public static String generateBidRequestId() {
        // A random version-4 UUID, new on every call.
        return UUID.randomUUID().toString();
    }
}
