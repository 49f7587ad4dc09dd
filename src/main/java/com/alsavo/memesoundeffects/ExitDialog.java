package com.alsavo.memesoundeffects;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Asked on back from the first page: leave the app or stay. It shows the native ad when one has
 * loaded; that ad is then used up, and MainActivity starts loading the next one.
 */
public class ExitDialog extends AlertDialog {
    public ExitDialog(final MainActivity activity, NativeAd nativeAd) {
        super(activity);
        setMessage(activity.getString(R.string.exit_question));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.exit), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (OnClickListener) null);
        if (nativeAd != null) {
            TextView adView = new TextView(activity);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            adView.setPadding(padding, padding, padding, padding);
            adView.setText(nativeAd.getHeadline());
            setView(adView);
            activity.adobj = null;
            activity.StartReloadingNativeAds();
        }
    }
}
