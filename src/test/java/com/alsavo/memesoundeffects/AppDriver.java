/*
 * Drives the app in Robolectric tests the way a user would, using a simulated clock. startApp
 * builds the loader from a launcher intent and waits in one-second steps until its start button
 * shows. It then taps the button and builds MainActivity from the intent the loader started.
 * Touches are real ACTION_DOWN and ACTION_UP events sent to a page's grid, with pass moving the
 * main looper's clock in between. reset must run before each test so ad results and player timing
 * start from a known state.
 */
package com.alsavo.memesoundeffects;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.StandInAdServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** Plays the user's part in tests: starts the app as the launcher does, picks tabs, taps sounds. */
final class AppDriver {
    private AppDriver() {
    }

    /** Clears the ad stand-in's state and lets Robolectric's player "decode" every sound. */
    static void reset() {
        // Tests add unit names to FILLED to make those units load, and check REQUESTED and SHOWN
        // afterwards. All three lists must be empty at the start of each test.
        StandInAdServer.FILLED.clear();
        StandInAdServer.REQUESTED.clear();
        StandInAdServer.SHOWN.clear();
        // Gives every media source a 400 ms duration and no preparation delay, so
        // MediaPlayer.create succeeds for any raw sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadActivityB.class);
    }

    /** The launcher starts the loader; the user waits for its start button and taps it. */
    static MainActivity startApp() {
        // setup() takes the loader through create, start and resume, as a real launch would.
        LoadActivityB loader = Robolectric.buildActivity(LoadActivityB.class, launcherIntent()).setup().get();
        View start = loader.findViewById(R.id.start);
        // Waits up to 20 simulated seconds, one second per step, for the start button to appear.
        // The assert below fails if it never does.
        for (int second = 0; second < 20 && start.getVisibility() != View.VISIBLE; second++) {
            pass(1000);
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Building MainActivity from the intent the loader started keeps that intent's extras and
        // flags.
        Intent main = shadowOf(loader).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        pass(1000);
        return activity;
    }

    static void pass(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void selectTab(MainActivity activity, int position) {
        activity.tabLayout.getTabAt(position).select();
        pass(1000);
    }

    static Fragment page(MainActivity activity, int position) {
        // Relies on FragmentStateAdapter tagging each page "f" plus its item id. With the default
        // ids, that id is the position.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    static <T extends View> T onPage(MainActivity activity, int position, int id) {
        return page(activity, position).requireView().findViewById(id);
    }

    /** Returns the animation the button runs once the tap is over. */
    static Animation tapSound(MainActivity activity, int page, int position) {
        return touch(activity, page, position, 0);
    }

    static void longPressSound(MainActivity activity, int page, int position) {
        // Holding 100 ms past the system long-press timeout lets the GestureDetector's long press
        // fire before the finger lifts.
        touch(activity, page, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** Long-presses a sound and picks an item of the menu that opens. */
    static void longPressAndChoose(MainActivity activity, int page, int position, int menuItem) {
        longPressSound(activity, page, position);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the chosen item, as a tap on that menu entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuItem));
        pass(100);
    }

    private static Animation touch(MainActivity activity, int page, int position, long holdMillis) {
        RecyclerView grid = onPage(activity, page, R.id.recyclerview_id);
        View button = grid.getLayoutManager().findViewByPosition(position);
        // The centre of the cell in the grid's coordinates, which is what findChildViewUnder tests
        // against.
        float x = button.getLeft() + button.getWidth() / 2f;
        float y = button.getTop() + button.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Sending events to the grid rather than to the cell lets the item touch listener see them
        // before the cell does.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(holdMillis);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Read right after the up event, before the clock moves on, so the bounce started by the
        // tap is still attached to the cell.
        Animation animation = button.getAnimation();
        pass(100);
        return animation;
    }
}
