/*
 * Thin wrappers that build a new Gson for each call. fromJson takes a TypeToken so that generic
 * targets such as lists keep their element type.
 */
package com.talvirio.sdk.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonUtils {

    public static <T> T fromJson(String value,TypeToken<T> token){
        return new Gson().fromJson(value,token.getType());
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
