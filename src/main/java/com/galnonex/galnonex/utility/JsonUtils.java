/*
 * Sends all JSON conversion through one shared Gson instance with default settings; Gson can be
 * used from several threads, so the static field needs no locking. In every fromJson overload a
 * parse failure becomes a logged null, so callers must check the result for null.
 */
package com.galnonex.galnonex.utility;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson 序列化工具。
 * fromJson 对 null 或空串返回 null；内容不是合法 JSON 时记日志并返回 null。
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // JsonParseException also covers its subclass JsonSyntaxException, so both bad syntax
            // and type mismatches end up here.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e("fromJson " + clazz.getName() + " 失败: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e("fromJson " + type + " 失败: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e("fromJson " + type + " 失败: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object obj) {
        // A null argument is written as the text "null".
        return gson.toJson(obj);
    }
}
