package com.aldaria.distribution;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aldaria.game.R;

/**
 * The app's name, version and copyright.
 */
public class AboutDialog extends AlertDialog {

    public AboutDialog(Context context) {
        super(context);

        final PackageManager pm = context.getPackageManager();
        CharSequence title = context.getApplicationInfo().loadLabel(pm);
        // If the package info can't be read, the title stays the bare label with no version.
        try {
            final PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            title = title + " " + info.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
        }

        setIcon(context.getApplicationInfo().icon);
        setTitle(title);
        setMessage(context.getString(R.string.copyright_title) + "\n"
                + context.getString(R.string.copyright_message));
        // With a null listener the OK button only closes the dialog.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (OnClickListener) null);
    }

    /**
     * Starts an app that shows about dialogs when one is installed, else shows the dialog
     * dialogId of the activity.
     */
    public static void showDialogOrStartActivity(Activity activity, int dialogId) {
        final Intent intent = new Intent(AboutMiniIntents.ACTION_SHOW_ABOUT_DIALOG);
        intent.putExtra(AboutMiniIntents.EXTRA_PACKAGE_NAME, activity.getPackageName());

        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept an implicit start, so a
        // match means startActivity has a handler.
        if (activity.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null) {
            activity.startActivity(intent);
        } else {
            activity.showDialog(dialogId);
        }
    }
}
