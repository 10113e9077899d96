/*
 * Edits one text document. onCreate reads the intent's data URI into the AdvancedEditText, moves
 * the decoded path to the end of the recent list and checks it against the favourite list (both
 * are comma-joined preference strings), and wires floating buttons for favourite and share. The
 * activity is its own editor's TextWatcher: it feeds an undo watcher and sets changeFlag, so back
 * or Up either saves at once (auto-save preference) or asks first. CheckSave picks the save route:
 * a plain file write, document-provider writes through the results of pickers 1 and 42 for a file
 * directly in the detected card folder, or the name dialog when no URI was opened. Text-to-speech
 * reads the whole text aloud, and a polling handler resets the menu icon; onResume reapplies font,
 * size and colour theme from preferences on every resume.
 */
package com.pridario.notepad.texteditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pridario.notepad.texteditor.Data.ConstantData;
import com.pridario.notepad.texteditor.Data.SharedPreference;
import com.pridario.notepad.texteditor.common.Settings;
import com.pridario.notepad.texteditor.fileexplorer.DirectoryChooserFragment;
import com.pridario.notepad.texteditor.ui.view.AdvancedEditText;
import com.pridario.notepad.texteditor.undo.TextChangeWatcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditorActivity extends AppCompatActivity implements TextWatcher, TextToSpeech.OnInitListener {

    /**
     * Speech menu item whose icon switches between sound and mute; it is assigned only once
     * onCreateOptionsMenu has inflated the menu.
     */
    private MenuItem action_sound_on;
    private ConnectivityManager connMgr;
    /**
     * Key of the intent extra that names a folder; onCreate copies a non-empty value into
     * filePath, the target folder for a new file.
     */
    public static String FILE_PATH = "FILE_PATH";
    private Animation fab_open, fab_close;
    /**
     * Copy of openFilePath taken in CheckSave before openFilePath may be replaced by the provider
     * lookup; it is the fallback file when that lookup yields nothing.
     */
    private String file_manger_path;
    /**
     * Data URI of an ACTION_VIEW text/plain intent; CheckSave asks its provider for a file path.
     */
    private Uri view_file_path;
    private DirectoryChooserFragment mDialog;
    private FloatingActionButton fab_options, fab_fav, fab_share;
    private Dialog dialog2, dialog_permission;
    private SharedPreference notepad_sharedPreference;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String string = "";
    /**
     * sdcard_path holds the stored cardpath_uri prefix. new_create_file_name and
     * new_create_file_path are set by the name dialog so that writeFile can use them after the
     * tree picker returns.
     */
    private String sdcard_path, new_create_file_name, new_create_file_path;
    /**
     * Decoded path of the opened URI. It is the file CheckSave writes and the entry stored in the
     * favourite and recent lists.
     */
    private String openFilePath;
    /**
     * Title and base name. For an opened URI it is the last path segment, extension included.
     */
    private String FILENAME = "Untitled";
    /**
     * Folder from the FILE_PATH extra; stays null when the extra is missing or empty.
     */
    private String filePath;
    private AdvancedEditText box;
    private Uri open_file_uri;
    private AlertDialog Search_Dialog, New_file_Dialog;
    private TextToSpeech tobj;
    /**
     * flag_file_auto_save comes from the File_Auto_Save preference and is reread in onResume; when
     * true, back and Up save without asking. is_permission_Create_File caches the preference that
     * decides whether the card-folder explanation dialog is shown before the tree picker.
     */
    private boolean SPEECH_flag = false,
            flag_file_auto_save,
            is_permission_Create_File;
    /**
     * True once onCreate found a data URI with a path. CheckSave uses it to choose between saving
     * the opened file and asking for a new name.
     */
    private boolean openFlag;
    /**
     * Set by handleSendText. CheckSave clears it after its first provider lookup, so later saves
     * write to openFilePath directly.
     */
    private boolean is_other_app_data = false;
    /**
     * Undo recorder fed from the watcher callbacks; they skip it while it is null.
     */
    protected TextChangeWatcher mWatcher;

    /**
     * While true, text changes are not passed to mWatcher.
     */
    protected boolean mInUndo;
    /**
     * Set on the first text change.
     */
    protected boolean mDirty;
    private boolean isFABOpen = false;
    /**
     * Whether openFilePath is in FAV_FILES; it is set when the file loads and toggled by the
     * favourite button.
     */
    private boolean isFav = false;
    /**
     * Set by every onTextChanged and cleared by readFile after loading, so the load's own setText
     * does not count as an edit. askToSave prompts only while it is true.
     */
    private boolean changeFlag = false;
    /**
     * Cached IS_PERMISSION_DIALOG preference; once true, card saves skip the explanation dialog.
     */
    private boolean is_permission;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editorpage);
        // SHOW_LINE_NUMBERS is read before box.updateFromSettings runs below, so the editor starts
        // with the stored choice.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Settings.SHOW_LINE_NUMBERS = prefs.getBoolean("show_line_numbers", true);
        flag_file_auto_save = prefs.getBoolean("File_Auto_Save", false);

        preferences = PreferenceManager.getDefaultSharedPreferences(EditorActivity.this);
        // One editor instance is shared by the favourite and recent list writes below.
        editor = preferences.edit();

        connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // Failures to take the wake lock are only logged. The finish paths in askToSave and
        // checkandsave stop it.
        try {
            ConstantData.startWakeLock_alarm(EditorActivity.this);
        } catch (Exception e) {
            Log.e("startWakeLock_alarm.", e.toString());
        }

        Log.e("Editor.", "Editor");
        // Fills ConstantData.external_path, which CheckSave compares with the file's folder.
        // onCreate runs on the UI thread, so the runOnUiThread call inside runs at once and the
        // value is set before any save.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            CHECK_EXTERNAL_STORAGE();
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            // Only ACTION_VIEW with type text/plain records view_file_path. The data URI block
            // below reads any data URI, whatever the action.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    handleSendText(intent); // Handle text being sent
                }
            }
        } catch (Exception e) {

        }

        // The listener is attached before the file is read, so the load's setText fires the
        // callbacks; readFile then clears changeFlag.
        box = findViewById(R.id.editText1);
        box.addTextChangedListener(this);
        box.updateFromSettings();


        this.notepad_sharedPreference = SharedPreference.getInstance(EditorActivity.this);

        try {
            // The engine switches to the UK locale once initialisation succeeds. This anonymous
            // listener, not the activity, is the one handed to the engine.
            tobj = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS)
                        tobj.setLanguage(Locale.UK);
                }
            });
        } catch (Exception e) {

        }
        // Up arrives in onOptionsItemSelected as android.R.id.home, which saves or asks in the
        // same way as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String path = getIntent().getStringExtra(FILE_PATH);
        if (path != null && path.length() > 0) {
            filePath = path;
        }

        Intent i = getIntent();
        if (i != null) {
            Uri uri = i.getData();
            if (uri != null) {
                // Taking the encoded path and then decoding it turns "/storage/My%20Notes/a.txt"
                // into "/storage/My Notes/a.txt", and FILENAME becomes "a.txt". This decoded form
                // is what CheckSave writes and what the favourite and recent lists store.
                openFilePath = uri.getEncodedPath();
                openFilePath = Uri.decode(openFilePath);
                if (openFilePath != null) {
                    try {
                        openFlag = true;
                        FILENAME = openFilePath.substring(openFilePath.lastIndexOf('/') + 1);
                        // The content resolver opens both file and content URIs. If reading fails,
                        // the editor stays empty, but the buttons below are still wired.
                        InputStream inputStream = EditorActivity.this.getContentResolver().openInputStream(uri);
                        readFile(inputStream);
                        inputStream.close();
                    } catch (Exception e) {
                        Log.e("File n't fetch", e.toString());
                        e.printStackTrace();
                    }
                    getSupportActionBar().setTitle(FILENAME);
                    // These buttons get listeners only when a data URI with a path exists.
                    // Otherwise these fields stay null.
                    fab_options = findViewById(R.id.fab_options);
                    fab_fav = findViewById(R.id.fab_fav);
                    fab_share = findViewById(R.id.fab_share);
                    fab_open = AnimationUtils.loadAnimation(this, R.anim.fab_open);
                    fab_close = AnimationUtils.loadAnimation(this, R.anim.fab_close);
                    fab_options.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            animateFAB();
                        }
                    });

                    // Rebuilds the list without the current path, compared ignoring case, then
                    // appends the path if it is becoming a favourite, so it appears at most once.
                    // With "a,b," and open file "b": removing gives "a,", adding gives "a,b,".
                    // split drops the trailing empty element, so no blank entries accumulate.
                    fab_fav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String str_FAV_FILES = preferences.getString("FAV_FILES", "");
                                StringBuilder sb = new StringBuilder();
                                if (!TextUtils.isEmpty(str_FAV_FILES)) {
                                    String[] savedPaths = str_FAV_FILES.split(",");
                                    for (int i = 0; i < savedPaths.length; i++) {

                                        if (!openFilePath.equalsIgnoreCase(savedPaths[i])) {
                                            sb.append(savedPaths[i]).append(",");
                                        }
                                    }
                                }
                                if (!isFav) {
                                    sb.append(openFilePath).append(",");
                                    isFav = true;
                                    fab_fav.setImageDrawable(ContextCompat.getDrawable(EditorActivity.this, R.drawable.un_favourite));
                                } else {
                                    isFav = false;
                                    fab_fav.setImageDrawable(ContextCompat.getDrawable(EditorActivity.this, R.drawable.favoutire));
                                }
                                editor.putString("FAV_FILES", sb.toString());
                                // commit writes synchronously, so the list is stored before the
                                // click returns.
                                editor.commit();
                            } catch (Exception e) {

                            }

                        }
                    });

                    fab_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, FILENAME);
                                // Shares the file by a file URI built from openFilePath; any
                                // failure is swallowed and nothing is shown.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(openFilePath)));
                                startActivity(Intent.createChooser(sendIntent, "Send email..."));

                            } catch (Exception e) {

                            }


                        }
                    });
                    // isFav becomes true if any stored entry matches the path ignoring case, and
                    // that picks the button's starting icon.
                    try {
                        String str_FAV_FILES = preferences.getString("FAV_FILES", "");
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(str_FAV_FILES)) {
                            String[] savedPaths = str_FAV_FILES.split(",");
                            for (int j = 0; j < savedPaths.length; j++) {

                                if (openFilePath.equalsIgnoreCase(savedPaths[j])) {
                                    isFav = true;
                                }

                            }
                        }

                        if (isFav) {
                            fab_fav.setImageDrawable(ContextCompat.getDrawable(EditorActivity.this, R.drawable.un_favourite));
                        } else {
                            fab_fav.setImageDrawable(ContextCompat.getDrawable(EditorActivity.this, R.drawable.favoutire));
                        }


                    } catch (Exception e) {

                    }


                    // Moves the opened path to the end of the recent list: opening "a" with
                    // "a,b,c," stored gives "b,c,a,". The list has no length limit.
                    try {
                        String str_RECENTS_FILES = preferences.getString("RECENTS_FILES", "");
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(str_RECENTS_FILES)) {
                            String[] savedPaths = str_RECENTS_FILES.split(",");
                            for (int j = 0; j < savedPaths.length; j++) {

                                if (!openFilePath.equalsIgnoreCase(savedPaths[j])) {
                                    sb.append(savedPaths[j]).append(",");
                                }

                            }
                        }
                        sb.append(openFilePath).append(",");

                        editor.putString("RECENTS_FILES", sb.toString());
                        editor.commit();
                    } catch (Exception e) {

                    }


                    preferences.getBoolean("Luminati_SDK", false);
                    if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable() && connMgr.getActiveNetworkInfo().isConnected()) {
                        if ("paid".equals("free")) {
                            try {

                                if (this.notepad_sharedPreference == null) {
                                    this.notepad_sharedPreference = SharedPreference.getInstance(EditorActivity.this);
                                }
                                ConstantData.ad_show_flag = false;
                                long old_timestamp = this.notepad_sharedPreference.getLong("Curr_Timestamp");
                                long curr_timestamp = Calendar.getInstance().getTimeInMillis();
                                if (old_timestamp == 0) {
                                    ConstantData.ad_show_flag = true;
                                } else {
                                    long diffInMs = curr_timestamp - old_timestamp;
                                    long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);
                                    Log.e("curr_timestamp", " :: " + curr_timestamp);
                                    Log.e("old_timestamp", " :: " + old_timestamp);
                                    Log.e("diffInSec", " :: " + diffInSec);
                                    if (diffInSec >= 90) {
                                        ConstantData.ad_show_flag = true;
                                    }
                                }
                                Log.e("ConstantData.ad_show_flag", " :: " + ConstantData.ad_show_flag);

                                if (ConstantData.ad_show_flag) {
                                    ConstantData.ad_show_flag_OnBackPressd = false;
                                    this.notepad_sharedPreference.putLong("Curr_Timestamp", curr_timestamp);
                                    ConstantData.interstitialAd_show();
                                }
                            } catch (Exception e) {
                                Log.e("facebook_ad_Show ", " :: " + e.toString());
                            }

                        }
                    }


                }
            }
        }
    }

    /**
     * Toggles the two secondary buttons. The animation changes only how they are drawn, so
     * setClickable is what stops hidden buttons from taking taps.
     */
    public void animateFAB() {

        if (isFABOpen) {

            fab_fav.startAnimation(fab_close);
            fab_share.startAnimation(fab_close);
            fab_fav.setClickable(false);
            fab_share.setClickable(false);
            isFABOpen = false;
            Log.d("Alex", "close");

        } else {

            fab_fav.startAnimation(fab_open);
            fab_share.startAnimation(fab_open);
            fab_fav.setClickable(true);
            fab_share.setClickable(true);
            isFABOpen = true;
            Log.d("Alex", "open");

        }
    }

    /**
     * Gives the undo watcher the text before the change, except while an undo is being applied or
     * undo is switched off in Settings.
     */
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        if (Settings.UNDO && !mInUndo && mWatcher != null) {
            mWatcher.beforeChange(s, start, count, after);
        }
        Log.e("beforeTextChanged", "" + count);
    }

    /**
     * Only the data URI is kept; the action, data string and shared text are only logged.
     */
    public void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        String getAction = intent.getAction();
        String getDataString = intent.getDataString();
        Uri Data = intent.getData();
        Log.e("getAction", "" + getAction);
        Log.e("getDataString", "" + getDataString);
        Log.e("Data", "" + Data);
        if (Data != null) {
            view_file_path = Data;
            is_other_app_data = true;
            Log.e("sharedText", "" + sharedText);
        }
    }

    /**
     * changeFlag is set before the mInUndo test, so applying an undo still counts as an unsaved
     * change.
     */
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        changeFlag = true;
        if (!mInUndo) {
            if (Settings.UNDO && !mInUndo && mWatcher != null) {
                mWatcher.afterChange(s, start, before, count);
            }
            Log.e("onTextChanged", "" + count);
        }

    }

    public void afterTextChanged(Editable s) {
        if (!mDirty) {
            mDirty = true;
        }

    }

    /**
     * Runs on every resume, so font, size and theme changes made on another screen show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Settings.SHOW_LINE_NUMBERS = prefs.getBoolean("show_line_numbers", true);

        flag_file_auto_save = prefs.getBoolean("File_Auto_Save", false);

        TEApplication.instance.readSettings();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(EditorActivity.this);
        String font = sharedPref.getString("font", "Monospace");

        // Any font value other than Serif or Sans Serif, including an unknown one, gives
        // monospace.
        if (font.equals("Serif")) {
            box.setTypeface(Typeface.SERIF);
        } else if (font.equals("Sans Serif")) {
            box.setTypeface(Typeface.SANS_SERIF);
        } else {
            box.setTypeface(Typeface.MONOSPACE);
        }

        // The one-argument setTextSize takes scaled pixels. An unknown label falls back to 20, the
        // same size as Medium.
        String fontsize = sharedPref.getString("fontsize", "Medium");

        if (fontsize.equals("Extra Small")) {
            box.setTextSize(12);
        } else if (fontsize.equals("Small")) {
            box.setTextSize(16);
        } else if (fontsize.equals("Medium")) {
            box.setTextSize(20);
        } else if (fontsize.equals("Large")) {
            box.setTextSize(24);
        } else if (fontsize.equals("Huge")) {
            box.setTextSize(28);
        } else {
            box.setTextSize(20);
        }

        // An unknown theme name gets the same white background and black text as Default.
        String theme = sharedPref.getString("Theme", "Default");

        if (theme.equals("Default")) {
            box.setBackgroundColor(getResources().getColor(R.color.white));
            box.setTextColor(getResources().getColor(R.color.black));
        } else if (theme.equals("Midnight")) {
            box.setBackgroundColor(getResources().getColor(R.color.black));
            box.setTextColor(getResources().getColor(R.color.white));
        } else if (theme.equals("Dusk")) {
            box.setBackgroundColor(getResources().getColor(R.color.dusk_bg_color));
            box.setTextColor(getResources().getColor(R.color.dusk_text_color));
        } else if (theme.equals("Sunset")) {
            box.setBackgroundColor(getResources().getColor(R.color.sunset_bg_color));
            box.setTextColor(getResources().getColor(R.color.sunset_text_color));
        } else if (theme.equals("Purple Dark")) {
            box.setBackgroundColor(getResources().getColor(R.color.purple_dark_bg_color));
            box.setTextColor(getResources().getColor(R.color.purple_dark_text_color));
        } else if (theme.equals("Brown Dark")) {
            box.setBackgroundColor(getResources().getColor(R.color.brown_dark_bg_color));
            box.setTextColor(getResources().getColor(R.color.brown_dark_text_color));
        } else if (theme.equals("Magenta Dark")) {
            box.setBackgroundColor(getResources().getColor(R.color.magenta_dark_bg_color));
            box.setTextColor(getResources().getColor(R.color.magenta_dark_text_color));
        } else if (theme.equals("Navy Blue")) {
            box.setBackgroundColor(getResources().getColor(R.color.navy_blue_bg_color));
            box.setTextColor(getResources().getColor(R.color.navy_blue_text_color));
        } else {
            box.setBackgroundColor(getResources().getColor(R.color.white));
            box.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onPause() {
        // Stops speech when the screen leaves the foreground. The catch also covers an engine that
        // was never created.
        try {
            if (tobj.isSpeaking()) {
                tobj.stop();
            }
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * The engine is stopped on pause but kept for the return; it is released only with the screen.
     */
    @Override
    protected void onDestroy() {
        try {
            tobj.shutdown();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu. This adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        // Kept so the speech branch and the polling runnable can change this item's icon.
        action_sound_on = menu.findItem(R.id.action_sound_on);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        int nCurrentOrientation = newConfig.orientation;

        Log.e("On Config Change", "nCurrentOrientation " + nCurrentOrientation);
        if ("paid".equals("free")) {

            if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.e("On Config Change", "LANDSCAPE");
            } else {
                Log.e("On Config Change", "PORTRAIT");
            }


        }


    }

    @Override
    protected void onStart() {
        // Looks up the editor again and refreshes it from Settings before super.onStart, each time
        // the screen becomes visible.
        box = findViewById(R.id.editText1);
        box.updateFromSettings();

        super.onStart();
    }


    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save always goes through CheckSave, whatever the auto-save preference.
        if (item.getItemId() == R.id.action_Save) {
            try {
                CheckSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Up follows the same rule as back: save at once with auto-save, otherwise ask when
            // there are changes.
            try {
                if (flag_file_auto_save) {
                    CheckSave();
                }else {
                    askToSave();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.action_search) {

            Search_Edit();


        } else if (item.getItemId() == R.id.action_sound_on) {
            // The whole editor text is spoken. In both flag branches, a tap while speaking stops
            // speech and shows the sound icon; otherwise QUEUE_FLUSH replaces anything queued, the
            // mute icon shows, and polling starts to restore the icon.
            String toSpeak = box.getText().toString();
            try {

                if (SPEECH_flag) {
                    if (tobj.isSpeaking()) {

                        tobj.stop();
                        action_sound_on.setIcon(R.drawable.sound);

                    } else {
                        Thread.sleep(50);
                        tobj.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
                        action_sound_on.setIcon(R.drawable.mute);
                        isTTSSpeaking();
                        SPEECH_flag = true;

                    }
                } else {

                    if (tobj.isSpeaking()) {
                        action_sound_on.setIcon(R.drawable.sound);
                        tobj.stop();
                    } else {

                        tobj.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
                        action_sound_on.setIcon(R.drawable.mute);
                        SPEECH_flag = false;
                        isTTSSpeaking();

                    }
                }
            } catch (Exception e) {
                Log.e("SPEECH_flag=true", e.toString());
            }
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks every 2 s and resets the icon once speech has stopped. The runnable reposts itself
     * only while speech goes on, so each call's chain ends with the speech.
     */
    public void isTTSSpeaking() {
        try {
            // new Handler() binds to the calling thread's looper; called from the menu handler
            // this is the UI thread, so the runnable may change the icon.
            final Handler h = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    if (!tobj.isSpeaking()) {
                        action_sound_on.setIcon(R.drawable.sound);
                    } else {
                        h.postDelayed(this, 2000);
                    }
                }
            };

            h.postDelayed(r, 2000);
        } catch (Exception e) {

        }
    }

    /**
     * Writes the text held in string, not the editor, as FILENAME plus ".txt", so callers must
     * refresh string first. isInsideAppData refuses any target under the app's own data directory.
     */
    public void checkandsave() {
        File file = null;
        if (openFlag) {
            // In this branch openFilePath is used as the folder and FILENAME plus ".txt" as the
            // file inside it.
            file = new File(openFilePath, FILENAME + ".txt");
            if (isInsideAppData(file)) {
                Toast t = Toast.makeText(EditorActivity.this, getString(R.string.Couldnt_save_the_file), Toast.LENGTH_LONG);
                t.show();
                return;
            }
            try {
                OutputStream os = new FileOutputStream(file);
                os.write(string.getBytes());
                os.close();
                MediaScannerConnection.scanFile(EditorActivity.this,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);

                            }
                        });
                if (file.exists()) {
                    Toast t = Toast.makeText(EditorActivity.this, getString(R.string.File_has_been_Saved), Toast.LENGTH_LONG);
                    t.show();
                    dialog2.cancel();
                    try {
                        ConstantData.stopWakeLock_alarm();
                    } catch (Exception e) {
                        Log.e("stopWakeLock_alarm.", e.toString());
                    }
                    finish();
                } else {
                    Toast t = Toast.makeText(EditorActivity.this, getString(R.string.Couldnt_save_the_file), Toast.LENGTH_LONG);
                    t.show();
                }
            } catch (IOException e) {
                Log.w("ExternalStorage", "Error writing " + file, e);
            }
        } else {
            // Storage is checked only when no file was opened: the target is FILENAME plus ".txt"
            // in filePath, or in the public Downloads folder when filePath is empty.
            boolean mExternalStorageAvailable = false;
            boolean mExternalStorageWriteable = false;
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need
                //  to know is we can neither read nor write
                mExternalStorageAvailable = mExternalStorageWriteable = false;
            }

            // True only for MEDIA_MOUNTED. For MEDIA_MOUNTED_READ_ONLY the two flags differ, and
            // for every other state both are false.
            if ((mExternalStorageAvailable == mExternalStorageWriteable)
                    && mExternalStorageAvailable) {
                if (filePath != null && filePath.length() > 0) {
                    file = new File(filePath + "/" + FILENAME + ".txt");
                } else {
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // mkdirs creates Downloads if it is missing; the file is created by the write
                    // below.
                    path.mkdirs();
                    file = new File(path, FILENAME + ".txt");
                }
            }
        }
        // file stays null when storage is not mounted read-write; then nothing is written and no
        // message appears.
        if (file != null) {
            try {
                OutputStream os = new FileOutputStream(file);
                os.write(string.getBytes());
                os.close();
                MediaScannerConnection.scanFile(EditorActivity.this,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);

                            }
                        });
                // The file is checked after the scan request. Success cancels dialog2, stops the
                // wake lock and closes the screen; a missing file leaves the screen open with an
                // error message.
                if (file.exists()) {
                    Toast t = Toast.makeText(EditorActivity.this, getString(R.string.File_has_been_Saved), Toast.LENGTH_LONG);
                    t.show();
                    dialog2.cancel();
                    try {
                        ConstantData.stopWakeLock_alarm();
                    } catch (Exception e) {
                        Log.e("stopWakeLock_alarm.", e.toString());
                    }
                    finish();
                } else {
                    Toast t = Toast.makeText(EditorActivity.this, getString(R.string.Couldnt_save_the_file), Toast.LENGTH_LONG);
                    t.show();
                }
            } catch (IOException e) {
                Log.w("ExternalStorage", "Error writing " + file, e);
            }
        }
    }

    /**
     * Loads FILENAME plus ".txt" from Downloads into the editor. Both flags must be true, so
     * read-only storage, like an unmounted card or a missing file, leaves content empty and clears
     * the editor.
     */
    public void checkandopen() {

        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();
        String content = "";
        File file;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if ((mExternalStorageAvailable == mExternalStorageWriteable)
                && mExternalStorageAvailable) {

            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            file = new File(path, FILENAME + ".txt");
            if (file.exists()) {
                try {
                    InputStream istream = new FileInputStream(file);
                    InputStreamReader inputreader = new InputStreamReader(istream);
                    BufferedReader bufferedreader = new BufferedReader(inputreader);
                    String line;
                    int i = 1;
                    // readLine strips line ends and each line gets "\n" back, so a file without a
                    // final newline gains one: "a\nb" loads as "a\nb\n".
                    while ((line = bufferedreader.readLine()) != null) {

                        content = (content + line + "\n");
                        i++;
                    }
                    istream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        box.setText(content);
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks. new String(bytes) uses the platform
     * default charset, which is UTF-8 on Android. The caller owns and closes the stream.
     */
    private void readFile(InputStream inputStream) {
        if (null != inputStream) {

            try {

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte buff[] = new byte[1024];
                int len;
                while ((len = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, len);
                }
                byte[] bs = outputStream.toByteArray();
                String result = new String(bs);
                box.setText(result);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();

            }
        }

        // Cleared after setText, which has just fired onTextChanged, so a freshly loaded file
        // needs no save prompt.
        changeFlag = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1 is the ACTION_OPEN_DOCUMENT picker started by CheckSave or the permission
        // dialog; 42 is the ACTION_OPEN_DOCUMENT_TREE picker started for a new card file.
        switch (requestCode) {

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        Log.e("Uri", "" + uri);
                        String str_uri = uri.toString();

                        String str_sub_uri = str_uri.substring(0, str_uri.indexOf("%3A") + 3);
                        Log.e("str_sub_uri", "" + str_sub_uri);
                        // The full picked URI is stored. CheckSave later compares it with the
                        // cardpath_uri prefix plus cardDocumentPath() to decide whether the picker
                        // can be skipped.
                        notepad_sharedPreference.putString("sd_card_path", String.valueOf(uri));
                        notepad_sharedPreference.putString("cardpath_uri", str_sub_uri);
                        SharedPreference.putBoolean("is_ASF_permission", true);

                        // A persistable grant keeps write access across restarts, so a later save
                        // of the same document can write straight to the stored URI.
                        grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final ContentResolver resolver = getContentResolver();
                        resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        if (uri != null) {
                            try {

                                // string is refreshed from the editor, and the text is written
                                // through a "w" descriptor on the picked document; success closes
                                // the screen.
                                string = box.getText().toString();
                                Log.e("uri", "" + uri);
                                ParcelFileDescriptor pfd = this.getContentResolver().
                                        openFileDescriptor(uri, "w");

                                FileOutputStream fileOutputStream =
                                        new FileOutputStream(pfd.getFileDescriptor());

                                fileOutputStream.write(string.getBytes());
                                fileOutputStream.close();
                                pfd.close();

                                Toast t = Toast.makeText(EditorActivity.this, getString(R.string.File_has_been_Saved), Toast.LENGTH_LONG);
                                t.show();

                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception", "" + e.toString());

                            }

                        }

                    }
                }
                break;
            case 42:
                try {
                    // A cancelled picker returns null data; the exception that follows is caught
                    // and only logged, and the screen stays open.
                    Uri treeUri = data.getData();

                    // Use the provided utility method to parse the result
                    DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);
                    grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final ContentResolver resolver = getContentResolver();
                    resolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // writeFile names the new file from new_create_file_name, stored earlier by
                    // the name dialog.
                    writeFile(pickedDir);
                } catch (Exception e) {
                    Log.e("Exception", "" + e.toString());
                }
                break;
        }

    }

    /**
     * Lists /storage, skipping emulated and self entries, and records each mounted volume that is
     * not emulated. Each match overwrites the last, so the last in listing order wins. If /storage
     * cannot be listed, the exception is logged and external_path keeps its old value.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void CHECK_EXTERNAL_STORAGE() {
        try {
            File storage_directory = new File("/storage");

            for (int i = 0; i < storage_directory.listFiles().length; i++) {
                final File storage = storage_directory.listFiles()[i];
                if (!storage.getAbsolutePath().contains("emulated") && !storage.getAbsolutePath().equals("/storage/self")) {
                    String state = Environment.getExternalStorageState(storage);
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        // We can read and write the media
                        if (!Environment.isExternalStorageEmulated(storage)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("SD Card exists. Path: ", "" + storage.getAbsolutePath());
                                    ConstantData.external_path = storage.getAbsolutePath();
                                }
                            });

                        }

                    } else {
                        // Something else is wrong. It may be one of many other states, but all we need
                        //  to know is we can neither read nor write
                        Log.e("external Storage", "No external Storage detected");
                    }
                }
            }

        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }

    @SuppressLint("InlinedApi")
    private void CheckSave() {
        // Every write route below uses string, so it is refreshed from the editor first.
        string = box.getText().toString();
        if (openFlag) {

            try {
                // "/storage/ABCD-1234/notes/a.txt" gives "/storage/ABCD-1234/notes". The card
                // route is taken only when this folder equals external_path exactly, so a file in
                // a subfolder of the card takes the plain file route. A path without "/" throws,
                // and the flag is left as it was.
                String Path_Sd_Card = openFilePath.substring(0, openFilePath.lastIndexOf("/"));
                if (ConstantData.external_path.equals(Path_Sd_Card)) {
                    ConstantData.internal_external = true;
                }
            } catch (Exception e) {
            }
            if (ConstantData.internal_external) {
                // Up to API 19 the card route shows only the dialog whose button closes the screen
                // without writing.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    calldialog_kitkat();
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                    // The first card save shows the explanation dialog. Its confirm button stores
                    // the preference, so later saves go straight to the picker-or-write logic
                    // below.
                    is_permission = notepad_sharedPreference.getBoolean("IS_PERMISSION_DIALOG");
                    Log.e("is_permission", "" + is_permission);
                    if (!is_permission) {
                        calldialog_permission();
                    } else {
                        Log.e("is_permission", "" + is_permission);
                        sdcard_path = notepad_sharedPreference.getString("cardpath_uri");
                        // Rebuilds the document URI from the stored prefix and the file's encoded
                        // path; it must equal the stored sd_card_path for the direct write to be
                        // used.
                        open_file_uri = Uri.parse(sdcard_path + cardDocumentPath());
                        Log.e("sdcard_path", "" + sdcard_path);
                        Log.e("open_file_uri", "" + open_file_uri);
                        String str_text_path = notepad_sharedPreference.getString("sd_card_path");
                        Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        openDocumentIntent.setType("text/plain");
                        openDocumentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);


                        // The picker opens when no URI is stored or the stored one belongs to
                        // another document. Otherwise the text is written straight to the stored
                        // URI and the screen closes.
                        if (str_text_path == null) {
                            Log.e("Condition", "str_text_path==null");
                            startActivityForResult(openDocumentIntent, 1);
                        } else if (!str_text_path.equals(open_file_uri.toString())) {
                            startActivityForResult(openDocumentIntent, 1);
                            Log.e("Condition", "!str_text_path.equals(open_file_uri)");
                            Log.e("str_text_path", "" + str_text_path);
                            Log.e("open_file_uri", "" + open_file_uri);
                        } else {
                            Log.e("Condition", "else");
                            try {

                                string = box.getText().toString();
                                Log.e("open_file_uri", "" + open_file_uri);
                                ParcelFileDescriptor pfd = this.getContentResolver().
                                        openFileDescriptor(open_file_uri, "w");

                                FileOutputStream fileOutputStream =
                                        new FileOutputStream(pfd.getFileDescriptor());

                                fileOutputStream.write(string.getBytes());
                                fileOutputStream.close();
                                pfd.close();

                                Toast t = Toast.makeText(EditorActivity.this, getString(R.string.File_has_been_Saved), Toast.LENGTH_LONG);
                                t.show();

                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception", "" + e.toString());

                            }
                        }
                    }
                }
                // The flag is static and shared, so it is reset here, and the next save decides
                // again from the path.
                ConstantData.internal_external = false;
            } else {
                file_manger_path = openFilePath;
                File file = null;
                // For a view intent from another app, the provider's file path is tried first, and
                // the opened path is the fallback when the lookup gives null or throws.
                if (is_other_app_data) {
                    try {
                        openFilePath = getPath(view_file_path);
                        if (openFilePath == null) {
                            file = new File(file_manger_path);
                        } else {
                            file = new File(openFilePath);
                        }
                        Log.e("str_path", "" + openFilePath);
                        is_other_app_data = false;
                    } catch (Exception e) {
                        // The content provider gave no file path; fall back to the opened path
                        file = new File(file_manger_path);
                    }

                } else {
                    // A file opened from a plain path is overwritten in place.
                    file = new File(openFilePath);
                }

                string = box.getText().toString();
                if (isInsideAppData(file)) {
                    Toast t = Toast.makeText(EditorActivity.this, getString(R.string.Couldnt_save_the_file), Toast.LENGTH_LONG);
                    t.show();
                    return;
                }
                try {
                    Log.e("openFilePath", "" + openFilePath);
                    OutputStream os = new FileOutputStream(file);
                    os.write(string.getBytes());
                    os.close();
                } catch (Exception e) {
                    // A write that fails partway still leaves the file behind: say so and keep
                    // the screen, so the edits are not lost.
                    Toast t = Toast.makeText(EditorActivity.this, getString(R.string.Couldnt_save_the_file), Toast.LENGTH_LONG);
                    t.show();
                    return;
                }
                MediaScannerConnection.scanFile(EditorActivity.this,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                Log.e("ExternalStorage", "Scanned " + path + ":");
                                Log.e("ExternalStorage", "-> uri=" + uri);

                            }
                        });
                // A failed write has returned above; a file that is still missing is reported too.
                if (file.exists()) {
                    Toast t = Toast.makeText(EditorActivity.this, getString(R.string.File_has_been_Saved), Toast.LENGTH_LONG);
                    t.show();
                    finish();
                } else {
                    Toast t = Toast.makeText(EditorActivity.this, getString(R.string.Couldnt_save_the_file), Toast.LENGTH_LONG);
                    t.show();
                }
            }
        } else {
            Log.e("ExternalStorage", "Error writing " + filePath);
            // With no opened file, the name dialog asks for a file name for filePath.
            Call_New_File_Dialog(filePath);

        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so the comparison uses the real location.
     * Adding the separator keeps siblings apart: with dataDir "/data/user/0/p",
     * "/data/user/0/p2/f" does not match, but "/data/user/0/p/f" does. A path that cannot be
     * resolved counts as inside and is refused.
     */
    private boolean isInsideAppData(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * The opened file's path below the card root that the card list found, encoded as a document
     * id's path is ("work/todo.txt" becomes "work%2Ftodo.txt"). A file outside that root, or any
     * file while no root was found (the prefix is then "null/"), keeps its name alone.
     */
    private String cardDocumentPath() {
        String root = ConstantData.homedirpath + "/";
        return Uri.encode(openFilePath.startsWith(root) ? openFilePath.substring(root.length()) : FILENAME);
    }

    /**
     * Asks the provider for the _data column of the URI. It returns null when the query gives no
     * cursor. A missing column, or an empty cursor where moveToFirst fails, throws, and CheckSave
     * catches that and falls back.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String str_path = null;
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                str_path = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return str_path;
    }

    public void Search_Edit() {

        // Reuses the new-folder dialog layout with its title and hint changed to search.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EditorActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.custome_new_folder, null);
        dialogBuilder.setView(dialogView);
        final EditText Search_Text = dialogView.findViewById(R.id.filename);
        TextView txt_title = dialogView.findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.action_Search));
        Search_Text.setHint(getResources().getString(R.string.action_Search));

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {

                    // The search text is compiled as a case-insensitive regular expression, so
                    // "a.c" also matches "ABC". An invalid pattern throws, is caught and logged,
                    // and the text is left as it was.
                    String Text_Search = Search_Text.getText().toString();
                    String notes = box.getText().toString();
                    SpannableStringBuilder sb = new SpannableStringBuilder(notes);
                    Pattern p = Pattern.compile(Text_Search, Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(notes);
                    while (m.find()) {
                        sb.setSpan(new ForegroundColorSpan(getResources()
                                        .getColor(R.color.white)),
                                m.start(),
                                m.end(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        sb.setSpan(new BackgroundColorSpan(getResources()
                                        .getColor(R.color.color_header)),
                                m.start(),
                                m.end(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // Each match gets white text on the header colour. setText replaces the editor
                    // content, so the text watchers fire and a search marks the document as
                    // changed; the spans stay until the text is set again.
                    box.setText(sb);

                    // The keyboard is hidden using the window token of the dialog's focused view;
                    // an exception here is only logged.
                    IBinder iBinder = Search_Dialog.getCurrentFocus().getWindowToken();
                    if (iBinder != null) {
                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(iBinder, 0);
                    }

                } catch (Exception e) {
                    Log.e("hideSoft Exception", e.toString());
                }

            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Search_Dialog.cancel();
            }

        });

        Search_Dialog = dialogBuilder.create();
        Search_Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Search_Dialog.show();

    }

    /**
     * For a card path, it stores the path and the name writeFile uses and opens the tree picker
     * (request 42). Otherwise it writes filePath/name.txt. An empty name writes nothing, and
     * Cancel closes the screen without saving.
     */
    public void Call_New_File_Dialog(final String filePath) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EditorActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.custome_new_folder, null);
        dialogBuilder.setView(dialogView);
        final EditText filename = dialogView.findViewById(R.id.filename);
        TextView txt_title = dialogView.findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.File_name));
        filename.setHint(getResources().getString(R.string.File_name));

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String name = filename.getText().toString();
                // internal_external is a static flag; when it is set, the name is kept for
                // writeFile and the folder goes to the tree picker instead of a direct write.
                if (ConstantData.internal_external) {
                    new_create_file_path = filePath;
                    new_create_file_name = name;
                    String storage_path = filePath.substring(0, filePath.lastIndexOf("/") + 1);
                    Log.e("storage_path", storage_path);
                    // The first card file creation shows the explanation dialog, which opens the
                    // tree picker itself; later ones open the picker directly.
                    is_permission_Create_File = notepad_sharedPreference.getBoolean("IS_PERMISSION_DIALOG_craete_file");
                    Log.e("is_permission", "" + is_permission_Create_File);

                    if (!is_permission_Create_File) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            calldialog_kitkat();
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            calldialog_permission_file_create_in_SD_Card();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            calldialog_kitkat();
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            @SuppressLint("InlinedApi")
                            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                            startActivityForResult(intent, 42);
                        }
                    }
                    // Reset so the next save decides its route again.
                    ConstantData.internal_external = false;
                } else {

                    // This local name hides the FILENAME field, so the title and the field stay
                    // unchanged.
                    String FILENAME = filename.getText().toString();

                    if (!TextUtils.isEmpty(FILENAME)) {
                        File file = new File(filePath, FILENAME + ".txt");
                        try {

                            // A failed write shows the error and returns, keeping the screen open;
                            // success closes it after the existence check below.
                            OutputStream os = new FileOutputStream(file);
                            os.write(string.getBytes());
                            os.close();
                        } catch (Exception e) {
                            Toast t = Toast.makeText(EditorActivity.this, getString(R.string.Couldnt_save_the_file), Toast.LENGTH_LONG);
                            t.show();
                            return;
                        }

                        MediaScannerConnection.scanFile(EditorActivity.this,
                                new String[]{file.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {

                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.e("ExternalStorage", "Scanned " + path + ":");
                                        Log.e("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                        if (file.exists()) {
                            Toast t = Toast.makeText(EditorActivity.this, getString(R.string.File_has_been_Saved), Toast.LENGTH_LONG);
                            t.show();
                            finish();

                        } else {
                            Toast t = Toast.makeText(EditorActivity.this, getString(R.string.Couldnt_save_the_file), Toast.LENGTH_LONG);
                            t.show();
                        }
                    }
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                New_file_Dialog.cancel();
                finish();
            }
        });

        New_file_Dialog = dialogBuilder.create();
        New_file_Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        New_file_Dialog.show();

    }

    /**
     * Writes through MediaStore instead of a file path. It deletes any existing row with this path
     * in the _data column, inserts a fresh row, and opens an output stream on the new content URI.
     * A directory, or an insert that returns null, throws IOException. The caller must close the
     * stream.
     */
    public OutputStream write(File file) throws IOException {
        if (file.exists() && file.isDirectory()) {

            throw new IOException("File exists and is a directory.");
        }

        Uri filesUri = MediaStore.Files.getContentUri("external");
        ContentResolver con = getContentResolver();

        // Remove any existing MediaStore entry for this path
        con.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

        // Insert a new entry for the path and open it for writing
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        Uri uri = con.insert(filesUri, values);

        if (uri == null) {
            throw new IOException("Internal error.");
        }

        return con.openOutputStream(uri);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the screen only through the finish
        // calls in the save and ask paths; with auto-save, a failed save keeps the screen open.
        if (flag_file_auto_save) {
            CheckSave();
        }else {
            askToSave();
        }

    }

    private void askToSave() {


        // With no edits since loading, the wake lock is stopped and the screen closes without a
        // prompt.
        if (changeFlag) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    EditorActivity.this);

            // The dialog title is the file name, or the app name when FILENAME is empty.
            if (!TextUtils.isEmpty(FILENAME)) {
                builder.setTitle(FILENAME);
            } else {
                builder.setTitle(getString(R.string.app_name));
            }

            builder.setMessage(getString(R.string.save_the_changes));
            builder.setPositiveButton(getString(R.string.Save),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            try {
                                // Save runs the same routing as the menu; the screen closes only
                                // if that route finishes it.
                                CheckSave();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // Cancel discards the edits: it stops the wake lock and closes the screen without
            // writing.
            builder.setNegativeButton(getString(R.string.Cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            try {
                                ConstantData.stopWakeLock_alarm();
                            } catch (Exception e) {
                                Log.e("stopWakeLock_alarm.", e.toString());
                            }
                            finish();
                        }
                    });

            Dialog dialog = builder.create();
            dialog.show();

        } else {
            try {
                ConstantData.stopWakeLock_alarm();
            } catch (Exception e) {
                Log.e("stopWakeLock_alarm.", e.toString());
            }
            finish();
        }

    }

    public void writeFile(DocumentFile pickedDir) {
        try {
            // Creates the new document in the chosen folder, opens and closes it once, then writes
            // the current editor text through a "w" descriptor and closes the screen. An
            // IOException from the first step is rethrown unchecked; failures in the write are
            // only logged.
            DocumentFile file = pickedDir.createFile("text/plain", new_create_file_name + ".txt");
            OutputStream out = getContentResolver().openOutputStream(file.getUri());
            out.close();
            try {

                string = box.getText().toString();
                ParcelFileDescriptor pfd = this.getContentResolver().
                        openFileDescriptor(file.getUri(), "w");

                FileOutputStream fileOutputStream =
                        new FileOutputStream(pfd.getFileDescriptor());

                fileOutputStream.write(string.getBytes());
                fileOutputStream.close();
                pfd.close();

                Toast t = Toast.makeText(EditorActivity.this, getString(R.string.File_has_been_Saved), Toast.LENGTH_LONG);
                t.show();

                finish();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception", "" + e.toString());

            }

        } catch (IOException e) {
            throw new RuntimeException("Something went wrong : " + e.getMessage(), e);
        }
    }

    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            action_sound_on.setIcon(R.drawable.sound);
        }
    }

    class Speak_Stop_Asynchronous extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(
                String... params) {
            while (tobj.isSpeaking()) {
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            action_sound_on.setIcon(R.drawable.sound);
            SPEECH_flag = false;
        }
    }

    /**
     * The single button closes the screen without saving. dialog2 is also the dialog that
     * checkandsave cancels after a save.
     */
    public void calldialog_kitkat() {

        dialog2 = new Dialog(EditorActivity.this);
        dialog2.setContentView(R.layout.kitkat_dailog);
        dialog2.setTitle(getString(R.string.Operation_Failed));
        Button confirm = dialog2.findViewById(R.id.b1);


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        dialog2.show();

    }

    /**
     * Confirm stores IS_PERMISSION_DIALOG so CheckSave skips this dialog next time, then runs the
     * same picker-or-direct-write choice as CheckSave. Cancel only closes the dialog and keeps the
     * screen and the edits.
     */
    public void calldialog_permission() {


        dialog_permission = new Dialog(EditorActivity.this);
        dialog_permission.setContentView(R.layout.dialog_permission);
        dialog_permission.setTitle(getResources().getString(R.string.dialog_permission_title));
        Button confirm = dialog_permission.findViewById(R.id.b1);
        Button Cancel = dialog_permission.findViewById(R.id.b2);

        confirm.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View v) {
                SharedPreference.putBoolean("IS_PERMISSION_DIALOG", true);

                sdcard_path = notepad_sharedPreference.getString("cardpath_uri");
                open_file_uri = Uri.parse(sdcard_path + cardDocumentPath());
                Log.e("sdcard_path", "" + sdcard_path);
                Log.e("open_file_uri", "" + open_file_uri);
                String str_text_path = notepad_sharedPreference.getString("sd_card_path");
                Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                openDocumentIntent.setType("text/plain");
                openDocumentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);


                if (str_text_path == null) {
                    Log.e("Condition", "str_text_path==null");
                    startActivityForResult(openDocumentIntent, 1);
                } else if (!str_text_path.equals(open_file_uri.toString())) {
                    startActivityForResult(openDocumentIntent, 1);
                    Log.e("Condition", "!str_text_path.equals(open_file_uri)");
                    Log.e("str_text_path", "" + str_text_path);
                    Log.e("open_file_uri", "" + open_file_uri);
                } else {
                    Log.e("Condition", "else");
                    try {

                        string = box.getText().toString();
                        Log.e("open_file_uri", "" + open_file_uri);
                        ParcelFileDescriptor pfd = EditorActivity.this.getContentResolver().
                                openFileDescriptor(open_file_uri, "w");

                        FileOutputStream fileOutputStream =
                                new FileOutputStream(pfd.getFileDescriptor());

                        fileOutputStream.write(string.getBytes());
                        fileOutputStream.close();
                        pfd.close();

                        // The toast uses the dialog's context, and the screen closes after the
                        // write.
                        Toast t = Toast.makeText(dialog_permission.getContext(), getString(R.string.File_has_been_Saved), Toast.LENGTH_LONG);
                        t.show();

                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Exception", "" + e.toString());

                    }
                }
            }


        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_permission.cancel();
            }
        });


        dialog_permission.show();
    }

    /**
     * Confirm stores the create-file preference so later new card files skip this dialog, then
     * opens the tree picker, whose result comes back as request 42 and reaches writeFile. Cancel
     * closes only the dialog.
     */
    public void calldialog_permission_file_create_in_SD_Card() {

        dialog_permission = new Dialog(EditorActivity.this);
        dialog_permission.setContentView(R.layout.dialog_create_file_sd_card_permission);
        dialog_permission.setTitle(getResources().getString(R.string.dialog_permission_title));
        Button confirm = dialog_permission.findViewById(R.id.b1);
        Button Cancel = dialog_permission.findViewById(R.id.b2);

        confirm.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View v) {

                SharedPreference.putBoolean("IS_PERMISSION_DIALOG_craete_file", true);
                @SuppressLint("InlinedApi")
                final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                startActivityForResult(intent, 42);
            }


        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_permission.cancel();
            }
        });

        dialog_permission.show();
    }

}
