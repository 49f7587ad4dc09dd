/*
 * Shows a modal alert with the app name as its title, the about text as its message and one OK
 * button that only closes it.
 */
package com.alsavo.memesoundeffects;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The help dialog: the app's about text.
 */
public class AboutBox {
    public static void Show(Activity callingActivity) {
        new AlertDialog.Builder(callingActivity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
