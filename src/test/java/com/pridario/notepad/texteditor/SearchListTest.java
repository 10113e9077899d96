package com.pridario.notepad.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchListTest extends AppTestBase {

    private static SearchList search(String name, File dir) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchList.class)
                .putExtra("Search_name", name).putExtra("current_dir", dir.getPath());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchList activity = Robolectric.buildActivity(SearchList.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsMatchesOpensAFileReturnsAFolderAndToastsNoMatch() throws Exception {
        File dir = Files.createTempDirectory("search").toFile();
        File file = write(new File(dir, "notes/Todo.txt"), "t");
        new File(dir, "todo-later").mkdir();
        write(new File(dir, "todo.png"), "not text");
        write(new File(dir, "other.txt"), "o");

        SearchList activity = search("todo", dir);
        assertEquals(activity.getString(R.string.Search) + " : todo ( 2 )",
                ((TextView) activity.findViewById(R.id.txtSearchText)).getText().toString());
        ListView list = activity.findViewById(R.id.lstSearch);
        List<String> rows = rows(list);
        assertTrue(rows.containsAll(Arrays.asList("Todo.txt", "todo-later")));

        shadowOf(list).performItemClick(rows.indexOf("Todo.txt"));
        assertEquals(Uri.fromFile(file), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(list).performItemClick(rows.indexOf("todo-later"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(dir, "todo-later").getPath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertTrue(activity.isFinishing());

        search("nothing", dir);
        assertEquals("nothing File Not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotatingDuringTheSearchTakesItsDialogAwayAndSearchesAgain() throws Exception {
        File dir = Files.createTempDirectory("search").toFile();
        write(new File(dir, "todo.txt"), "t");
        List<Runnable> running = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        ActivityController<SearchList> screen = Robolectric.buildActivity(SearchList.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchList.class)
                        .putExtra("Search_name", "todo").putExtra("current_dir", dir.getPath())).setup();
        Dialog searching = ShadowDialog.getLatestDialog();

        screen.recreate();
        assertFalse(searching.isShowing());
        running.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("todo.txt"), rows((ListView) screen.get().findViewById(R.id.lstSearch)));
    }
}
