/*
 * Checks the first screen on a new start: storage access is requested, and the card list shows
 * text files by name, then folders, without other files.
 */
package com.pridario.notepad.texteditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.pridario.notepad.texteditor.Data.ConstantData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnTheCardListOfTextFilesThenFolders() throws Exception {
        write(new File(card, "b.txt"), "b");
        write(new File(card, "a.java"), "a");
        write(new File(card, "photo.png"), "not text");
        new File(card, "notes").mkdir();

        // Built without start(), so no permission is granted and onCreate records a request.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(ConstantData.REQUEST_CODE_ASK_READ_WRITE_EXTERNAL_PERMISSIONS,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(activity.getString(R.string.SD_Memory_Card), activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.lstFiles_sd_card);
        // photo.png is left out; a.java and b.txt come sorted before the folder notes.
        assertEquals(Arrays.asList("a.java", "b.txt", "notes"), rows(list));
    }
}
