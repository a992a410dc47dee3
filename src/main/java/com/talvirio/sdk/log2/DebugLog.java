/*
 * Console logging that is switched on and off by a system property. The static initializer finds
 * SystemProperties' two-argument get method by reflection. isLogEnabled uses that method to check
 * whether log.tag.noxsdk is "on", and logChunked then writes the message to Log.d in pieces of at
 * most 2048 characters.
 */
package com.talvirio.sdk.log2;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 控制台log
 */
public class DebugLog {

    /**
     * Left null when android.os.SystemProperties cannot be found; holds its two-argument
     * get(key, default).
     */
    private static Method sysPropGetter;
    static {
        Class c;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method[] ms = c.getMethods();
            for (Method m : ms) {
                // Matches only by name and argument count. If several such methods exist, the last
                // one found is kept.
                if (m.getName().equals("get") && m.getParameterTypes().length == 2) {
                    sysPropGetter = m;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void log(String msg){
        logChunked("TelnoNoSDK", msg);
    }

    public static void logChunked(String tag, String message) {
        if(isLogEnabled()){
            long len = message.length();
            long MAX_SIZE = 2048;
            // For a 5000-character message, the loop logs 2048, then 2048, then the final 904
            // characters at the Log.d below. A message of exactly 2048 characters skips the loop
            // and is logged once.
            if(len >= MAX_SIZE) {
                if (len != MAX_SIZE) {
                    while (message.length() > MAX_SIZE) {
                        String str = message.substring(0,(int)MAX_SIZE);
                        message = message.substring((int)MAX_SIZE);
                        Log.d(tag, str);
                    }
                }
            }
            Log.d(tag, message);
        }
    }

    private static boolean isLogEnabled(){
        // Logging stays off unless the property equals "on"; the default "off" is used when the
        // property is missing.
        return "on".equals(getSystemProperty("log.tag.noxsdk", "off"));
    }

    private static String getSystemProperty(String key, String defaultValue) {
        try {
            // If any of the caught reflection errors occurs, the trace is printed and defaultValue
            // is returned, so logging reads as off.
            return (String) (sysPropGetter.invoke(null,key,defaultValue));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
