package com.pridario.notepad.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

public class SettingFragmentTest extends AppTestBase {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Chooses a value as the preference's dialog does. */
    private static void choose(Preference preference, Object value) {
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    private static Setting_Fragment openSettings(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        return (Setting_Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void choicesAreStoredWithTheirSummariesAndALanguageRestartsTheApp() {
        MainActivity activity = start();
        Setting_Fragment settings = openSettings(activity);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(activity.getString(R.string.action_settings), activity.getSupportActionBar().getTitle());

        ListPreference font = (ListPreference) settings.findPreference("font");
        choose(font, "Serif");
        ListPreference size = (ListPreference) settings.findPreference("fontsize");
        choose(size, "Huge");
        ListPreference theme = (ListPreference) settings.findPreference("themecolor");
        choose(theme, "Midnight");
        assertEquals("Serif", preferences.getString("font", null));
        assertEquals("Huge", preferences.getString("fontsize", null));
        assertEquals("Midnight", preferences.getString("Theme", null));
        assertEquals("Serif", font.getSummary());
        assertEquals("Huge", size.getSummary());
        assertEquals("Midnight", theme.getSummary());

        SwitchPreference autoSave = (SwitchPreference) settings.findPreference("file_auto_save");
        choose(autoSave, true);
        assertTrue(preferences.getBoolean("File_Auto_Save", false));
        assertEquals("Enabled", autoSave.getSummary());

        SwitchPreference lineNumbers = (SwitchPreference) settings.findPreference("show_line_numbers");
        assertEquals("Enabled", lineNumbers.getSummary());
        lineNumbers.setChecked(false);
        assertEquals("Disabled", lineNumbers.getSummary());

        choose(settings.findPreference("Change_Language_settings"), "French");
        assertEquals(4, preferences.getInt("Language", -1));
        assertEquals("fr", preferences.getString("language", null));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
    }

    /** Picks a row of the language dialog, as a tap does. */
    private static void pickLanguage(Setting_Fragment settings, int row) {
        settings.openDialog_for_Change_Language();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    @Test
    public void languageDialogAppliesTheLanguageOfTheTappedRow() {
        MainActivity activity = start();
        Setting_Fragment settings = openSettings(activity);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        pickLanguage(settings, 11);
        assertEquals(11, preferences.getInt("Language", -1));
        assertEquals(new Locale("pt"), activity.getResources().getConfiguration().locale);
        pickLanguage(settings, 15);
        assertEquals(Locale.TAIWAN, activity.getResources().getConfiguration().locale);
    }
}
