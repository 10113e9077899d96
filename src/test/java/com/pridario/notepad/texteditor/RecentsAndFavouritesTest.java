/*
 * Runs one scenario against both screens, changing only the preference key, menu item, title and
 * remove entry.
 */
package com.pridario.notepad.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Recents and Favourites: the same screen over RECENTS_FILES and FAV_FILES. */
public class RecentsAndFavouritesTest extends AppTestBase {

    private void screenRules(String key, int menuItem, int title, String remove) throws Exception {
        File dir = Files.createTempDirectory("notes").toFile();
        File a = write(new File(dir, "a.txt"), "a");
        File b = write(new File(dir, "b #2.txt"), "b");
        File c = write(new File(dir, "c.java"), "c");
        File e = write(new File(dir, "e.md"), "e");
        // Stored oldest first, e then a, b, c; the screen shows the reverse, newest at the top.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, e.getPath() + "," + a.getPath() + "," + b.getPath() + "," + c.getPath() + ",").commit();
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lst_recents);
        assertEquals(activity.getString(title), activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("c.java", "b #2.txt", "a.txt", "e.md"), rows(list));

        // Row 1 is "b #2.txt"; opening it is expected to start the editor with its file uri.
        shadowOf(list).performItemClick(1);
        assertEquals(Uri.fromFile(b), shadowOf(activity).getNextStartedActivity().getData());
        contextMenu(list, 1, "Share");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(b), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Removing or deleting drops only the list entry; the file itself stays on disk.
        contextMenu(list, 1, remove);
        assertEquals(Arrays.asList("c.java", "a.txt", "e.md"), rows(list));
        assertTrue(b.exists());

        // A blank name is refused with a toast, and the entry is left as it was.
        rename(list, 0, "");
        assertEquals(activity.getString(R.string.NameCantbeBlank), ShadowToast.getTextOfLatestToast());
        // The dialog offers the name without its extension, and the extension is kept: "c" renamed
        // to "d" gives d.java, listed at the bottom.
        assertEquals("c", rename(list, 0, "d"));
        assertTrue(new File(dir, "d.java").exists());
        assertEquals(Arrays.asList("a.txt", "e.md", "d.java"), rows(list));

        // An extension other than the five known ones is kept too.
        assertEquals("e", rename(list, 1, "f"));
        assertTrue(new File(dir, "f.md").exists());
        assertEquals(Arrays.asList("a.txt", "d.java", "f.md"), rows(list));

        // The file went away meanwhile: the rename fails, says so, and the entry stays as it was.
        a.delete();
        // a no longer exists, so the rename fails with Operation_Failed and the list keeps its old
        // name.
        rename(list, 0, "g");
        assertEquals(activity.getString(R.string.Operation_Failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a.txt", "d.java", "f.md"), rows(list));

        // The clear button asks first; the positive answer empties the list and shows the no-data
        // text.
        activity.findViewById(R.id.fab_del_recents).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_data_sd_card).getVisibility());
    }

    @Test
    public void recentsNewestFirstOpenRemoveRenameAndClear() throws Exception {
        screenRules("RECENTS_FILES", R.id.action_recents, R.string.recents_files, "Remove");
    }

    @Test
    public void favouritesOpenDeleteEntryRenameAndClear() throws Exception {
        screenRules("FAV_FILES", R.id.action_favourites, R.string.fav_files, "Delete");
    }
}
