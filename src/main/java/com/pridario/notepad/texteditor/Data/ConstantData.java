/*
 * Holds app-wide constants and mutable static state, plus helpers for Facebook interstitial ads,
 * an exit-confirmation dialog, MD5 hex hashing, a screen wake lock and a network check.
 * interstitialAd_loadAd must run before interstitialAd_show, because show does nothing while the
 * static ad is null or not yet loaded. After each dismissal the ad reloads itself, and the flags
 * ad_show_flag, ad_show_flag_OnBackPressd and firstTime_OnBackPressed, which showAlert also
 * writes, decide whether the exit dialog appears. All state is static, so every caller sees the
 * same values.
 */
package com.pridario.notepad.texteditor.Data;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pridario.notepad.texteditor.R;

import java.io.File;
import java.security.MessageDigest;

public class ConstantData {


    public static final int REQUEST_CODE_ASK_READ_WRITE_EXTERNAL_PERMISSIONS = 102;
    /**
     * Both storage permissions are listed together so one request asks for read and write access
     * at once.
     */
    public static final String[] READ_WRITE_EXTERNAL_STORAGE_requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String FAV_FILES = "FAV_FILES";


    public static final String RECENTS_FILES = "RECENTS_FILES";
    public static final String File_Auto_Save = "File_Auto_Save";
    /**
     * These paths and flags are plain mutable statics shared across the app, with no
     * synchronization.
     */
    public static String external_path;
    public static File homedirpath = null;
    public static File currentDir_ = null;
    public static boolean isFromFolder = false;
    public static String Facebook_Banner_UNIT_ID = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static String Facebook_InterstitialAd_UNIT_ID = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String Facebook_Native_Ad_UNIT_ID = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";

    public static boolean language_change_flag = false;
    private static final String Alarm_WAKE_LOCK = "notepad_texteditor_Alarm_WAKE_LOCK";
    /**
     * Stays null until startWakeLock_alarm first creates it, after which later calls reuse the
     * same lock.
     */
    public static PowerManager.WakeLock wakeLock_alarm = null;
    public static final String IsReviewd = "isReviewd";
    public static final String IsFirstTime = "isfirsttime";
    public static final String Luminati_SDK = "Luminati_SDK";
    public static final String Luminati_SDK_ONCE = "Luminati_SDK_ONCE";
    public static final String Curr_Timestamp = "Curr_Timestamp";
    public static InterstitialAd interstitialAd = null;
    public static boolean internal_external = false;
    public static boolean key_board_open = false;
    public static boolean is_move = false;
    public static int interstitialAd_info_counter = 0;
    public static int add_show_flag = 1;
    public static boolean ad_show_flag_OnBackPressd = true;
    public static boolean ad_show_flag = true;
    public static boolean firstTime_OnBackPressed = false;


    public static final String productFlavors_FREE = "free";



    /**
     * Returns true on the first count and on every multiple of three, so counters 1, 3, 6 and 9
     * give true and 2, 4 and 5 give false; 0 also gives true because 0 % 3 is 0.
     */
    public static boolean interstitialAd_for_all_screen(Context context, int counter) {
        boolean returnable = false;
        if (counter == 1 || counter % 3 == 0)
            returnable = true;
        return returnable;
    }


    /**
     * Replaces the shared interstitialAd with a new instance and starts loading it; the listener
     * below captures activity so the exit dialog can later be shown over it.
     */
    public static void interstitialAd_loadAd(Activity activity, Context context) {
        try {
            interstitialAd = new InterstitialAd(context, Facebook_InterstitialAd_UNIT_ID);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("onInterstitialDisplayed onAdClicked", "" + ad.toString());
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("onInterstitialDismissed onAdClicked", "" + ad.toString());
                    // Starts loading the next ad right away, so a later interstitialAd_show has
                    // one ready.
                    interstitialAd.loadAd();
                    try {
                        // The exit dialog shows only when the back-press flag is set and
                        // ad_show_flag is already false, and the back-press flag is then cleared
                        // so the dialog does not show again on the next dismissal.
                        if (ad_show_flag_OnBackPressd && !ad_show_flag) {
                            showAlert(activity, context);
                            ad_show_flag_OnBackPressd = false;
                        } else {
                            // Otherwise the back-press flag is re-armed, unless
                            // firstTime_OnBackPressed is set, and ad_show_flag is cleared, so the
                            // next dismissal can reach the dialog branch.
                            if (!firstTime_OnBackPressed) {
                                ad_show_flag_OnBackPressd = true;
                            }

                            ad_show_flag = false;
                        }
                    } catch (Exception e) {
                    }


                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    try {
                        // Each load error triggers another load request at once, with no delay or
                        // retry limit in this code.
                        interstitialAd.loadAd();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.e("interstitialAd onAdLoaded", "" + ad.toString());

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.e("interstitialAd onAdClicked", "" + ad.toString());

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.e("onLoggingImpression onAdClicked", "" + ad.toString());
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            Log.e("interstitialAd_loadAd:", "" + e.toString());
        }


    }


    /**
     * Does nothing when no ad has been created or the current one has not finished loading, so
     * callers need not check either case first.
     */
    public static void interstitialAd_show() {
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }

        } catch (Exception e) {
            Log.e("interstitialAd.show", e.toString());
        }

    }


    /**
     * Builds a non-cancelable dialog, so the user must pick Yes or No to close it.
     */
    public static void showAlert(final Activity activity, final Context context) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(context.getString(R.string.confirm_dailog_message))
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.confirm_delete_yes),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                ad_show_flag = false;
                                // finishAndRemoveTask needs API level 21 (Lollipop), so older
                                // devices fall back to a plain finish.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    ad_show_flag_OnBackPressd = true;
                                    activity.finishAndRemoveTask();
                                } else {
                                    activity.finish();
                                }
                                firstTime_OnBackPressed = false;
                            }
                        }

                )
                .setNegativeButton(activity.getResources().getString(R.string.confirm_delete_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Declining only clears ad_show_flag, so the activity stays open.
                                ad_show_flag = false;
                            }
                        }

                );
        builder.create();
        builder.show();
    }



    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, giving 32
     * lowercase hex characters for the 16-byte digest; any exception, including a null argument,
     * is logged and the empty initial value is returned.
     */
    public static final String md5(final String toEncrypt) {
        String digest = "";
        try {
            final MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(toEncrypt.getBytes());
            final byte[] bytes = digester.digest();
            final StringBuilder hexString = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF turns a signed byte into 0 to 255, so byte -1 gives "ff"
                // instead of a sign-extended value.
                String h = Integer.toHexString(0xFF & aByte);
                // pad single hex digits with a leading zero
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            digest = hexString.toString();
        } catch (final Exception e) {
            Log.e("md5 Exception: ", e.toString());
        }
        return digest;
    }



    /**
     * Creates the lock on the first call only, then acquires it on every call;
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
     */
    public static void startWakeLock_alarm(Activity activity) {
        try {
            if (wakeLock_alarm == null) {  //first time
                Log.d(Alarm_WAKE_LOCK, "wakeLock is null, getting a new WakeLock");
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                Log.d(Alarm_WAKE_LOCK, "PowerManager acquired");
                wakeLock_alarm = powerManager.newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.FULL_WAKE_LOCK,
                        Alarm_WAKE_LOCK);
                Log.d(Alarm_WAKE_LOCK, "WakeLock set");
            }
            // Any failure, such as a missing power service, is logged and swallowed, so callers
            // cannot tell whether the lock is held.
            wakeLock_alarm.acquire();
            Log.d(Alarm_WAKE_LOCK, "WakeLock acquired");
        } catch (Exception e) {
            Log.d("startWakeLock_alarm" + Alarm_WAKE_LOCK, e.toString());
        }
    }


    public static void stopWakeLock_alarm() {
        try {
            // The isHeld check skips the release when start was never called or the lock was
            // already released.
            if (wakeLock_alarm != null && wakeLock_alarm.isHeld()) {
                wakeLock_alarm.release();
                Log.d(Alarm_WAKE_LOCK, "WakeLock released");
            }
        } catch (Exception e) {
            Log.d("stopWakeLock_alarm" + Alarm_WAKE_LOCK, e.toString());
        }
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, meaning no connection at all, makes the result false.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }
}
