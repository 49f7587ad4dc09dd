/*
 * Renders the app's two opening screens to PNG files with Robolectric's native graphics, in a
 * window sized by the 360x640 dp xhdpi qualifier.
 */
package com.alsavo.memesoundeffects;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does, under Robolectric (its host here): the loader runs until its
 * start button shows, the button is tapped, and the MainActivity it asked for starts. Both screens
 * are written to target/screenshots/. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadActivityB.class);
        LoadActivityB loader = Robolectric.buildActivity(LoadActivityB.class, launcher).setup().get();
        View start = loader.findViewById(R.id.start);
        // Idles the main looper one second at a time until the start button is visible, for at
        // most 20 simulated seconds. If the button never shows, the loop simply ends and the
        // loader is captured as it is.
        for (int waited = 0; start.getVisibility() != View.VISIBLE && waited < 20; waited++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        screenshot(loader, "loader.png");

        start.performClick();
        // Under Robolectric the click only records the intent, so MainActivity is built here from
        // it.
        Intent next = shadowOf(loader).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(main, "main.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view was laid out by setup, so its size follows the qualifiers: at xhdpi there
        // are 2 px per dp, so 360 dp gives 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name);
        // The folder is relative to the working directory and is created if it is missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
