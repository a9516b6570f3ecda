/*
 * Wraps one named private preference file per instance and falls back to a JSON asset for keys
 * that were never stored. getString checks the preferences first and opens
 * assets/settings/NAME.json only when the stored value is null. Nothing is cached, so every
 * fallback parses the whole file again. The static list helpers turn a JSON array string into a
 * typed list and never return null.
 */
package com.ixsatra.iu.common.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Named preference files. A key that was never stored reads its shipped setting from
 * assets/settings/NAME.json, when there is one.
 */
public class SpDataHelper {
    private final String name;
    private final SharedPreferences prefs;

    private SpDataHelper(String name) {
        this.name = name;
        this.prefs = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper; getSp does the same.
     */
    public static SpDataHelper getInstance(String spName) {
        return new SpDataHelper(spName);
    }

    public static SpDataHelper getSp(String spName) {
        return getInstance(spName);
    }

    public String getString(String key) {
        String value = prefs.getString(key, null);
        return value != null ? value : shippedSetting(key);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private String shippedSetting(String key) {
        try (InputStreamReader reader = new InputStreamReader(
                Utils.getApp().getAssets().open("settings/" + name + ".json"), StandardCharsets.UTF_8)) {
            JsonObject settings = JsonParser.parseReader(reader).getAsJsonObject();
            JsonElement value = settings.get(key);
            // Strings and numbers come back as text (3 gives "3"), objects and arrays as their
            // JSON text, and a missing key as "".
            return value == null ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static <T> List<T> getListValue(String json, Class<T> type) {
        // null, "" and the JSON literal null all give a new empty ArrayList; "[1,2]" with
        // Integer.class gives [1, 2].
        List<T> list = json == null || json.isEmpty() ? null
                : new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        return getListValue(json, type);
    }
}
