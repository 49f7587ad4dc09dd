package io.github.muddz.styleabletoast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Small working replacement of the StyleableToast library, which no registry here serves; written
 * from this app's calls, not the library's code. A toast whose background and text colours come
 * from the given style's android:colorBackground and android:textColor.
 */
public class StyleableToast {
    private static final int[] COLOURS = {android.R.attr.colorBackground, android.R.attr.textColor};
    private final Toast toast;

    private StyleableToast(Toast toast) {
        this.toast = toast;
    }

    public static StyleableToast makeText(Context context, String text, int length, int style) {
        TypedArray colours = context.obtainStyledAttributes(style, COLOURS);
        GradientDrawable background = new GradientDrawable();
        background.setColor(colours.getColor(0, Color.DKGRAY));
        float density = context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(24 * density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(colours.getColor(1, Color.WHITE));
        colours.recycle();
        view.setBackground(background);
        int padding = (int) (12 * density);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        Toast toast = Toast.makeText(context, text, length);
        toast.setView(view);
        return new StyleableToast(toast);
    }

    public void show() {
        toast.show();
    }
}
