/*
 * Unlike the library, textSize is never read here, so dialog text keeps the platform's default
 * size.
 */
package guy4444.smartrate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/**
 * Small working replacement of the SmartRate library, which no registry here serves; written from
 * this app's call, not the library's code. Each Rate call counts a launch. From launch launchNum on
 * it asks for a rating: "continue" leads to the rate question, whose button opens this app's store
 * page; "later" asks again after remindInterval hours; "never", like rating, stops it for good.
 */
public class SmartRate {
    private static final String PREFS = "smart rate";

    public static void Rate(final Activity activity, String title, String message1, String continueBtn,
                            final String message2, final String rateBtn, String later, String never,
                            final String cancel, final String thanks, final int dialogColor,
                            int launchNum, final int remindInterval, int textSize) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).apply();
        if (prefs.getBoolean("never", false) || launches < launchNum
                || System.currentTimeMillis() < prefs.getLong("remind at", 0)) {
            return;
        }
        show(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message1)
                .setPositiveButton(continueBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        show(new AlertDialog.Builder(activity)
                                .setMessage(message2)
                                .setPositiveButton(rateBtn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        prefs.edit().putBoolean("never", true).apply();
                                        Toast.makeText(activity, thanks, Toast.LENGTH_SHORT).show();
                                        openStorePage(activity);
                                    }
                                })
                                .setNegativeButton(cancel, null), dialogColor);
                    }
                })
                .setNeutralButton(later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("remind at",
                                System.currentTimeMillis() + remindInterval * 3600000L).apply();
                    }
                })
                .setNegativeButton(never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("never", true).apply();
                    }
                }), dialogColor);
    }

    private static void show(AlertDialog.Builder builder, int dialogColor) {
        AlertDialog dialog = builder.show();
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE}) {
            if (dialog.getButton(button) != null) {
                dialog.getButton(button).setTextColor(dialogColor);
            }
        }
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
