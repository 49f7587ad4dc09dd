/*
 * Covers the launch screen. On a first launch it tries two interstitial units in order and then
 * reveals its start button, which opens MainActivity on a cleared task. Within 30 minutes of the
 * last shown ad it skips straight to MainActivity without requesting any ad. When an ad does show,
 * the time is kept as "lastShown" in the default shared preferences. Every test starts from
 * cleared ad state and builds a fresh loader.
 */
package com.alsavo.memesoundeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.StandInAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The loader, its launch interstitial and its way on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        AppDriver.reset();
    }

    private static LoadActivityB launch() {
        return Robolectric.buildActivity(LoadActivityB.class, AppDriver.launcherIntent()).setup().get();
    }

    @Test
    public void firstLaunchTriesBothAdUnitsThenStartButtonOpensMainOnClearedTask() {
        LoadActivityB loader = launch();
        assertEquals(View.VISIBLE, loader.findViewById(R.id.loadingText).getVisibility());
        assertNotNull(loader.findViewById(R.id.animationView));
        View start = loader.findViewById(R.id.start);
        assertEquals(View.INVISIBLE, start.getVisibility());

        // Within two simulated seconds both units have failed, launch_1 before launch_2. The
        // loader then swaps the loading text for the start button.
        AppDriver.pass(2000);
        assertEquals(Arrays.asList("launch_1", "launch_2"), StandInAdServer.REQUESTED);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.INVISIBLE, loader.findViewById(R.id.loadingText).getVisibility());

        start.performClick();
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Checks equality, so any extra flag on the intent would also fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void launchUnder30MinutesAfterAnAdGoesStraightToMain() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("lastShown", System.currentTimeMillis() - 29 * 60 * 1000).commit();
        LoadActivityB loader = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StandInAdServer.REQUESTED.isEmpty());
    }

    @Test
    public void loadedFallbackAdIsShownAndRemembered() {
        // Only the second unit fills, so the first must fail before launch_2 is shown.
        StandInAdServer.FILLED.add("launch_2");
        long before = System.currentTimeMillis();
        LoadActivityB loader = launch();
        AppDriver.pass(1500);
        assertEquals(Collections.singletonList("launch_2"), StandInAdServer.SHOWN);
        long lastShown = PreferenceManager.getDefaultSharedPreferences(loader).getLong("lastShown", 0);
        // lastShown must be at least the time taken before launch, which proves it was written
        // during this launch.
        assertTrue(lastShown >= before);
        assertEquals(View.VISIBLE, loader.findViewById(R.id.start).getVisibility());
    }
}
