/*
 * Runs the app through favourites and the info page with real touches. Each test starts a fresh
 * app. Favourites are added by long-pressing a sound on page 0 or 1 and picking a menu item. The
 * checks then look at three things: the JSON list and the "soundN" flags in the "shared
 * preferences" file, the toast text, and the titles the favourites grid shows. Removal goes
 * through the favourites page's own long-press menu.
 */
package com.alsavo.memesoundeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adding favourites, the favourites page and the info page. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AppDriver.reset();
        main = AppDriver.startApp();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
    }

    private void addFavourite(int page, int position) {
        AppDriver.selectTab(main, page);
        // On the sound pages this menu item id adds the sound to the favourites, as the toasts and
        // stored list asserted below show.
        AppDriver.longPressAndChoose(main, page, position, R.id.removefav);
    }

    private List<String> storedFavourites() {
        // Defaults to "[]" so that nothing stored reads as an empty list instead of null.
        List<SoundListItem> stored = new Gson().fromJson(prefs().getString("favorite list", "[]"),
                new TypeToken<ArrayList<SoundListItem>>() {
                }.getType());
        List<String> names = new ArrayList<>();
        stored.forEach(sound -> names.add(sound.getFileName()));
        return names;
    }

    private List<String> favouritesShown() {
        RecyclerView grid = AppDriver.onPage(main, 2, R.id.recyclerview_id);
        List<String> titles = new ArrayList<>();
        // Reads each title from its laid-out cell, which assumes the few favourites used here all
        // fit on screen.
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            titles.add(((TextView) grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.sound_title)).getText().toString());
        }
        return titles;
    }

    private int noFavouritesText() {
        return AppDriver.onPage(main, 2, R.id.no_favorites_text).getVisibility();
    }

    @Test
    public void addingFromBothPagesShowsThemInOrderOnTheFavouritesPageWhichPlaysThem() {
        AppDriver.selectTab(main, 2);
        assertEquals(View.VISIBLE, noFavouritesText());

        addFavourite(0, 4);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // Positions are zero-based and sound names one-based, so position 4 on page 0 is "sound5".
        assertTrue(prefs().getBoolean("sound5", false));
        // Page 1 starts where page 0 ends, so its position 0 is "sound52".
        addFavourite(1, 0);
        assertEquals(Arrays.asList("sound5", "sound52"), storedFavourites());

        AppDriver.selectTab(main, 2);
        assertEquals(Arrays.asList("Sound 5", "Sound 52"), favouritesShown());
        assertNotEquals(View.VISIBLE, noFavouritesText());
        AppDriver.tapSound(main, 2, 1);
        MediaPlayer player = MyMediaPlayer.getInstance(main).mediaPlayer;
        // The shared player's source shows that the tapped favourite played its own raw sound, not
        // the one at that position on a sound page.
        assertEquals(R.raw.sound52, shadowOf(player).getSourceResId());
        AppDriver.onPage(main, 2, R.id.stopBtn).performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void addingTheSameSoundTwiceKeepsOneEntry() {
        addFavourite(0, 7);
        // The second add finds the "sound8" flag already set, shows a different toast and does not
        // store a duplicate.
        addFavourite(0, 7);
        assertEquals("Already in your favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("sound8"), storedFavourites());
    }

    @Test
    public void removingOneKeepsTheOthersAndLetsItBeAddedAgain() {
        addFavourite(0, 0);
        addFavourite(0, 1);
        addFavourite(0, 2);
        AppDriver.selectTab(main, 2);
        AppDriver.longPressAndChoose(main, 2, 1, R.id.removefav);
        assertEquals(Arrays.asList("Sound 1", "Sound 3"), favouritesShown());
        assertEquals(Arrays.asList("sound1", "sound3"), storedFavourites());
        // The default is true, so this passes only if removal stored false under "sound2".
        assertFalse(prefs().getBoolean("sound2", true));

        addFavourite(0, 1);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        AppDriver.selectTab(main, 2);
        // A re-added favourite goes to the end of the list, not back to its old place.
        assertEquals(Arrays.asList("Sound 1", "Sound 3", "Sound 2"), favouritesShown());

        for (int left = 3; left > 0; left--) {
            // Always removes position 0 so that each removal hits a remaining entry. After three
            // removals nothing is left.
            AppDriver.longPressAndChoose(main, 2, 0, R.id.removefav);
        }
        assertEquals(View.VISIBLE, noFavouritesText());
        assertTrue(storedFavourites().isEmpty());
    }

    @Test
    public void refreshingASoundPageKeepsItsSoundsSoFavouritesStillPickThePressedOne() {
        ((Fragment1) AppDriver.page(main, 0)).refreshAdapter();
        RecyclerView page1 = AppDriver.onPage(main, 0, R.id.recyclerview_id);
        AppDriver.pass(100);
        // Page 0 holds 51 sounds and page 1 holds 48, together 99. Both counts must survive
        // refreshAdapter for favourites to resolve the pressed sound.
        assertEquals(51, page1.getAdapter().getItemCount());
        addFavourite(0, 2);

        AppDriver.selectTab(main, 1);
        ((Fragment1b) AppDriver.page(main, 1)).refreshAdapter();
        RecyclerView page2 = AppDriver.onPage(main, 1, R.id.recyclerview_id);
        AppDriver.pass(100);
        assertEquals(48, page2.getAdapter().getItemCount());
        addFavourite(1, 1);
        assertEquals(Arrays.asList("sound3", "sound53"), storedFavourites());
    }

    @Test
    public void infoPageShowsTheAboutText() {
        AppDriver.selectTab(main, 3);
        TextView info = (TextView) AppDriver.page(main, 3).requireView();
        assertEquals(main.getString(R.string.about_text), info.getText().toString());
        // isShown also requires every parent to be visible, so this checks that the info page is
        // really on screen.
        assertTrue(info.isShown());
    }
}
