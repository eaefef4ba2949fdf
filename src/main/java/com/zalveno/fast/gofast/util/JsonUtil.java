/*
 * Wraps one shared Gson instance, created on first use, for converting objects to and from JSON.
 * Both parse methods catch any exception, print it and return null.
 */
package com.zalveno.fast.gofast.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {
    public static Gson gson = null;

    /**
     * The TypeToken form keeps generic arguments, e.g. new TypeToken<List<Foo>>(){} yields Foo
     * objects rather than maps.
     */
    public static <T> T fromJson(String json,

                                 TypeToken<T> jsonType) {
        T type = null;
        try {
            type = getGson().fromJson(json, jsonType.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static <T> T fromJson(String json,

                                 Class<T> classOfT) {
        T ret = null;
        try {
            ret = getGson().fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    /**
     * Synchronized so two threads that both see a null gson create only one instance; getGson
     * checks first to avoid locking.
     */
    private static synchronized void initGson() {
        if (gson == null)
            gson = new Gson();
    }

    public static Gson getGson() {
        if (gson == null)
            initGson();
        return gson;
    }
}
