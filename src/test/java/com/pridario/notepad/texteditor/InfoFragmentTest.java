/*
 * Opens the Info screen from the main menu and clicks each of its five rows, checking the intent
 * each one starts. Contact and share reach the platform wrapped in choosers; share first asks for
 * a message, whose text becomes EXTRA_TEXT. Rate, more apps and privacy open view uris: the market
 * details page for this package, a developer page path, and the privacy policy string resource.
 */
package com.pridario.notepad.texteditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InfoFragmentTest extends AppTestBase {

    @Test
    public void eachRowStartsItsIntent() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_info);
        // The fragment transaction is committed asynchronously; idling applies it before the title
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.Info), activity.getSupportActionBar().getTitle());

        activity.findViewById(R.id.ll_contact_us).performClick();
        // getNextStartedActivity takes started intents in order, so each check reads the intent of
        // the row just clicked.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        activity.findViewById(R.id.ll_share_app).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) share.findViewById(R.id.edtName)).setText("Try this editor");
        press(share, DialogInterface.BUTTON_POSITIVE);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Try this editor", send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.ll_rate_app).performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());

        activity.findViewById(R.id.ll_more_app).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("/store/apps/developer", more.getData().getPath());

        activity.findViewById(R.id.ll_privacy).performClick();
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_notepad_pro)),
                shadowOf(activity).getNextStartedActivity().getData());
    }
}
