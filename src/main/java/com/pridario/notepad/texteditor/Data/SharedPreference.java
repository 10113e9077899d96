/*
 * Keeps app settings in one private Android SharedPreferences file behind a singleton created on
 * first use, with typed put and get helpers keyed by the string constants declared here.
 * getInstance must run before any other call, because only the constructor fills the static
 * preferences field that every method reads, including the static putBoolean. Writes use apply, so
 * memory updates at once and disk later. Reads return fixed defaults when a key is missing.
 */
package com.pridario.notepad.texteditor.Data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreference {


    /**
     * These constants are the keys callers pass in. Renaming a constant is harmless, but changing
     * its string value leaves data saved under the old key unread.
     */
    public static final String KEY_Is_RATING = "Is_RATING";
    public static final String KEY_Is_Fisrt_Time = "Is_Fisrt_Time";
    public static final String KEY_Chnage_lang = "Language";
    public static final String KEY_language = "language";
    public static final String KEY_sd_cardpath_uri = "cardpath_uri";
    public static final String KEY_sd_card_path = "sd_card_path";


    private static final String PREFERENCE_NAME = "FitAg_SharedPreference";

    /**
     * Both fields are static. preferences is set only by the constructor, which getInstance calls
     * once, so every later instance call shares the same file handle.
     */
    private static SharedPreference instance;
    private static SharedPreferences preferences;


    // perission
    public static final String KEY_IS_PERMISSION_DIALOG = "IS_PERMISSION_DIALOG";
    public static final String KEY_IS_PERMISSION_DIALOG_craete_file = "IS_PERMISSION_DIALOG_craete_file";
    public static final String KEY_IS_PERMISSION_Delete = "KEY_IS_PERMISSION_Delete";
    public static final String KEY_IS_ASF_PERMISSION = "is_ASF_permission";


    private SharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    }


    /**
     * The instance is created on first use without locking. Only the first Context given is used
     * to open the file, and later Contexts are ignored.
     */
    public static SharedPreference getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreference(context);
        }
        return instance;
    }


    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(boolean key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(String.valueOf(android.R.attr.key), value);
        editor.apply();
    }

    /**
     * Being static, this can be called without an instance, but it still reads preferences, which
     * stays null until getInstance has run once.
     */
    public static void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(String.valueOf(key), value);
        editor.apply();
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putInt(String key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putInt(int key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(String.valueOf(key), value);
        editor.apply();
    }

    public void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * Returns null, not an empty string, for a key that was never stored, so callers must check
     * before using the result.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(String.valueOf(key), false);
    }

    /**
     * A missing key reads as 0, the same as a stored 0, so absence cannot be told apart from zero
     * here.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public int getInt(String key) {
        return preferences.getInt(String.valueOf(key), 0);
    }

    /**
     * Use this overload when 0 is a meaningful stored value and another fallback is needed.
     */
    public int getInt(String key,int defaultValue) {
        return preferences.getInt(String.valueOf(key), defaultValue);
    }

    public int getInt(int key) {
        if (KEY_Is_Fisrt_Time.equalsIgnoreCase(String.valueOf(key))) {
            return preferences.getInt(String.valueOf(key), 1);
        } else {
            return preferences.getInt(String.valueOf(key), 0);
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, null);
    }
}
