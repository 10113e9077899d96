package com.pridario.notepad.texteditor;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The start (README): MainActivity on the card stand-in, printing what it shows. Not a test. */
public class StartApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        write(new File(card, "sample.txt"), "A sample note.\nSecond line.\n");
        new File(card, "notes").mkdir();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (String row : rows((ListView) activity.findViewById(R.id.lstFiles_sd_card))) {
            System.out.println("  " + row);
        }
    }
}
