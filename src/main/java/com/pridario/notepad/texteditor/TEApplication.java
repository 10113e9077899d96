package com.pridario.notepad.texteditor;

import android.app.Application;
import android.preference.PreferenceManager;

import com.pridario.notepad.texteditor.common.Settings;

/**
 * The application object. The editor and the settings screen reach it through the static
 * instance to reload Settings from the default preferences.
 */
public class TEApplication extends Application {

    public static TEApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        readSettings();
    }

    public void readSettings() {
        Settings.updateFromPreferences(PreferenceManager.getDefaultSharedPreferences(this));
    }
}
