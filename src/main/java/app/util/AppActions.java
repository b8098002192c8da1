package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quiksuper.bestvideomaker.R;

/**
 * Actions of the home drawer rows 1 to 4 (row 0 opens my creations itself) and of the exit
 * dialog's rate button.
 */
public class AppActions {
    /**
     * Last clicked row of the video community list.
     */
    public static int position;

    // share app: the store link to the app, through the chooser
    public static void openSecondNavItem(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The link ends in this app's package name, so it always points at the running app's own
        // store page.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text)
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app_title)));
    }

    /**
     * Rate: opens the store app's page of this app, or the store's web page when no store app is
     * installed.
     */
    public static void openThirdNavItem(Context context) {
        try {
            // Only a store app handles the market scheme. Without one this throws
            // ActivityNotFoundException, and the web link is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    // feedback: a mail to the app's address
    public static void openFourthNavItem(Context context) {
        // ACTION_SENDTO with a mailto URI offers only apps that send mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback_title)));
    }

    // privacy policy: the page in the browser
    public static void openFifthNavItem(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url))));
    }

    // the exit dialog's "love it": the same store page as the rate row
    public static void rateApp(Activity activity) {
        // An Activity is a Context, so this takes the same store-app-then-web fallback.
        openThirdNavItem(activity);
    }
}
