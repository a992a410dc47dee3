/*
 * Builds hex-encoded HMAC-SHA-512 signatures and a signed query string. buildSignedQuery first
 * derives a key by signing a fixed package name joined to the version code. It then signs the
 * IMSI, the current time and the version code with that key, Base64-encodes the hex text, and
 * appends the result to its inputs as query parameters. The remaining static helpers create and
 * initialise Mac instances, and turn algorithm and key failures into IllegalArgumentException.
 */
package com.talvirio.sdk.utils.crypto;

import android.content.Context;
import android.util.Base64;

import com.talvirio.sdk.common.AppUtils;
import com.talvirio.sdk.common.DeviceUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.utils.DeviceInfoCollector;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {


   /**
    * The key and the message both start with the same package string, and the message adds the
    * version code: version 12 gives the key "com.example.app" and the message "com.example.app12".
    */
   public static String buildLauncherSignature(int versionCode) {
       String pckName = "com.example.app";
       return hmacHex(pckName,pckName + versionCode);
   }

    public static String buildSignedQuery(Context context) {
        // This one timestamp goes into both the signed text and the timestamp parameter, so the
        // receiver can rebuild the same message; reading the clock twice could make the two
        // differ.
        long timestamp = System.currentTimeMillis();
        StringBuilder timeIMei = new StringBuilder(DeviceUtils.getImsi(context));
        timeIMei.append(timestamp);
        timeIMei.append(AppUtils.getVersionCode(context));

        String signature = Base64.encodeToString(hmacHex(buildLauncherSignature(AppUtils.getVersionCode(context)),
                timeIMei.toString()).getBytes(), Base64.NO_WRAP);


        LogUtils.logErrorChunked("SignUtils", "hex:" + hmacHex(buildLauncherSignature(AppUtils.getVersionCode(context)),
                timeIMei.toString()));
        LogUtils.logErrorChunked("SignUtils", "signature:" + signature );


        StringBuilder sb = new StringBuilder();
        sb.append("?").append("imsi=").append(DeviceUtils.getImsi(context));
        sb.append("&").append("timestamp=").append(timestamp);
        sb.append("&").append("vcode=").append(AppUtils.getVersionCode(context));
        sb.append("&").append("signature=").append(signature);
        return sb.toString();
    }



        public static Mac createMac(MacAlgorithm algorithm, byte[] key) {
            return createMacForAlgorithm(algorithm.toString(), key);
        }

        /**
         * The key is checked before any crypto call; an unknown algorithm or a rejected key comes
         * out as an IllegalArgumentException that wraps the cause.
         */
        public static Mac createMacForAlgorithm(String algorithm, byte[] key) {
            Mac mac;
            if (key == null) {
                throw new IllegalArgumentException("Null key");
            }
            try {
                SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
                mac = Mac.getInstance(algorithm);
                mac.init(keySpec);
                return mac;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalArgumentException(e);
            } catch (InvalidKeyException e2) {
                throw new IllegalArgumentException(e2);
            }
        }

        public static Mac createHmacSha512Mac(byte[] key) {
            return createMac(MacAlgorithm.HMAC_SHA_512, key);
        }


        public static byte[] hmacUtf8(String key, String message) {
            return hmacRaw(key.getBytes(), message.getBytes());
        }

        public static byte[] hmacRaw(byte[] key, byte[] message) {
            try {
                return createHmacSha512Mac(key).doFinal(message);
            } catch (IllegalStateException e) {
                throw new IllegalArgumentException(e);
            }
        }


        public static String hmacHex(String key, String message) {
            return Hex.encodeHex(hmacUtf8(key, message));
        }


}
