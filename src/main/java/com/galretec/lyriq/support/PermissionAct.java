/*
 * Works out which of a fixed set of runtime permissions are still missing and either asks for
 * them, sends the user to the app's system settings page, or finishes the activity once nothing is
 * missing. onResume starts each check through requestMissingPermissions. The system answer comes
 * back in onRequestPermissionsResult, which either asks again, shows a toast, or finishes. The
 * missingIndexes, deniedIndexes and requestAllowed fields carry state between those calls, and a
 * first-run preference decides whether a permission that shows no rationale may still be
 * requested.
 */
package com.galretec.lyriq.support;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PermissionAct extends Activity {

    /**
     * Positions in this array are the indexes stored in missingIndexes and deniedIndexes, and also
     * the indexes that onRequestPermissionsResult matches against grantResults.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE

    };


    public ArrayList<Integer> missingIndexes = new ArrayList<Integer>();
    public ArrayList<Integer> deniedIndexes = new ArrayList<Integer>();
    /**
     * Set to false while a request dialog is pending, so that an onResume during that time asks
     * nothing; it is set back to true when the result arrives.
     */
    public boolean requestAllowed = true;
    public boolean finishRequested;
    public PreferenceHelper preferences;

    public void requestMissingPermissions(Context context) {

        // Below Android 6 permissions are granted at install, so the method does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestAllowed ) {

            missingIndexes = new ArrayList<Integer>();
            deniedIndexes = new ArrayList<Integer>();

            for (int index = 0; index < REQUIRED_PERMISSIONS.length; index++) {
                if (ContextCompat.checkSelfPermission(context, REQUIRED_PERMISSIONS[index]) == PackageManager.PERMISSION_DENIED) {
                    // Can still be asked for: a rationale is due or this is the first run
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, REQUIRED_PERMISSIONS[index]) || preferences.getBoolean("pref_key_first_run", true)) {
                        missingIndexes.add(index);
                    } else {
                        // User selected denied or Permanently denied
                        deniedIndexes.add(index);
                        // The scan stops at the first permission that may not be asked for, so
                        // deniedIndexes holds at most one entry.
                        break;
                    }
                }
            }

            // "##" marks an empty message: it stays equal to "##" only when both lists are empty.
            String message = "##";
            if (missingIndexes.size() > 0) {
                for (int i = 0; i < missingIndexes.size(); i++) {

                    if (message.equals("##")) {
                        // Keeps only the constant's last segment, so
                        // "android.permission.READ_EXTERNAL_STORAGE" becomes
                        // "READ_EXTERNAL_STORAGE".
                        message += REQUIRED_PERMISSIONS[missingIndexes.get(i)].substring(REQUIRED_PERMISSIONS[missingIndexes.get(i)].lastIndexOf(".") + 1);
                    } else {
                        message += ", " + REQUIRED_PERMISSIONS[missingIndexes.get(i)].substring(REQUIRED_PERMISSIONS[missingIndexes.get(i)].lastIndexOf(".") + 1);
                    }
                }
                message = message.replace("_", " ").toLowerCase();

                String output = message;
                Pattern pattern = Pattern.compile("[,][\\s][a-z]"); //matches a comma, a space and a lowercase letter
                Matcher matcher = pattern.matcher(message);

                while (matcher.find()) {//here are looking for ', a' type of string
                    String replace = message.substring(matcher.start(), matcher.end());
                    output = output.replace(replace, replace.toUpperCase());
                }
                // Example with indexes 0 and 1: "##read external storage, Write external storage"
                // becomes "##Read external storage, Write external storage", and after the two
                // lines below it reads "Permission('s) : Read external storage, Write external
                // storage is/are necessary."
                output = output.substring(0,3).toUpperCase() + output.substring(3);
                output = output.replace("##", "Permission('s) : ");
                output = output + " is/are necessary.";
                message = output;
            } else if (deniedIndexes.size() > 0) {
                message = "Allow all permission from setting, to avoid missbehave of MIRROR";
            }


            if (!message.equals("##")) {
                if (missingIndexes.size() > 0) {
                    deniedIndexes = null;
                    missingIndexes = null;
                    // The whole array is requested, not only the missing entries, under request
                    // code 123, so grantResults indexes line up with REQUIRED_PERMISSIONS.
                    ActivityCompat.requestPermissions(
                            (Activity) context,
                            REQUIRED_PERMISSIONS,
                            123);
                    requestAllowed = false;
                } else if (deniedIndexes.size() > 0) {
                    deniedIndexes = null;
                    missingIndexes = null;
                    requestAllowed = true;
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",
                            this.getPackageName(), null);
                    i.setData(uri);
                    startActivity(i);
                } else {
                    requestAllowed = false;
                }
                // After the first pass, a denied permission counts as still askable only when the
                // system reports that a rationale should be shown.
                preferences.putBoolean("pref_key_first_run", false);

            } else {
                // The flag stops finish from being called more than once when onResume and the
                // permission result both find nothing left to do.
                if (!finishRequested) {
                    finishRequested = true;
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        finishRequested = false;
        // preferences has to be set here, before onResume runs requestMissingPermissions, which
        // reads it.
        preferences = PreferenceHelper.getSlideshowPrefs(this);
        missingIndexes = new ArrayList<Integer>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestMissingPermissions(this);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean deniedWithout = false;
        boolean deniedWith = false;

        // Only the first denied entry is examined. If grantResults is empty, as when the request
        // is interrupted, both flags stay false and the activity finishes.
        for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                if (shouldShowRequestPermissionRationale(REQUIRED_PERMISSIONS[index])) {
                    deniedWith = true;
                    break;
                } else {
                    deniedWithout = true;
                    break;
                }
            }
        }

        requestAllowed = true;
        missingIndexes = null;
        deniedIndexes = null;

        // When a rationale is still due, the user is asked again at once; without one, the user
        // only gets the toast.
        if (deniedWith == true) {
            requestMissingPermissions(this);
        } else if (deniedWithout == true) {
            Toast.makeText(this, "GO To Setting & Enable permissions", Toast.LENGTH_LONG).show();
        } else {
            if (!finishRequested) {
                finishRequested = true;
                finish();
            }
        }

    }
}
