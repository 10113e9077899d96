/*
 * Builds the app's settings screen from a preference XML, choosing checkbox widgets up to API 13
 * and switch widgets after. onCreate matches the font, font size, theme and language lists to the
 * values in the default SharedPreferences. Each list listener writes its choice under the app's
 * own keys ("font", "fontsize", "Theme", "Language"/"language") and returns false, so the widget
 * never saves its own value. A language choice also applies the locale and restarts MainActivity
 * in a new task. Between onResume and onPause the fragment listens for every preference write,
 * passes it to Settings and TEApplication, and refreshes the line-number and auto-save summaries.
 */
package com.pridario.notepad.texteditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.pridario.notepad.texteditor.Data.ConstantData;
import com.pridario.notepad.texteditor.Data.SharedPreference;
import com.pridario.notepad.texteditor.common.Settings;

import java.util.Locale;

public class Setting_Fragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = "Setting_Fragment";
    /**
     * Fetched again in each onResume from the hosting AppCompatActivity and used only to set the
     * settings title.
     */
    public ActionBar mActionBar;
    public SwitchPreference file_auto_save;
    public CheckBoxPreference file_auto_save_ch;
    /**
     * Default SharedPreferences of the activity; every stored setting in this fragment is read
     * from and written to this object.
     */
    public SharedPreferences preferences_;
    /**
     * Set in onCreate when the checkbox layout is loaded; every later branch uses it to pick the
     * *_ch CheckBoxPreference fields over the SwitchPreference fields, since only one set is ever
     * assigned.
     */
    public boolean isBelow13 = false;
    public SwitchPreference show_line_numbers;
    public CheckBoxPreference show_line_numbers_ch;
    public SwitchPreference Be_peer_on_the_Luminati_Network;
    public CheckBoxPreference Be_peer_on_the_Luminati_Network_ch;

    private MenuItem settingsItem;
    private PreferenceCategory setting_pref;
    private Menu menu;
    /**
     * Single editor created in onCreate and shared by the font, font size and auto-save listeners;
     * each use ends in commit, so nothing stays pending between calls.
     */
    private SharedPreferences.Editor editor;
    private String font_type, font_size, theme;
    /**
     * Stored "Language" index, used both as the list's selected index and as an index into
     * language_array.
     */
    private int Lang_Change;
    private ListPreference font, fontsize, themecolor;
    private ListPreference Change_Language_settings;
    private SharedPreference notepad_sharedPreference;

    private String[] language_array;

    private ConnectivityManager connMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the current stored values into Settings before the screen is built, so Settings is
        // up to date even before the change listener is registered in onResume.
        Settings.updateFromPreferences(getPreferenceManager().getSharedPreferences());

        preferences_ = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences_.edit();

        notepad_sharedPreference = SharedPreference.getInstance(getActivity());
        // HONEYCOMB_MR2 is API 13 and SwitchPreference needs API 14, so older devices get the XML
        // variant that declares the same keys as CheckBoxPreference; the casts below must match
        // whichever XML was loaded.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            addPreferencesFromResource(R.xml.preferences_13);
            file_auto_save_ch = (CheckBoxPreference) findPreference("file_auto_save");

            show_line_numbers_ch = (CheckBoxPreference) findPreference("show_line_numbers");

            Be_peer_on_the_Luminati_Network_ch = (CheckBoxPreference) findPreference("Be_peer_on_the_Luminati_Network");

            /**
             * Hides the network peer option from the settings category.
             */
            setting_pref = (PreferenceCategory) findPreference("setting_pref");
            setting_pref.removePreference(Be_peer_on_the_Luminati_Network_ch);
            // Recorded here so onResume, display_flag_file_auto_save and onSharedPreferenceChanged
            // touch only the checkbox fields, which are the non-null ones on this path.
            isBelow13 = true;
        } else {
            addPreferencesFromResource(R.xml.preferences);

            file_auto_save = (SwitchPreference) findPreference("file_auto_save");
            show_line_numbers = (SwitchPreference) findPreference("show_line_numbers");
            Be_peer_on_the_Luminati_Network = (SwitchPreference) findPreference("Be_peer_on_the_Luminati_Network");

            setting_pref = (PreferenceCategory) findPreference("setting_pref");
            setting_pref.removePreference(Be_peer_on_the_Luminati_Network);
        }


        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        try {
            font = (ListPreference) findPreference("font");
            // The font is stored under its English name, with "Monospace" as the default. A value
            // matching none of the three names leaves the list at the state set by its XML.
            font_type = preferences_.getString("font", "Monospace");
            if (font_type.equals("Monospace")) {
                font.setValueIndex(0);
                font.setSummary(font_type);
            } else if (font_type.equals("Serif")) {
                font.setValueIndex(1);
                font.setSummary(font_type);
            } else if (font_type.equals("Sans Serif")) {
                font.setValueIndex(2);
                font.setSummary(font_type);
            }
        } catch (Exception e) {
        }

        // Runs when the user picks a font. The list's entry values are matched by index, so entry
        // value order in the XML must be Monospace, Serif, Sans Serif.
        font.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String value = (String) newValue;

                font.setSummary(value);

                int font_position = font.findIndexOfValue(value);

                // Position 2 or any other index writes "Sans Serif", so the last branch also
                // covers entries beyond the third.
                font.setValueIndex(font_position);
                if (font_position == 0) {
                    editor.putString("font", "Monospace");
                } else if (font_position == 1) {
                    editor.putString("font", "Serif");
                } else {
                    editor.putString("font", "Sans Serif");
                }

                editor.commit();
                // Returning false stops the ListPreference from saving the raw value itself. Only
                // the canonical name written above is stored, and the commit triggers
                // onSharedPreferenceChanged.
                return false;

            }
        });


        // findPreference returns null when the loaded XML has no such key, hence the check. The
        // listener accepts every value, so the switch saves its own state.
        SwitchPreference vibrateSwitch = (SwitchPreference) findPreference("notification_vibrate");
        if (vibrateSwitch != null) {
            vibrateSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
        }


        try {
            fontsize = (ListPreference) findPreference("fontsize");
            font_size = preferences_.getString("fontsize", "Medium");
            // The stored size is compared with localized resource strings. For example, if "Small"
            // was saved under one language and the app now runs in another, no branch matches and
            // the list keeps its XML default.
            if (font_size.equals(getResources().getString(R.string.Extra_Small))) {
                fontsize.setValueIndex(0);
                fontsize.setSummary(font_size);

            } else if (font_size.equals(getResources().getString(R.string.Small))) {
                fontsize.setValueIndex(1);
                fontsize.setSummary(font_size);
            } else if (font_size.equals(getResources().getString(R.string.Medium))) {
                fontsize.setValueIndex(2);
                fontsize.setSummary(font_size);
            } else if (font_size.equals(getResources().getString(R.string.Large))) {
                fontsize.setValueIndex(3);
                fontsize.setSummary(font_size);
            } else if (font_size.equals(getResources().getString(R.string.Huge))) {
                fontsize.setValueIndex(4);
                fontsize.setSummary(font_size);
            }
        } catch (Exception e) {
        }
        // Maps the chosen index 0 to 4 to the localized size names in the current language. An
        // index above 4 writes nothing, yet still commits.
        fontsize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String value = (String) newValue;
                fontsize.setSummary(value);
                int position = fontsize.findIndexOfValue(value);
                fontsize.setValueIndex(position);
                if (position == 0) {
                    editor.putString("fontsize", getResources().getString(R.string.Extra_Small));
                } else if (position == 1) {
                    editor.putString("fontsize", getResources().getString(R.string.Small));
                } else if (position == 2) {
                    editor.putString("fontsize", getResources().getString(R.string.Medium));
                } else if (position == 3) {
                    editor.putString("fontsize", getResources().getString(R.string.Large));
                } else if (position == 4) {
                    editor.putString("fontsize", getResources().getString(R.string.Huge));
                }


                editor.commit();
                // As with the font, false keeps the widget from saving under "fontsize" itself;
                // the localized string written above is the stored value.
                return false;

            }
        });


        try {
            themecolor = (ListPreference) findPreference("themecolor");
            // The list's own key is "themecolor", but the chosen theme is stored and read under
            // "Theme", with "Default" as the fallback.
            theme = preferences_.getString("Theme", "Default");

            if (theme.equals("Default")) {
                themecolor.setValueIndex(0);
                themecolor.setSummary(theme);

            } else if (theme.equals("Midnight")) {
                themecolor.setValueIndex(1);
                themecolor.setSummary(theme);
            } else if (theme.equals("Dusk")) {
                themecolor.setValueIndex(2);
                themecolor.setSummary(theme);
            } else if (theme.equals("Sunset")) {
                themecolor.setValueIndex(3);
                themecolor.setSummary(theme);
            } else if (theme.equals("Purple Dark")) {
                themecolor.setValueIndex(4);
                themecolor.setSummary(theme);
            } else if (theme.equals("Brown Dark")) {
                themecolor.setValueIndex(5);
                themecolor.setSummary(theme);
            } else if (theme.equals("Magenta Dark")) {
                themecolor.setValueIndex(6);
                themecolor.setSummary(theme);
            } else if (theme.equals("Navy Blue")) {
                themecolor.setValueIndex(7);
                themecolor.setSummary(theme);

            }
        } catch (Exception e) {
        }
        // Index order 0 to 7 must match the eight theme names checked in the block above. For
        // example, picking the fourth entry (index 3) stores "Sunset".
        themecolor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This local editor hides the shared field, so theme writes use a separate editor
                // from getContext(); both edit the same default preferences.
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                String value = (String) newValue;
                themecolor.setSummary(value);
                int position = themecolor.findIndexOfValue(value);
                themecolor.setValueIndex(position);
                if (position == 0) {
                    editor.putString("Theme", "Default");
                } else if (position == 1) {
                    editor.putString("Theme", "Midnight");
                } else if (position == 2) {
                    editor.putString("Theme", "Dusk");
                } else if (position == 3) {
                    editor.putString("Theme", "Sunset");
                } else if (position == 4) {
                    editor.putString("Theme", "Purple Dark");
                } else if (position == 5) {
                    editor.putString("Theme", "Brown Dark");
                } else if (position == 6) {
                    editor.putString("Theme", "Magenta Dark");
                } else if (position == 7) {
                    editor.putString("Theme", "Navy Blue");
                } else {
                    editor.putString("Theme", "Default");

                }

                editor.commit();
                // False again leaves "themecolor" unsaved; only "Theme" holds the choice.
                return false;

            }
        });

        try {
            Change_Language_settings = (ListPreference) findPreference("Change_Language_settings");

            // The default index 3 maps to "en" in the listener below. The stored index must lie
            // within both the list's entry values and language_array.
            Lang_Change = preferences_.getInt("Language", 3);
            language_array = getResources().getStringArray(R.array.language_array);
            Change_Language_settings.setValueIndex(Lang_Change);
            Change_Language_settings.setSummary(language_array[Lang_Change]);
        } catch (Exception e) {
        }

        // List order here is ar, zh, nl, en, fr, de, hi, he, it, ja, ko, pt, ru, es, th. For
        // example, choosing index 4 stores Language=4, switches to "fr" and stores language="fr".
        Change_Language_settings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String value = (String) newValue;
                Change_Language_settings.setSummary(value);
                int position = Change_Language_settings.findIndexOfValue(value);
                Change_Language_settings.setValueIndex(position);

                // Each branch commits the index first, then applies the locale and relaunches
                // MainActivity, then commits the code. The fragment is still registered when that
                // last write happens, so onSharedPreferenceChanged sees "language" and calls
                // setLocale with the same code.
                if (position == 0) {
                    preferences_.edit().putInt("Language", 0).commit();
                    language_changes_method("ar");
                    preferences_.edit().putString("language", "ar").commit();
                } else if (position == 1) {
                    preferences_.edit().putInt("Language", 1).commit();
                    language_changes_method("zh");
                    preferences_.edit().putString("language", "zh").commit();

                } else if (position == 2) {
                    preferences_.edit().putInt("Language", 2).commit();
                    language_changes_method("nl");
                    preferences_.edit().putString("language", "nl").commit();

                } else if (position == 3) {
                    preferences_.edit().putInt("Language", 3).commit();
                    language_changes_method("en");
                    preferences_.edit().putString("language", "en").commit();

                } else if (position == 4) {
                    preferences_.edit().putInt("Language", 4).commit();
                    language_changes_method("fr");
                    preferences_.edit().putString("language", "fr").commit();

                } else if (position == 5) {
                    preferences_.edit().putInt("Language", 5).commit();
                    language_changes_method("de");
                    preferences_.edit().putString("language", "de").commit();

                } else if (position == 6) {
                    preferences_.edit().putInt("Language", 6).commit();
                    language_changes_method("hi");
                    preferences_.edit().putString("language", "hi").commit();
                } else if (position == 7) {
                    preferences_.edit().putInt("Language", 7).commit();
                    language_changes_method("he");
                    preferences_.edit().putString("language", "he").commit();
                } else if (position == 8) {
                    preferences_.edit().putInt("Language", 8).commit();
                    language_changes_method("it");
                    preferences_.edit().putString("language", "it").commit();
                } else if (position == 9) {
                    preferences_.edit().putInt("Language", 9).commit();
                    language_changes_method("ja");
                    preferences_.edit().putString("language", "ja").commit();
                } else if (position == 10) {
                    preferences_.edit().putInt("Language", 10).commit();
                    language_changes_method("ko");
                    preferences_.edit().putString("language", "ko").commit();
                } else if (position == 11) {
                    preferences_.edit().putInt("Language", 11).commit();
                    language_changes_method("pt");
                    preferences_.edit().putString("language", "pt").commit();
                } else if (position == 12) {
                    preferences_.edit().putInt("Language", 12).commit();
                    language_changes_method("ru");
                    preferences_.edit().putString("language", "ru").commit();
                } else if (position == 13) {
                    preferences_.edit().putInt("Language", 13).commit();
                    language_changes_method("es");
                    preferences_.edit().putString("language", "es").commit();
                } else if (position == 14) {
                    preferences_.edit().putInt("Language", 14).commit();
                    language_changes_method("th");
                    preferences_.edit().putString("language", "th").commit();
                }


                // Returning false keeps the ListPreference from saving its own key; the "Language"
                // and "language" entries above are the record of the choice.
                return false;

            }
        });

        connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);


    }

    /**
     * Offers the same language change as a single-choice dialog, with 16 options numbered by the
     * inline comments. A tap dismisses the dialog and applies that language, and Cancel only
     * closes it.
     */
    protected void openDialog_for_Change_Language() {

        try {

            final CharSequence[] options = {getString(R.string.lang_Arabic), // 0
                    getString(R.string.lang_English), // 1
                    getString(R.string.lang_Hindi), // 2
                    getString(R.string.lang_German), // 3
                    getString(R.string.lang_Spanish), // 4
                    getString(R.string.lang_French), // 5
                    getString(R.string.lang_Hebrew), // 6
                    getString(R.string.lang_Italian), // 7
                    getString(R.string.lang_Japanese), // 8
                    getString(R.string.lang_Korean), // 9
                    getString(R.string.lang_Dutch), // 10
                    getString(R.string.lang_Portuguese), // 11
                    getString(R.string.lang_Russian), // 12
                    getString(R.string.lang_Thai), // 13
                    getString(R.string.lang_Chinese_Simplified), // 14
                    getString(R.string.lang_Chinese_Traditional) // 15
            };

            AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
            alt_bld.setIcon(R.mipmap.icon);
            alt_bld.setTitle(getString(R.string.Select_lang));

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            alt_bld.setNegativeButton(getResources().getString(R.string.Cancel), dialogClickListener);
            // Preselects the stored index, falling back to 0, which is Arabic in this options
            // array.
            Lang_Change = preferences_.getInt("Language", 0);

            // Here the item number follows the options array. For example, item 4 writes
            // Language=4 with code "es", and item 14 writes "zh-rCN", which toLocale turns into
            // language "zh" with region "CN".
            alt_bld.setSingleChoiceItems(options, Lang_Change,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The dialog is dismissed before the language change because
                            // language_changes_method finishes the activity that owns it.
                            dialog.dismiss();

                            if (item == 0) {
                                preferences_.edit().putInt("Language", 0).commit();
                                language_changes_method("ar");
                                preferences_.edit().putString("language", "ar").commit();

                            } else if (item == 1) {
                                preferences_.edit().putInt("Language", 1).commit();
                                language_changes_method("en");
                                preferences_.edit().putString("language", "en").commit();
                            } else if (item == 2) {
                                preferences_.edit().putInt("Language", 2).commit();
                                language_changes_method("hi");
                                preferences_.edit().putString("language", "hi").commit();

                            } else if (item == 3) {
                                preferences_.edit().putInt("Language", 3).commit();
                                language_changes_method("de");
                                preferences_.edit().putString("language", "de").commit();
                            } else if (item == 4) {
                                preferences_.edit().putInt("Language", 4).commit();
                                language_changes_method("es");
                                preferences_.edit().putString("language", "es").commit();
                            } else if (item == 5) {
                                preferences_.edit().putInt("Language", 5).commit();
                                language_changes_method("fr");
                                preferences_.edit().putString("language", "fr").commit();
                            } else if (item == 6) {
                                preferences_.edit().putInt("Language", 6).commit();
                                language_changes_method("he");
                                preferences_.edit().putString("language", "he").commit();
                            } else if (item == 7) {
                                preferences_.edit().putInt("Language", 7).commit();
                                language_changes_method("it");
                                preferences_.edit().putString("language", "it").commit();
                            } else if (item == 8) {
                                preferences_.edit().putInt("Language", 8).commit();
                                language_changes_method("ja");
                                preferences_.edit().putString("language", "ja").commit();
                            } else if (item == 9) {
                                preferences_.edit().putInt("Language", 9).commit();
                                language_changes_method("ko");
                                preferences_.edit().putString("language", "ko").commit();
                            } else if (item == 10) {
                                preferences_.edit().putInt("Language", 10).commit();
                                language_changes_method("nl");
                                preferences_.edit().putString("language", "nl").commit();
                            } else if (item == 11) {
                                preferences_.edit().putInt("Language", 11).commit();
                                language_changes_method("pt");
                                preferences_.edit().putString("language", "pt").commit();
                            } else if (item == 12) {
                                preferences_.edit().putInt("Language", 12).commit();
                                language_changes_method("ru");
                                preferences_.edit().putString("language", "ru").commit();
                            } else if (item == 13) {
                                preferences_.edit().putInt("Language", 13).commit();
                                language_changes_method("th");
                                preferences_.edit().putString("language", "th").commit();
                            } else if (item == 14) {
                                preferences_.edit().putInt("Language", 14).commit();
                                language_changes_method("zh-rCN");
                                preferences_.edit().putString("language", "zh-rCN").commit();
                            } else if (item == 15) {
                                preferences_.edit().putInt("Language", 15).commit();
                                language_changes_method("zh-rTW");
                                preferences_.edit().putString("language", "zh-rTW").commit();
                            } else if (item == 16) {
                                preferences_.edit().putInt("Language", 16).commit();
                                language_changes_method("zh-rTW");
                                preferences_.edit().putString("language", "zh-rTW").commit();
                            }

                        }

                    });

            AlertDialog alert = alt_bld.create();
            alert.show();

        } catch (Exception e) {

            Log.e("Error playing file:- ", "" + e.toString());
        }
    }

    /**
     * Applies a language code to the running process and then restarts the UI so resources load
     * again in that locale. Any exception, for example from a detached fragment where
     * getActivity() is null, is logged and the restart is skipped.
     */
    private void language_changes_method(String language) {
        try {
            // Width and height are read only for logging; they play no part in the locale change.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            Log.e("Width:- ", "" + width);

            Log.e("height:- ", "" + height);

            // Raised before the restart so code elsewhere that reads ConstantData can tell that
            // the next launch follows a language change.
            ConstantData.language_change_flag = true;
            Log.i("Default Locale: ", language);

            Locale locale = toLocale(language);
            // Setting the JVM default and the resource configuration both matter: the default
            // covers later Locale-dependent formatting, and the configuration makes getString pick
            // the new language's resources.
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            getActivity().getResources().updateConfiguration(config,
                    getActivity().getResources().getDisplayMetrics());

            // The current activity is finished first. CLEAR_TASK together with NEW_TASK then
            // starts MainActivity as the only activity in a fresh task, so no screen keeps strings
            // from the old locale.
            getActivity().finish();
            // Zero enter and exit animations, here and after startActivity, combined with
            // NO_ANIMATION, make the restart appear without a transition.
            getActivity().overridePendingTransition(0, 0);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

            getActivity().overridePendingTransition(0, 0);


        } catch (Exception e) {
            Log.e("DeviceID:- Error", e.toString());
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items the hosting activity has already added, so the main menu is
        // not inflated twice.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.main, menu);

        this.menu = menu;
        // The home action is hidden while settings are shown; the item must exist in R.menu.main
        // or findItem returns null and setVisible throws.
        settingsItem = this.menu.findItem(R.id.action_home);
        settingsItem.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);


    }

    /**
     * Casts the host to AppCompatActivity, so this fragment must be hosted by one; the support
     * action bar may be null if the theme has none.
     */
    public ActionBar getActionBar() {

        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    protected void showPreferences() {
    }


    @Override
    public void onResume() {
        super.onResume();


        // Fetched again on every resume, from the activity that now hosts this fragment.
        mActionBar = getActionBar();


        // Set on every resume because the title belongs to the activity and another screen may
        // have changed it meanwhile.
        mActionBar.setTitle(getString(R.string.action_settings));


        // Set up a listener whenever a key changes
        Settings.updateFromPreferences(getPreferenceManager().getSharedPreferences());
        // Registration here pairs with the removal in onPause, so changes are handled only while
        // the screen is visible. Writes made by this fragment's own listeners also arrive at
        // onSharedPreferenceChanged.
        preferences_.registerOnSharedPreferenceChangeListener(this);


        // The summary text follows the switch's own "show_line_numbers" key, which defaults to on.
        boolean line_numbers_on = preferences_.getBoolean("show_line_numbers", true);
        // Sets the summary once on entry; later toggles update it through
        // onSharedPreferenceChanged.
        if (line_numbers_on) {
            if (isBelow13) {
                show_line_numbers_ch.setSummary("Enabled");
            } else {
                show_line_numbers.setSummary("Enabled");
            }
        } else {
            if (isBelow13) {
                show_line_numbers_ch.setSummary("Disabled");
            } else {
                show_line_numbers.setSummary("Disabled");
            }
        }

        // Brings the auto-save widget's checked state and summary in line with the
        // "File_Auto_Save" value before its listener is attached.
        display_flag_file_auto_save();


        if (isBelow13) {
            if (file_auto_save_ch != null) {
                // The listener is attached again on each resume and replaces the previous one. It
                // mirrors the widget into the separate "File_Auto_Save" key, whose capitalization
                // differs from the widget's own "file_auto_save" key.
                file_auto_save_ch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {


                        boolean enabled = (Boolean) newValue;

                        if (enabled) {
                            try {

                                editor.putBoolean("File_Auto_Save", true);
                                editor.commit();

                            } catch (Exception e) {
                            }
                        } else {
                            try {

                                editor.putBoolean("File_Auto_Save", false);
                                editor.commit();

                            } catch (Exception e) {
                            }
                        }
                        display_flag_file_auto_save();
                        // Returning true lets the checkbox also save its own "file_auto_save"
                        // value, so both keys end up holding the same boolean.
                        return true;
                    }
                });
            }

        } else {
            if (file_auto_save != null) {
                // Same mirroring as the checkbox path, for the switch widget used from API 14.
                file_auto_save.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {


                        boolean enabled = (Boolean) newValue;

                        if (enabled) {
                            try {

                                editor.putBoolean("File_Auto_Save", true);
                                editor.commit();

                            } catch (Exception e) {
                            }
                        } else {
                            try {

                                editor.putBoolean("File_Auto_Save", false);
                                editor.commit();

                            } catch (Exception e) {
                            }
                        }
                        display_flag_file_auto_save();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * "File_Auto_Save" is the source of truth; the visible widget's checked state and
     * Enabled/Disabled summary are driven from it, defaulting to off. It is called from onResume,
     * from the auto-save listeners and after every preference change.
     */
    public void display_flag_file_auto_save() {

        boolean flag_file_auto_save = preferences_.getBoolean("File_Auto_Save", false);

        if (flag_file_auto_save) {
            if (isBelow13) {
                file_auto_save_ch.setSummary("Enabled");
                // Calling setChecked from here can save the widget's own key and trigger
                // onSharedPreferenceChanged again; once the value matches, no further change is
                // written.
                file_auto_save_ch.setChecked(true);
            } else {
                file_auto_save.setSummary("Enabled");
                file_auto_save.setChecked(true);
            }
        } else {
            if (isBelow13) {
                file_auto_save_ch.setSummary("Disabled");
                file_auto_save_ch.setChecked(false);
            } else {
                file_auto_save.setSummary("Disabled");
                file_auto_save.setChecked(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the registration made in onResume, so no callbacks reach a paused fragment whose
        // activity may be finishing.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        /**
         * This is used to get preference Object after change for applying it on Textview.
         */
        TEApplication.instance.readSettings();
        // Every change, whatever its key, first makes the application re-read its settings and
        // then refreshes Settings from the changed preferences.
        Settings.updateFromPreferences(sharedPreferences);

        // Reached after a language pick has written the "language" code. setLocale updates the
        // resource configuration without restarting anything.
        if ("language".equals(key)) {
            String lang = sharedPreferences.getString("language", "en");
            setLocale(lang);
        }

        // Copied on every change, not only for this key, so Settings always follows the stored
        // flag, which defaults to true.
        Settings.SHOW_LINE_NUMBERS = sharedPreferences.getBoolean("show_line_numbers", true);

        if (key.equals("show_line_numbers")) {
            boolean line_numbers_on = sharedPreferences.getBoolean("show_line_numbers", true);
            if (line_numbers_on) {
                if (isBelow13) {
                    show_line_numbers_ch.setSummary("Enabled");
                } else {
                    show_line_numbers.setSummary("Enabled");
                }
            } else {
                if (isBelow13) {
                    show_line_numbers_ch.setSummary("Disabled");
                } else {
                    show_line_numbers.setSummary("Disabled");
                }
            }
        }

        // Runs for every key so the auto-save widget never drifts from "File_Auto_Save", including
        // after writes made elsewhere while this screen is resumed.
        display_flag_file_auto_save();
    }

    /**
     * Lighter form of language_changes_method: it updates the JVM default and the activity's
     * resource configuration but does not restart or raise the change flag. It needs an attached
     * activity.
     */
    public void setLocale(String lang) {
        Locale locale = toLocale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Passing null display metrics changes only the configuration, leaving the current display
        // metrics as they are.
        getActivity().getResources().updateConfiguration(config, null);
    }


    /**
     * A resource qualifier such as "zh-rTW" names the language, then the region; "fr" names only
     * the language.
     */
    private static Locale toLocale(String code) {
        // split takes a regular expression, and "-r" has no special characters. For example,
        // "zh-rTW" gives ["zh","TW"] and so Locale("zh","TW"), while "fr" gives one part and
        // Locale("fr").
        String[] parts = code.split("-r");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(code);
    }

}
