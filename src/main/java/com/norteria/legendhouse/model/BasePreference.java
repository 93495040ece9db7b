/*
 * Reads booleans from the private "base_preference" file; a key never written reads as false.
 */
package com.norteria.legendhouse.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置读取
 */
public class BasePreference {

    private final SharedPreferences preferences;

    public BasePreference(Context context) {
        preferences = context.getSharedPreferences("base_preference", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
