package com.pridario.notepad.texteditor.Data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Singleton over one private preferences file; every key below shares that file, so two constants
 * with the same value would overwrite each other.
 */
public class SharedPreference {


    /**
     * The string values are the stored keys; changing one leaves data saved under the old key
     * unreadable.
     */
    public static final String KEY_Is_RATING = "Is_RATING";
    public static final String KEY_Is_Fisrt_Time = "Is_Fisrt_Time";
    public static final String KEY_Chnage_lang = "Language";
    public static final String KEY_language = "language";
    public static final String KEY_sd_cardpath_uri = "cardpath_uri";
    public static final String KEY_sd_card_path = "sd_card_path";


    private static final String PREFERENCE_NAME = "FitAg_SharedPreference";

    private static SharedPreference ft_SharedPreference;
    /**
     * Static and only set by the constructor, so the static putBoolean throws NullPointerException
     * unless getInstance has run first.
     */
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
     * Only the first call builds the instance; contexts passed on later calls are ignored.
     */
    public static SharedPreference getInstance(Context context) {
        if (ft_SharedPreference == null) {
            ft_SharedPreference = new SharedPreference(context);
        }
        return ft_SharedPreference;
    }


    /**
     * apply() updates memory at once and writes to disk in the background, so a get right after
     * sees the new value.
     */
    public void putString(String Key_id, String Key_id_vlaue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Key_id, Key_id_vlaue);
        editor.apply();
    }

    public void putBoolean(boolean KEY_IS_DIALOG_database, Boolean boolean_) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(String.valueOf(android.R.attr.key), boolean_);
        editor.apply();
    }

    public static void putBoolean(String KEY_IS_DIALOG_database, Boolean boolean_) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(String.valueOf(KEY_IS_DIALOG_database), boolean_);
        editor.apply();
    }

    /**
     * A null Long is unboxed here and throws NullPointerException; putInt behaves the same for a
     * null Integer.
     */
    public void putLong(String KEY_IS_DIALOG_database, Long boolean_) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_IS_DIALOG_database, boolean_);
        editor.apply();
    }

    public void putInt(String KEY_IS_DIALOG_database, Integer boolean_) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_IS_DIALOG_database, boolean_);
        editor.apply();
    }

    /**
     * The key is the decimal text of the number, e.g. 5 is stored as "5", which getInt(int) reads
     * back.
     */
    public void putInt(int KEY_IS_DIALOG_database, Integer boolean_) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(String.valueOf(KEY_IS_DIALOG_database), boolean_);
        editor.apply();
    }

    public void putStringSet(String KEY_IS_DIALOG_database, Set<String> Int) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(KEY_IS_DIALOG_database, Int);
        editor.apply();
    }

    /**
     * Returns null when the key was never written.
     */
    public String getString(String Key_id) {
        return preferences.getString(Key_id, null);
    }

    public boolean getBoolean(String KEY_IS_DIALOG_database, boolean attr) {
        return preferences.getBoolean(KEY_IS_DIALOG_database, attr);
    }

    public boolean getBoolean(String KEY_IS_DIALOG_database) {
        return preferences.getBoolean(String.valueOf(KEY_IS_DIALOG_database), false);
    }

    /**
     * Returns 0 when absent, so a stored 0 and a missing key look the same.
     */
    public long getLong(String KEY_IS_DIALOG_database) {
        return preferences.getLong(KEY_IS_DIALOG_database, 0);
    }

    public int getInt(String KEY_IS_DIALOG_database) {
        return preferences.getInt(String.valueOf(KEY_IS_DIALOG_database), 0);
    }

    /**
     * The caller's default is returned only when the key is absent.
     */
    public int getInt(String KEY_IS_DIALOG_database,int tet) {
        return preferences.getInt(String.valueOf(KEY_IS_DIALOG_database), tet);
    }

    public int getInt(int KEY_IS_DIALOG_database) {
        if (KEY_Is_Fisrt_Time.equalsIgnoreCase(String.valueOf(KEY_IS_DIALOG_database))) {
            return preferences.getInt(String.valueOf(KEY_IS_DIALOG_database), 1);
        } else {
            return preferences.getInt(String.valueOf(KEY_IS_DIALOG_database), 0);
        }
    }

    /**
     * Returns null when absent; callers must not modify the returned set in place.
     */
    public Set<String> getStringSet(String KEY_IS_DIALOG_database) {
        return preferences.getStringSet(KEY_IS_DIALOG_database, null);
    }
}
