package com.pridario.notepad.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import card.Card;

public class SDCardFragmentTest extends AppTestBase {

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.lstFiles_sd_card);
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on the card-permission dialog, which opens a system picker. */
    private static void allowCard() {
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
    }

    /** Answers the picker the activity started last. */
    private static ShadowActivity.IntentForResult answerPicker(Activity activity, String action, Intent answer) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void browseFoldersRefreshInPlaceBackToTheParentThenExitDialog() throws Exception {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_data_sd_card).getVisibility());

        write(new File(card, "notes/b.txt"), "b");
        write(new File(card, "notes/a.html"), "a");
        new File(card, "notes/old").mkdir();
        write(new File(card, "z.txt"), "z");
        shadowOf(activity).clickMenuItem(R.id.action_home);
        assertEquals(Arrays.asList("z.txt", "notes"), rows(list(activity)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frm_ll_main_sd_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_data_sd_card).getVisibility());

        shadowOf(list(activity)).performItemClick(1);
        assertEquals(Arrays.asList("a.html", "b.txt", "old"), rows(list(activity)));
        write(new File(card, "notes/c.xml"), "<c/>");
        shadowOf(activity).clickMenuItem(R.id.action_home);
        assertEquals(Arrays.asList("a.html", "b.txt", "c.xml", "old"), rows(list(activity)));

        pressBack(activity);
        assertEquals(Arrays.asList("z.txt", "notes"), rows(list(activity)));
        assertFalse(activity.isFinishing());

        pressBack(activity);
        assertEquals(activity.getString(R.string.confirm_dailog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveACardFileGoesThroughThePermissionDialogAndTheDocumentPicker() throws Exception {
        File a = write(new File(card, "a.txt"), "old");
        File sub = write(new File(card, "work/a.txt"), "sub");
        MainActivity activity = start();
        shadowOf(list(activity)).performItemClick(0);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.editText1)).setText("new");

        shadowOf(editor).clickMenuItem(R.id.action_Save);
        allowCard();
        ShadowActivity.IntentForResult picker = answerPicker(editor, Intent.ACTION_OPEN_DOCUMENT,
                new Intent().setData(Card.document(a)));
        assertEquals(1, picker.requestCode);
        assertEquals("new", read(a));
        assertTrue(editor.isFinishing());

        shadowOf(list(activity)).performItemClick(0);
        editor = Robolectric.buildActivity(EditorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.editText1)).setText("again");
        Dialog permission = ShadowDialog.getLatestDialog();
        shadowOf(editor).clickMenuItem(R.id.action_Save);
        assertEquals(permission, ShadowDialog.getLatestDialog());
        assertEquals("again", read(a));

        shadowOf(list(activity)).performItemClick(1);
        shadowOf(list(activity)).performItemClick(0);
        editor = Robolectric.buildActivity(EditorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.editText1)).setText("in work");
        shadowOf(editor).clickMenuItem(R.id.action_Save);
        answerPicker(editor, Intent.ACTION_OPEN_DOCUMENT, new Intent().setData(Card.document(sub)));
        assertEquals("in work", read(sub));
        assertEquals("again", read(a));
    }

    @Test
    public void newFileFabOpensAnEmptyEditorThatCreatesTheFileInThePickedFolder() throws Exception {
        new File(card, "notes").mkdir();
        MainActivity activity = start();
        activity.findViewById(R.id.fab_add_sd_card).performClick();
        activity.findViewById(R.id.fab_New_file_sd_card).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(card.getPath(), intent.getStringExtra(EditorActivity.FILE_PATH));

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        EditText box = editor.findViewById(R.id.editText1);
        assertEquals("", box.getText().toString());
        box.setText("fresh");
        shadowOf(editor).clickMenuItem(R.id.action_Save);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.filename)).setText("todo");
        press(name, DialogInterface.BUTTON_POSITIVE);
        allowCard();
        ShadowActivity.IntentForResult picker = answerPicker(editor, Intent.ACTION_OPEN_DOCUMENT_TREE,
                new Intent().setData(Card.rootTree()));
        assertEquals(42, picker.requestCode);
        assertEquals("fresh", read(new File(card, "todo.txt")));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void newFolderFabCreatesTheFolderAndAnEmptyNameIsRefused() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.fab_add_sd_card).performClick();

        activity.findViewById(R.id.fab_new_folder_sd_card).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        press(name, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.Please_New_Folde), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.fab_new_folder_sd_card).performClick();
        name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.filename)).setText("drafts");
        press(name, DialogInterface.BUTTON_POSITIVE);
        answerPicker(activity, Intent.ACTION_OPEN_DOCUMENT_TREE, new Intent().setData(Card.rootTree()));
        assertTrue(new File(card, "drafts").isDirectory());
    }

    @Test
    public void renameKeepsTheExtensionAndABlankNameIsRefused() throws Exception {
        write(new File(card, "a.txt"), "a");
        MainActivity activity = start();

        assertEquals("a", rename(list(activity), 0, ""));
        assertEquals(activity.getString(R.string.NameCantbeBlank), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(card, "a.txt").exists());

        rename(list(activity), 0, "b");
        assertEquals(Collections.singletonList("b.txt"), Arrays.asList(card.list()));
        assertEquals(Collections.singletonList("b.txt"), rows(list(activity)));

        // The file went away meanwhile: the rename fails, and says so.
        new File(card, "b.txt").delete();
        rename(list(activity), 0, "c");
        assertEquals(activity.getString(R.string.Operation_Failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("b.txt"), rows(list(activity)));
    }

    @Test
    public void deleteGoesThroughThePermissionDialogAndTheFolderPicker() throws Exception {
        File a = write(new File(card, "notes/a.txt"), "a");
        File b = write(new File(card, "notes/b.txt"), "b");
        MainActivity activity = start();
        shadowOf(list(activity)).performItemClick(0);

        contextMenu(list(activity), 0, "Delete");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().findViewById(R.id.b2).performClick();
        assertTrue(a.exists());
        assertEquals(Arrays.asList("a.txt", "b.txt"), rows(list(activity)));

        contextMenu(list(activity), 0, "Delete");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        allowCard();
        ShadowActivity.IntentForResult picker = answerPicker(activity, Intent.ACTION_OPEN_DOCUMENT_TREE,
                new Intent().setData(Card.rootTree()));
        assertEquals(25, picker.requestCode & 0xffff);
        assertFalse(a.exists());
        assertTrue(new File(card, "notes").exists());
        assertEquals(activity.getString(R.string.FileDeletedSuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("b.txt"), rows(list(activity)));

        // The file went away meanwhile: nothing is deleted, and the toast does not say it was.
        b.delete();
        contextMenu(list(activity), 0, "Delete");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        answerPicker(activity, Intent.ACTION_OPEN_DOCUMENT_TREE, new Intent().setData(Card.rootTree()));
        assertEquals(activity.getString(R.string.Operation_Failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCardRootIsTheMountedCardAndWithoutOneANewFolderStillReachesThePicker() throws Exception {
        Path folder = card.toPath().toRealPath();
        write(new File(folder.toFile(), "a.txt"), "a");
        Files.delete(card.toPath());
        MainActivity noCard = start();
        noCard.findViewById(R.id.fab_add_sd_card).performClick();
        noCard.findViewById(R.id.fab_new_folder_sd_card).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.filename)).setText("drafts");
        press(name, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE,
                shadowOf(noCard).getNextStartedActivityForResult().intent.getAction());

        // A card mounted below /storage is listed from its own folder, not from /storage.
        File storage = new File("/storage");
        boolean made = storage.mkdir();
        Path mount = new File(storage, "extSdCard").toPath();
        Files.createSymbolicLink(mount, folder);
        try {
            assertEquals(Collections.singletonList("a.txt"), rows(list(start())));
        } finally {
            Files.delete(mount);
            if (made) {
                storage.delete();
            }
        }
    }

    @Test
    public void sendSharesTheFile() throws Exception {
        File a = write(new File(card, "draft #2.txt"), "a");
        MainActivity activity = start();
        contextMenu(list(activity), 0, "Send");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(android.net.Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
