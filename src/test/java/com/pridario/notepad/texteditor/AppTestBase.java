/*
 * Base for the Robolectric tests below: before every test it puts the app's static state back to
 * new-process values, clears the cached SharedPreference instance and inserts a fresh card, so no
 * test sees another's folders, paths or preferences object. Subclasses call start to launch the
 * main screen with storage access granted, use write and read for UTF-8 files, and drive dialogs
 * and list context menus with press, contextMenu and rename. Each of those helpers idles the main
 * looper before it returns, so a test can check results on the next line.
 */
package com.pridario.notepad.texteditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridario.notepad.texteditor.Data.ConstantData;
import com.pridario.notepad.texteditor.Data.SharedPreference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import card.Card;
import card.ShadowCardVolume;
import card.ShadowDocumentsProviderQuery;

/** Each test starts on a fresh card, with the app's statics as a new process has them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDocumentsProviderQuery.class, ShadowCardVolume.class})
public abstract class AppTestBase {

    // Root folder of the card inserted for the current test; tests put their files under it.
    protected File card;

    @Before
    public void resetApp() throws Exception {
        // Static fields outlive a single test inside the same JVM, so without this reset a
        // directory or external path chosen in one test would still be set when the next one
        // starts.
        ConstantData.isFromFolder = false;
        ConstantData.currentDir_ = null;
        ConstantData.homedirpath = null;
        ConstantData.internal_external = false;
        ConstantData.external_path = null;
        // The cached instance sits in a private static field, reached by reflection; nulling it
        // drops whatever an earlier test left there.
        Field instance = SharedPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Inserted only after the reset, so the new card is the only storage state the test begins
        // with.
        card = Card.insert();
    }

    /** The app as a user starts it, storage permissions granted. */
    protected static MainActivity start() {
        // Granting before setup means MainActivity.onCreate finds the permission already held and
        // makes no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                ConstantData.READ_WRITE_EXTERNAL_STORAGE_requiredPermissions);
        // setupActivity takes the activity through create, start and resume, so its fragment and
        // menu are in place on return.
        return Robolectric.setupActivity(MainActivity.class);
    }

    protected static File write(File file, String text) throws IOException {
        // Parent folders are made first, so callers may name a file inside a folder that does not
        // exist yet; Files.write then creates or truncates the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected static String read(File file) throws IOException {
        // Decodes as UTF-8, matching write, so text written and read back compares equal.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    protected static void press(Dialog dialog, int button) {
        // The framework and support AlertDialog classes share no common button API, so the cast is
        // chosen by instanceof.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        }
        // The click's work is posted to the main looper; idling runs it, so its effects can be
        // checked as soon as press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a row and picks an entry of its context menu. */
    protected static void contextMenu(ListView list, int row, String entry) {
        // getChildAt counts laid-out children, so row is a position among the rows on screen,
        // equal to the adapter position only while the list is at its top.
        list.getChildAt(row).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Every entry whose title matches is clicked; if none matches, nothing happens and no
            // error is raised.
            if (((MenuItem) items.getItem(i)).getTitle().equals(entry)) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Renames a row through its context menu; returns the name the dialog offered. */
    protected static String rename(ListView list, int row, String name) {
        contextMenu(list, row, "Rename");
        // The rename dialog is taken to be the newest AlertDialog, opened by the menu click above.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = dialog.findViewById(R.id.edtRename);
        // Captured before the field is overwritten; for c.java the tests expect "c", the name
        // without its extension.
        String offered = field.getText().toString();
        field.setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return offered;
    }

    /** The names a list shows, top to bottom. */
    protected static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, so rows
            // outside the visible area are read too.
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.txtTitle)).getText().toString());
        }
        return names;
    }
}
