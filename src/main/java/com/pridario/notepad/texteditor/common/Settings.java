package com.pridario.notepad.texteditor.common;

import android.content.SharedPreferences;

/** Editor settings shared by the editor screen and the settings screen. */
public class Settings {

    /** Draw line numbers in the editor's left gutter; the switch "show_line_numbers", default on. */
    public static boolean SHOW_LINE_NUMBERS = true;
    /** Record undo steps while a TextChangeWatcher is attached. */
    public static boolean UNDO = true;

    public static void updateFromPreferences(SharedPreferences preferences) {
        SHOW_LINE_NUMBERS = preferences.getBoolean("show_line_numbers", true);
    }
}
