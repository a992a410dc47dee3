/*
 * Returns the name of the method that calls getCallerMethodName, since element 0 is this method
 * itself.
 */
package com.talvirio.sdk.common;

public class StackTraceUtils {

    public static String getCallerMethodName() {

        StackTraceElement[] traceElements = new Throwable().fillInStackTrace().getStackTrace();

        return traceElements[1].getMethodName();
    }
}
