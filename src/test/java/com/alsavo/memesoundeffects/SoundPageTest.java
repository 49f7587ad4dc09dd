/*
 * Checks the sound pages under Robolectric. A tap plays that button's raw resource through the
 * single MyMediaPlayer instance, and the loop toggle writes "looping" to the "shared preferences"
 * file, which later taps obey. The stop button pauses, help opens the about dialog, and a rate
 * prompt appears from the third launch. player() reads the singleton's mediaPlayer field afresh on
 * each call, because a new tap puts a new MediaPlayer there and ends the old one.
 */
package com.alsavo.memesoundeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Play, loop, stop, help and the rate prompt on the sound pages. */
@RunWith(RobolectricTestRunner.class)
public class SoundPageTest {
    @Before
    public void setUp() {
        AppDriver.reset();
    }

    private static MediaPlayer player() {
        return MyMediaPlayer.getInstance(RuntimeEnvironment.getApplication()).mediaPlayer;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void tapVibratesBouncesAndPlaysThatButtonsSoundAndANewTapReplacesIt() {
        MainActivity main = AppDriver.startApp();
        RecyclerView grid = AppDriver.onPage(main, 0, R.id.recyclerview_id);
        // The first page has 51 buttons and the second 48; numbering continues, so page 2 starts
        // at Sound 52.
        assertEquals(51, grid.getAdapter().getItemCount());
        assertNotNull("bounce", AppDriver.tapSound(main, 0, 2));
        MediaPlayer first = player();
        assertEquals(R.raw.sound3, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying());
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // Each tap also vibrates for 10 ms.
        assertEquals(10, shadowOf(vibrator).getMilliseconds());

        AppDriver.selectTab(main, 1);
        RecyclerView page2 = AppDriver.onPage(main, 1, R.id.recyclerview_id);
        assertEquals(48, page2.getAdapter().getItemCount());
        View firstButton = page2.getLayoutManager().findViewByPosition(0);
        assertEquals("Sound 52", ((TextView) firstButton.findViewById(R.id.sound_title)).getText().toString());
        AppDriver.tapSound(main, 1, 0);
        assertEquals(R.raw.sound52, shadowOf(player()).getSourceResId());
        assertTrue(player().isPlaying());
        // The replaced player has been released, which puts it in END, not merely paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void loopToggleFlipsThePreferenceWithAToastPausesAndReachesTheNextSound() {
        MainActivity main = AppDriver.startApp();
        ToggleButton toggle = AppDriver.onPage(main, 0, R.id.toggle);
        AppDriver.tapSound(main, 0, 0);
        // With no stored preference, looping starts off.
        assertFalse(player().isLooping());

        toggle.performClick();
        assertTrue(prefs().getBoolean("looping", false));
        assertTrue(toggle.isChecked());
        assertEquals("Looping enabled", ShadowToast.getTextOfLatestToast());
        // Turning looping on also pauses the sound that was playing.
        assertFalse(player().isPlaying());
        AppDriver.tapSound(main, 0, 1);
        // Looping shows up on the player made by the next tap.
        assertTrue(player().isLooping());

        toggle.performClick();
        assertFalse(prefs().getBoolean("looping", true));
        assertFalse(toggle.isChecked());
        assertEquals("Looping disabled", ShadowToast.getTextOfLatestToast());
        AppDriver.tapSound(main, 0, 1);
        assertFalse(player().isLooping());
    }

    @Test
    public void page2ResyncsTheLoopToggleSilentlyAndStillTakesTheNextTap() {
        MainActivity main = AppDriver.startApp();
        AppDriver.selectTab(main, 1);
        ToggleButton page2Toggle = AppDriver.onPage(main, 1, R.id.toggle);
        assertFalse(page2Toggle.isChecked());
        AppDriver.selectTab(main, 0);
        ((ToggleButton) AppDriver.onPage(main, 0, R.id.toggle)).performClick();
        // Clears the toast from the page-0 click, so the count below measures only what returning
        // to page 2 shows.
        ShadowToast.reset();

        AppDriver.selectTab(main, 1);
        // Page 2's toggle was built while looping was off; on return it is brought in line with
        // the preference without showing a toast.
        assertTrue(page2Toggle.isChecked());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(prefs().getBoolean("looping", false));

        page2Toggle.performClick();
        assertFalse(prefs().getBoolean("looping", true));
        assertEquals("Looping disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopPausesWhatPlays() {
        MainActivity main = AppDriver.startApp();
        AppDriver.selectTab(main, 1);
        AppDriver.tapSound(main, 1, 3);
        assertTrue(player().isPlaying());
        AppDriver.onPage(main, 1, R.id.stopBtn).performClick();
        assertFalse(player().isPlaying());
    }

    @Test
    public void helpOpensTheAboutBox() {
        MainActivity main = AppDriver.startApp();
        AppDriver.onPage(main, 0, R.id.help).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(main.getString(R.string.about_text), shadowOf(about).getMessage().toString());
    }

    private static AlertDialog launchAndFindRatePrompt() {
        // Cleared so that a dialog left from an earlier launch is not taken for this launch's
        // prompt.
        ShadowAlertDialog.reset();
        // Each call is a fresh launch, and the launch count must carry over between calls within
        // one test for the third to differ.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.pass(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog titled Rate this app counts; no dialog, or any other dialog, yields null.
        return dialog != null && "Rate this app".equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
    }

    @Test
    public void ratePromptAsksFromTheThirdLaunch() {
        assertEquals(null, launchAndFindRatePrompt());
        assertEquals(null, launchAndFindRatePrompt());
        assertNotNull(launchAndFindRatePrompt());
    }
}
