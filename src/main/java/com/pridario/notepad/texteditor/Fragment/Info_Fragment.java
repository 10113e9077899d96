/*
 * Shows an info screen with rows for contact, sharing the app, rating, more apps and the privacy
 * policy, all dispatched by view id in onClick. Most rows start an intent at once; the share row
 * opens an editable dialog prefilled with a message holding APP_LINK, and the edited text is what
 * gets sent. onResume sets the action-bar title before its other checks, and the options menu is
 * set up as on the other fragment screens.
 */
package com.pridario.notepad.texteditor.Fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pridario.notepad.texteditor.Data.ConstantData;
import com.pridario.notepad.texteditor.Data.SharedPreference;
import com.pridario.notepad.texteditor.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Info_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Store page address for this app, built in onCreate from the package name and placed in the
     * share message.
     */
    private String APP_LINK;
    public ActionBar mActionBar;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Menu menu;
    private MenuItem settingsItem;
    private SharedPreference notepad_sharedPreference;
    private ConnectivityManager connMgr;
    private LinearLayout ll_share_app, ll_more_app, ll_rate_app, ll_contact_us,ll_privacy;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Built here because it needs the attached activity's package name, and every click that
        // uses it comes after onCreate.
        APP_LINK = "https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        notepad_sharedPreference = SharedPreference.getInstance(getActivity());
        connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All five rows share this fragment as their listener, so adding a row means binding it
        // here and adding its id to onClick.
        View view = inflater.inflate(R.layout.info_fragment, container, false);
        ll_contact_us = view.findViewById(R.id.ll_contact_us);
        ll_share_app = view.findViewById(R.id.ll_share_app);
        ll_rate_app = view.findViewById(R.id.ll_rate_app);
        ll_more_app = view.findViewById(R.id.ll_more_app);
        ll_privacy = view.findViewById(R.id.ll_privacy);
        ll_contact_us.setOnClickListener(this);
        ll_share_app.setOnClickListener(this);
        ll_rate_app.setOnClickListener(this);
        ll_more_app.setOnClickListener(this);
        ll_privacy.setOnClickListener(this);
        return view;
    }

    /**
     * Casts the host to AppCompatActivity; a host of another type throws ClassCastException.
     */
    public ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        //actionbar
        mActionBar = getActionBar();
        // Unlike the title update on the favourites screen, this is not guarded, so the host must
        // supply a support action bar or this call throws NullPointerException.
        mActionBar.setTitle(getString(R.string.Info));

        //interstitialAd_Code
        boolean value =preferences.getBoolean("Luminati_SDK", false);

        if ((connMgr.getActiveNetworkInfo() != null )&& connMgr.getActiveNetworkInfo().isAvailable() && connMgr.getActiveNetworkInfo().isConnected() && "paid".equals("free")&& value!=true) {
            try {
                ConstantData.ad_show_flag = false;
                long old_timestamp = notepad_sharedPreference.getLong("Curr_Timestamp");
                long curr_timestamp = Calendar.getInstance().getTimeInMillis();
                if (old_timestamp == 0) {
                    ConstantData.ad_show_flag = true;

                } else {
                    long diffInMs = curr_timestamp - old_timestamp;
                    long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);
                    Log.e("curr_timestamp", " :: " + (curr_timestamp));
                    Log.e("old_timestamp", " :: " + old_timestamp);
                    Log.e("diffInSec", " :: " + diffInSec);
                    if (diffInSec >= 90) {
                        ConstantData.ad_show_flag = true;
                    }
                }
                Log.e("ConstantData.ad_show_flag", " :: " + ConstantData.ad_show_flag);
                if (ConstantData.ad_show_flag) {
                    ConstantData.ad_show_flag_OnBackPressd = false;
                    notepad_sharedPreference.putLong("Curr_Timestamp", curr_timestamp);
                    ConstantData.interstitialAd_show();
                }
            } catch (Exception e) {
                Log.e("facebook_ad_Show ", " :: " + e.toString());
            }
        }//interstitialAd_Code

    }//onResume

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops the activity's menu items, inflates the main menu and hides its home item on this
        // screen.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        settingsItem = this.menu.findItem(R.id.action_home);
        settingsItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_contact_us) {

            try {
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject
                // names the app, and any failure is ignored.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@notepad-dev.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact from - " + getString(R.string.app_name));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

            } catch (Exception e) {

            }

        } //EMAIL
        else if (v.getId() == R.id.ll_share_app) {
            //Show Edit Text For Comment
            LayoutInflater li = LayoutInflater.from(getActivity());
            // The dialog's EditText is prefilled with the share text built from string resources,
            // the app name and APP_LINK, so the user can edit it before sending.
            View promptsView = li.inflate(R.layout.edit, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.app_name));
            // set the prompt view on the alertdialog builder
            alertDialogBuilder.setView(promptsView);

            final EditText edtText = promptsView.findViewById(R.id.edtName);
            String body = getString(R.string.Share_App_Body_top) + " " + getString(R.string.app_name) + " " + getString(R.string.Share_App_Body_middle) + " " + APP_LINK + " " + getString(R.string.Share_App_Body_bottom);
            edtText.setText(body);

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.Send),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Read when Send is pressed, so the user's edits are what go
                                    // into EXTRA_TEXT.
                                    String finalString = edtText.getText().toString();
                                    final Intent email = new Intent(Intent.ACTION_SEND);
                                    email.setType("text/plain");
                                    email.putExtra(android.content.Intent.EXTRA_EMAIL, "");
                                    // Starts the chosen app in a new task.
                                    email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    email.putExtra(android.content.Intent.EXTRA_SUBJECT, " " + getString(R.string.app_name) + " " + getString(R.string.Share_App_Sub));
                                    email.putExtra(android.content.Intent.EXTRA_TEXT, finalString);

                                    // With no app able to take the share,
                                    // ActivityNotFoundException is caught and the tap does
                                    // nothing.
                                    try {
                                        // the user can choose the email client
                                        startActivity(Intent.createChooser(email, "Send Message..."));

                                    } catch (android.content.ActivityNotFoundException ex) {
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.Cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            //Show Edit Text For Comment

        } // share
        else if (v.getId() == R.id.ll_rate_app) {
            try {

                // The market scheme opens this app's page in a store app; without one,
                // startActivity throws and the catch leaves the tap without effect.
                Uri marketUri = Uri.parse(String.format("market://details?id=%s", getActivity().getPackageName()));
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
                startActivity(marketIntent);
            } catch (Exception e) {

            }

        }  //rate app
        else if (v.getId() == R.id.ll_more_app) {

            try {

                // Opens the developer's store page as a web URL with whatever app handles VIEW for
                // it.
                Uri marketUri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+App+Studio");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
                startActivity(marketIntent);
            } catch (Exception e) {

            }
        } //app_link

        else if (v.getId() == R.id.ll_privacy) {
            try {
                // The privacy page address comes from string resources, so it changes without code
                // edits.
                Uri marketUri=Uri.parse(getString(R.string.privacy_policy_notepad));
                if ("paid".equals("free")){
                    marketUri = Uri.parse(getString(R.string.privacy_policy_notepad));
                }else {
                    marketUri = Uri.parse(getString(R.string.privacy_policy_notepad_pro));
                }
                // A missing handler for the URI throws, and the catch ignores it.
                Intent marketIntent=new Intent(Intent.ACTION_VIEW).setData(marketUri);
                startActivity(marketIntent);
            }catch (Exception e){

            }
        }//privacy

    }// onclick
}//creata class
