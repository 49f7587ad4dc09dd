/*
 * Exercises MainActivity after a full launch. The tests cover tab and page syncing, the
 * tab-dependent visibility of one view, back stepping through tabs, and the exit dialog with and
 * without a native ad. They also cover the fall-over of each ad chain from unit 1 through unit 3,
 * the rewarded ad and its stored reward flag, and the timing gate on full-screen ads. Each test
 * sets which units fill before starting the app, because the chains begin loading at startup.
 */
package com.alsavo.memesoundeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.StandInAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Tabs and pages, the banner area, back and the exit dialog, the ad chains. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        MainActivity main = AppDriver.startApp();
        // The pages use the tab strip in place of an action bar, so the bar must be hidden.
        assertFalse(main.getSupportActionBar().isShowing());
        assertEquals(4, main.tabLayout.getTabCount());
        for (int tab = 0; tab < 4; tab++) {
            assertNotNull(main.tabLayout.getTabAt(tab).getIcon());
        }
        assertTrue(AppDriver.page(main, 0) instanceof Fragment1);

        AppDriver.selectTab(main, 2);
        assertEquals(2, main.viewPager2.getCurrentItem());
        assertTrue(AppDriver.page(main, 2) instanceof Fragment2);

        // Moving the pager directly must also move the selected tab, and TabPosition must report
        // the same position.
        main.viewPager2.setCurrentItem(1);
        AppDriver.pass(1000);
        assertEquals(1, main.tabLayout.getSelectedTabPosition());
        assertEquals(1, main.TabPosition());
        assertTrue(AppDriver.page(main, 1) instanceof Fragment1b);
    }

    @Test
    public void failedBannerShowsChild2AndTheAreaShowsOnTheFirstThreeTabsAndHidesOnTheInfoTab() {
        MainActivity main = AppDriver.startApp();
        assertEquals(2, main.VF.getDisplayedChild());
        int[] visibility = new int[4];
        // Tab 0 is visited last, after tab 3 hid the view, which proves the view becomes visible
        // again on tab 0.
        for (int tab : new int[]{1, 2, 3, 0}) {
            AppDriver.selectTab(main, tab);
            visibility[tab] = main.VF.getVisibility();
        }
        assertEquals(View.VISIBLE, visibility[0]);
        assertEquals(View.VISIBLE, visibility[1]);
        assertEquals(View.VISIBLE, visibility[2]);
        assertNotEquals(View.VISIBLE, visibility[3]);
    }

    @Test
    public void loadedBannerShowsChild0() {
        StandInAdServer.FILLED.add("banner");
        MainActivity main = AppDriver.startApp();
        assertEquals(0, main.VF.getDisplayedChild());
    }

    @Test
    public void backStepsBackOneTab() {
        MainActivity main = AppDriver.startApp();
        AppDriver.selectTab(main, 3);
        for (int expected = 2; expected >= 0; expected--) {
            // Back on any tab but the first selects the previous tab and does not finish the
            // activity.
            main.onBackPressed();
            AppDriver.pass(1000);
            assertEquals(expected, main.tabLayout.getSelectedTabPosition());
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnFirstTabAsksWithTheNativeAdOnceThenWithoutThenLeavesOnceNativeAdsFailed() {
        StandInAdServer.FILLED.add("native_1");
        MainActivity main = AppDriver.startApp();
        // Clearing after start means native_1 filled at startup, but the reload that starts after
        // the dialog takes the ad will fail.
        StandInAdServer.FILLED.clear();

        main.onBackPressed();
        AlertDialog withAd = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(withAd instanceof ExitDialog);
        assertTrue(withAd.isShowing());
        assertTrue(text(withAd).contains("Ad (native_1)"));
        // The negative button only dismisses, so the activity stays.
        withAd.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());

        // Before the reload has answered, the dialog asks without an ad.
        main.onBackPressed();
        AlertDialog withoutAd = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(withoutAd instanceof ExitDialog);
        assertFalse(text(withoutAd).contains("Ad ("));
        withoutAd.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.pass(100);

        // All three native units have failed: AppBrain's exit ad has nothing, so back leaves.
        main.onBackPressed();
        // assertSame shows that no new dialog appeared; back finished the activity instead.
        assertSame(withoutAd, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.isFinishing());
    }

    private static String text(AlertDialog dialog) {
        // innerText gathers the text of every view in the dialog window, including the ad headline
        // view.
        return shadowOf(dialog.getWindow().getDecorView()).innerText();
    }

    @Test
    public void exitButtonLeavesTheApp() {
        MainActivity main = AppDriver.startApp();
        StandInAdServer.FILLED.add("native_1");
        // Starting the reload by hand after native_1 fills gives the dialog an ad.
        main.StartReloadingNativeAds();
        AppDriver.pass(100);
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.pass(100);
        assertTrue(main.isFinishing());
    }

    private static List<String> requested(String prefix) {
        return StandInAdServer.REQUESTED.stream().filter(unit -> unit.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void adChainsFallOverToUnits2And3ThenStop() {
        MainActivity main = AppDriver.startApp();
        // Five simulated seconds is enough for every chain to fail all three units in order.
        AppDriver.pass(5000);
        assertEquals(Arrays.asList("settings_1", "settings_2", "settings_3"), requested("settings"));
        assertEquals(Arrays.asList("rewarded_1", "rewarded_2", "rewarded_3"), requested("rewarded"));
        assertEquals(Arrays.asList("native_1", "native_2", "native_3"), requested("native"));
        assertTrue(main.nativeAdFailed);
        assertFalse(main.RewardedAdIsReady());
    }

    @Test
    public void rewardedAdFromAFallbackUnitIsReadyAndShowingItStoresTheReward() {
        // Only unit 2 fills, so the rewarded chain has to fall past unit 1 before the ad is ready.
        StandInAdServer.FILLED.add("rewarded_2");
        MainActivity main = AppDriver.startApp();
        assertTrue(main.RewardedAdIsReady());
        main.ShowRewardedAd();
        assertEquals(Arrays.asList("rewarded_2"), StandInAdServer.SHOWN);
        // Showing uses up the ad, so it is not ready again until another load.
        assertFalse(main.RewardedAdIsReady());
        assertTrue(main.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).getBoolean("didUserWatchAd", false));
    }

    @Test
    public void withoutRewardedAdShowRewardedAdFallsBackToAFullScreenAdAndStoresTheFlag() {
        StandInAdServer.FILLED.add("settings_1");
        MainActivity main = AppDriver.startApp();
        // The wait passes the 45-second start gate, so the full-screen ad can take the place of
        // the missing rewarded ad.
        AppDriver.pass(45000);
        main.ShowRewardedAd();
        assertEquals(Arrays.asList("settings_1"), StandInAdServer.SHOWN);
        assertTrue(main.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).getBoolean("didUserWatchAd", false));
    }

    @Test
    public void noRewardedAdIsRequestedOnceTheUserHasWatchedOne() {
        android.content.SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // With this flag stored before start, the rewarded chain never makes a request.
        prefs.edit().putBoolean("didUserWatchAd", true).commit();
        AppDriver.startApp();
        assertTrue(requested("rewarded").isEmpty());
    }

    @Test
    public void fullScreenAdWaits45SecondsAfterStartThenThreeMinutes() {
        StandInAdServer.FILLED.add("settings_1");
        MainActivity main = AppDriver.startApp();
        main.showFullScreenAd();
        assertTrue(StandInAdServer.SHOWN.isEmpty());

        AppDriver.pass(45000);
        main.showFullScreenAd();
        assertEquals(1, StandInAdServer.SHOWN.size());

        // Sixty seconds after the first show is under the three-minute gap, so this call shows
        // nothing.
        AppDriver.pass(60000);
        main.showFullScreenAd();
        assertEquals(1, StandInAdServer.SHOWN.size());

        // Another 120 seconds makes 180 since the first show, which is exactly three minutes, so a
        // second ad shows.
        AppDriver.pass(120000);
        main.showFullScreenAd();
        assertEquals(2, StandInAdServer.SHOWN.size());
    }
}
