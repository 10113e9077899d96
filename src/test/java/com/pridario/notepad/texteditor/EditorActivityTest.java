/*
 * Opens EditorActivity from intents built over files in a new temporary folder and checks the
 * results on disk, in the default preferences, in dialogs, toasts and started intents. The tests
 * cover file and content uris, saving in place and after a failed write, back and home with and
 * without auto-save, naming a new file, the favourite and share buttons, search highlighting,
 * reading aloud with the speech engine, and display settings. Helpers open an activity through
 * setup, fetch its text box, read a preference string and answer the newest dialog; every
 * assertion waits on the main looper being idled by those helpers.
 */
package com.pridario.notepad.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;

import com.pridario.notepad.texteditor.ui.view.AdvancedEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class EditorActivityTest extends AppTestBase {

    /**
     * The application context, used for intents, strings and default preferences.
     */
    private Context app;
    /**
     * A temporary folder made for each test, separate from the card.
     */
    private File dir;

    @Before
    public void folder() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("notes").toFile();
    }

    private static EditorActivity open(Intent intent) {
        // setup runs create, start and resume, so views and the options menu exist when the
        // activity is returned.
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    private EditorActivity open(File file) {
        return open(new Intent(app, EditorActivity.class).setData(Uri.fromFile(file)));
    }

    private static AdvancedEditText box(EditorActivity editor) {
        return editor.findViewById(R.id.editText1);
    }

    private String pref(String key) {
        // A missing key reads as "", which is what the favourites test expects after the last
        // entry is removed.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, "");
    }

    /** Types into the latest dialog's field and presses its button. */
    private static void answer(int field, String text, int button) {
        // The latest dialog is the one the menu item just opened; field is the id of its text box,
        // which differs between dialogs.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        press(dialog, button);
    }

    @Test
    public void openShowsTextAndTitleAndMovesThePathToTheEndOfRecents() throws Exception {
        File a = write(new File(dir, "a.txt"), "first line\nsecond line");
        File b = write(new File(dir, "b.txt"), "b");

        EditorActivity editor = open(a);
        assertEquals("first line\nsecond line", box(editor).getText().toString());
        assertEquals("a.txt", editor.getSupportActionBar().getTitle());
        // Recents is one string of paths, each followed by a comma.
        assertEquals(a.getPath() + ",", pref("RECENTS_FILES"));

        open(b);
        open(a);
        // Opening a, then b, then a again leaves "b,a," and not "a,b,a,": a reopened path moves to
        // the end instead of appearing twice.
        assertEquals(b.getPath() + "," + a.getPath() + ",", pref("RECENTS_FILES"));
    }

    /** Another app's provider: the file is read through its uri and saved to its _data path. */
    public static class SharedNotesProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test sets the file before
         * building it.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the _data column, holding the real path that the editor is
            // expected to save to.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only, so the save asserted below cannot come through this descriptor.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void viewIntentFromAnotherAppOpensTheTextAndSavesToItsPath() throws Exception {
        SharedNotesProvider.file = write(new File(dir, "shared.txt"), "from another app");
        // Registered under the authority the view uri below names.
        Robolectric.buildContentProvider(SharedNotesProvider.class).create("other.app.notes");
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://other.app.notes/docs/shared.txt"), "text/plain");
        // Checks that the manifest routes an ACTION_VIEW of text/plain to EditorActivity before
        // opening it.
        assertEquals(EditorActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // The class is set so Robolectric builds EditorActivity directly from this same intent.
        EditorActivity editor = open(view.setClass(app, EditorActivity.class));
        assertEquals("from another app", box(editor).getText().toString());
        assertEquals("shared.txt", editor.getSupportActionBar().getTitle());

        box(editor).setText("edited");
        shadowOf(editor).clickMenuItem(R.id.action_Save);
        assertEquals("edited", read(SharedNotesProvider.file));
    }

    @Test
    public void saveOverwritesInPlaceAndBackAsksOnlyAfterAChange() throws Exception {
        File a = write(new File(dir, "a.txt"), "old");

        // With no edit, back is expected to finish at once with no dialog.
        EditorActivity unchanged = open(a);
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        EditorActivity cancelled = open(a);
        box(cancelled).setText("new");
        cancelled.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.save_the_changes), shadowOf(ask).getMessage());
        // The negative button means do not save: the file keeps "old", and the screen still
        // closes.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("old", read(a));
        assertTrue(cancelled.isFinishing());

        EditorActivity saved = open(a);
        box(saved).setText("new");
        shadowOf(saved).clickMenuItem(R.id.action_Save);
        assertEquals("new", read(a));
        assertEquals(app.getString(R.string.File_has_been_Saved), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isFinishing());

        EditorActivity full = open(a);
        box(full).setText("no room for this");
        // /dev/full accepts an open but fails every write for lack of space; linking a to it makes
        // the save fail, so the error toast shows and the screen is expected to stay open. This
        // step needs a system that has /dev/full and allows symbolic links.
        Files.delete(a.toPath());
        Files.createSymbolicLink(a.toPath(), new File("/dev/full").toPath());
        shadowOf(full).clickMenuItem(R.id.action_Save);
        assertEquals(app.getString(R.string.Couldnt_save_the_file), ShadowToast.getTextOfLatestToast());
        assertFalse(full.isFinishing());
    }

    @Test
    public void withAutoSaveBackAndHomeSaveWithoutAsking() throws Exception {
        // commit writes synchronously, so the setting is stored before the editor opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("File_Auto_Save", true).commit();
        File a = write(new File(dir, "a.txt"), "old");

        EditorActivity back = open(a);
        box(back).setText("by back");
        back.onBackPressed();
        assertEquals("by back", read(a));
        // No dialog was created at all, not just none left showing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        EditorActivity home = open(a);
        box(home).setText("by home");
        // android.R.id.home is the action bar's up button.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals("by home", read(a));
        assertTrue(home.isFinishing());
    }

    @Test
    public void newFileInAFolderAsksANameAndAnEmptyNameWritesNothing() throws Exception {
        // A folder path in FILE_PATH and no data uri: the box starts empty and saving must ask for
        // a name.
        EditorActivity editor = open(new Intent(app, EditorActivity.class).putExtra(EditorActivity.FILE_PATH, dir.getPath()));
        assertEquals("", box(editor).getText().toString());
        box(editor).setText("fresh");

        shadowOf(editor).clickMenuItem(R.id.action_Save);
        // An empty name writes nothing, so the folder stays empty and the editor stays open for
        // another try.
        answer(R.id.filename, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dir.list().length);

        shadowOf(editor).clickMenuItem(R.id.action_Save);
        answer(R.id.filename, "todo", DialogInterface.BUTTON_POSITIVE);
        assertEquals("fresh", read(new File(dir, "todo.txt")));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void starFabTogglesTheFileInFavourites() throws Exception {
        File a = write(new File(dir, "a.txt"), "a");
        EditorActivity editor = open(a);
        FloatingActionButton star = editor.findViewById(R.id.fab_fav);
        // The options button is pressed first, to show the star and share buttons.
        editor.findViewById(R.id.fab_options).performClick();

        star.performClick();
        assertEquals(a.getPath() + ",", pref("FAV_FILES"));
        // Once the file is a favourite, the star switches to the un_favourite drawable.
        assertEquals(R.drawable.un_favourite, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        // The second click takes the path out again, leaving an empty string and the first icon.
        assertEquals("", pref("FAV_FILES"));
        assertEquals(R.drawable.favoutire, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareFabSendsTheFile() throws Exception {
        // The space and '#' in the name check that the stream uri is the one Uri.fromFile gives,
        // with those characters encoded.
        File a = write(new File(dir, "draft #2.txt"), "a");
        EditorActivity editor = open(a);
        editor.findViewById(R.id.fab_options).performClick();
        editor.findViewById(R.id.fab_share).performClick();

        // The send intent is wrapped in a chooser, found under EXTRA_INTENT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void searchHighlightsEveryMatchAndABadPatternLeavesTheText() throws Exception {
        File a = write(new File(dir, "a.txt"), "Cat, dog and cat");

        EditorActivity editor = open(a);
        shadowOf(editor).clickMenuItem(R.id.action_search);
        answer(R.id.filename, "cat", DialogInterface.BUTTON_POSITIVE);
        Spanned text = box(editor).getText();
        // Two spans for "cat" means the search matched case-insensitively: "Cat" at index 0 and
        // "cat" at index 13.
        assertEquals(2, text.getSpans(0, text.length(), BackgroundColorSpan.class).length);

        // A fresh editor, so spans from the first search cannot be counted here.
        EditorActivity bad = open(a);
        shadowOf(bad).clickMenuItem(R.id.action_search);
        // "(" opens a group it never closes and is not a valid pattern; the editor is expected to
        // leave the text unhighlighted and stay open.
        answer(R.id.filename, "(", DialogInterface.BUTTON_POSITIVE);
        text = box(bad).getText();
        assertEquals("Cat, dog and cat", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), BackgroundColorSpan.class).length);
        assertFalse(bad.isFinishing());
    }

    @Test
    public void soundItemReadsTheWholeTextAloudAndTheEngineGoesWithTheScreen() throws Exception {
        File a = write(new File(dir, "a.txt"), "Read me.\nAll of me.");
        ActivityController<EditorActivity> screen = Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).setData(Uri.fromFile(a))).setup();
        shadowOf(screen.get()).clickMenuItem(R.id.action_sound_on);

        // The last engine created is the editor's own.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Read me.\nAll of me.", speech.getLastSpokenText());
        // QUEUE_FLUSH drops anything already queued before the text is spoken.
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());

        // Speech has ended (nothing speaks here): the icon check stops instead of polling on.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Three seconds of looper time run any check the editor posted; a next task time of zero
        // afterwards means nothing is still scheduled.
        main.idleFor(Duration.ofSeconds(3));
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
        // Destroying the screen is expected to shut the engine down.
        screen.pause().stop().destroy();
        assertTrue(speech.isShutdown());
    }

    /** Records the text an editor draws. */
    private static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsApplyOnResume() throws Exception {
        File a = write(new File(dir, "a.txt"), "one\ntwo");
        // Stored before opening, so the settings are read when the editor resumes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("font", "Serif")
                .putString("fontsize", "Huge").putString("Theme", "Midnight")
                .putBoolean("show_line_numbers", false).commit();

        AdvancedEditText plain = box(open(a));
        assertEquals(Typeface.SERIF, plain.getTypeface());
        // "Huge" is expected to mean 28sp, that is 28 times scaledDensity pixels: 28 px at a
        // scaled density of 1.
        assertEquals(28 * app.getResources().getDisplayMetrics().scaledDensity, plain.getTextSize(), 0.01);
        assertEquals(Color.BLACK, ((ColorDrawable) plain.getBackground()).getColor());
        assertEquals(Color.WHITE, plain.getCurrentTextColor());
        TextCanvas drawn = new TextCanvas();
        plain.draw(drawn);
        // "one\ntwo" holds no digits, so any "2" drawn could only be a line number.
        assertFalse(drawn.texts.contains("2"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_line_numbers", true).commit();
        AdvancedEditText numbered = box(open(a));
        Paint digits = new Paint();
        digits.setTextSize(numbered.getTextSize());
        // AdvancedEditText sets its left padding to 5dp, plus the width of "0000" at the text
        // size, plus another 5dp; at a density of 1 that is 10 px more than the measured width.
        assertTrue(numbered.getPaddingLeft() >= 2 * UIUtils.getPxFromDp(app, 5) + digits.measureText("0000"));
        drawn = new TextCanvas();
        numbered.draw(drawn);
        assertTrue(drawn.texts.contains("1"));
        // Each line starts at index 0 or right after a '\n', so "one" gets 1 and "two" gets 2.
        assertTrue(drawn.texts.contains("2"));
    }
}
