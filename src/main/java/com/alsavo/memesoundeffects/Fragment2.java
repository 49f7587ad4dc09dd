/*
 * Shows the stored favourites in a grid and lets the user stop playback or remove an entry. Each
 * onResume reads the JSON list from the "shared preferences" file into favoriteList, builds a
 * fresh RecyclerViewAdapter around that same list and toggles the empty-state text. A long press
 * on a cell opens a popup menu. Removing an entry clears that sound's flag, drops the entry,
 * writes the list back and notifies the adapter. onPause closes the popup and pauses the shared
 * player, so the sound stops when the user leaves the page.
 */
package com.alsavo.memesoundeffects;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The favourites page: the sounds added from pages 1 and 2, in the order added, in the same grid.
 * A long press offers to remove one. The list is read again each time the page is shown.
 */
public class Fragment2 extends Fragment {
    private FragmentActivity fragmentActivity;
    ArrayList<SoundListItem> favoriteList;
    private RecyclerViewAdapter myAdapter;
    private RecyclerView myrv;
    private ImageButton stopBtn;
    private TextView noFavoritesTxt;
    private Vibrator vibrator;
    private PopupMenu popup;
    /**
     * Vibration lengths in milliseconds, passed to Vibrator.vibrate(long): the shortest for a tap
     * on a sound, a longer one for the long-press menu and the longest for the stop button.
     */
    private int vibrateTimeForSounds = 10;
    private int vibrateTimeForSettings = 20;
    private int vibrateTimeForStop = 30;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_2, container, false);
        vibrator = (Vibrator) fragmentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        noFavoritesTxt = v.findViewById(R.id.no_favorites_text);
        myrv = v.findViewById(R.id.recyclerview_id);
        // The column count comes from an integer resource, so it can differ between device
        // configurations without a code change.
        myrv.setLayoutManager(new GridLayoutManager(fragmentActivity, fragmentActivity.getResources().getInteger(R.integer.spancount)));

        stopBtn = v.findViewById(R.id.stopBtn);
        // Only pauses the shared player; the next playSound releases that paused player and
        // creates a new one.
        stopBtn.setOnClickListener(v1 -> {
            stopBtn.startAnimation(AnimationUtils.loadAnimation(fragmentActivity, R.anim.bounce));
            vibrator.vibrate(vibrateTimeForStop);
            MyMediaPlayer.getInstance(fragmentActivity).pauseSound();
        });

        // The adapter's own click listener plays the sound, so a tap here adds only vibration and
        // the bounce animation on top of it.
        myrv.addOnItemTouchListener(new RecyclerItemClickListener(fragmentActivity, myrv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The button itself plays the sound; this only gives feedback.
                vibrator.vibrate(vibrateTimeForSounds);
                view.startAnimation(AnimationUtils.loadAnimation(fragmentActivity, R.anim.bounce));
            }

            @Override
            public void onItemLongClick(View view, int position) {
                vibrator.vibrate(vibrateTimeForSettings);
                MyMediaPlayer.getInstance(fragmentActivity).pauseSound();
                // The popup is kept in a field so that dismissThePopUp can close it from onPause;
                // otherwise the menu would outlive the page.
                popup = new PopupMenu(fragmentActivity, view);
                popup.inflate(R.menu.favorites_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.removefav) {
                            // The position is the adapter position found when the long press
                            // happened, and it indexes favoriteList directly.
                            removeItem(position);
                            return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        }));
        return v;
    }

    /**
     * Reads the stored favourites and shows them, or the "no favourites" text when there are none.
     */
    public void refreshAdapter() {
        loadFavorites();
        // Builds a new adapter on each refresh instead of notifying the old one, because
        // loadFavorites has replaced favoriteList with a new list object.
        myAdapter = new RecyclerViewAdapter(fragmentActivity, favoriteList);
        myrv.setAdapter(myAdapter);
        showNoFavoritesText();
    }

    private void showNoFavoritesText() {
        noFavoritesTxt.setVisibility(favoriteList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the favourite from the stored list and the grid, and clears its "soundN" flag so it
     * can be added again.
     */
    private void removeItem(int position) {
        // The file name is the "soundN" key of the sound's favourite flag, so it must be read
        // before the entry leaves the list.
        String soundName = favoriteList.get(position).getFileName();
        SharedPreferences myPref = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        myPref.edit().putBoolean(soundName, false).commit();

        // The adapter holds this same list object, so this removal is what it sees once it is
        // notified below.
        favoriteList.remove(position);
        saveFavorites();

        myAdapter.notifyItemRemoved(position);
        // Rebinds the cells that moved up. For example, with three favourites and position 1
        // removed, the former third entry is now at index 1 and gets rebound.
        myAdapter.notifyItemRangeChanged(position, favoriteList.size());
        showNoFavoritesText();
    }

    private void saveFavorites() {
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // Gson writes every field of SoundListItem, including editMode, so whatever is saved here
        // loads back unchanged.
        sharedPreferences.edit().putString("favorite list", new Gson().toJson(favoriteList)).commit();
    }

    private void loadFavorites() {
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // This is null until a favourite has ever been saved. Gson returns null for null input,
        // and the check below turns that into an empty list.
        String json = sharedPreferences.getString("favorite list", null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SoundListItem objects rather than maps.
        Type type = new TypeToken<ArrayList<SoundListItem>>() {
        }.getType();
        favoriteList = new Gson().fromJson(json, type);
        if (favoriteList == null) {
            favoriteList = new ArrayList<>();
        }
    }

    @Override
    public void onResume() {
        // Favourites added on the other pages since this page was last shown appear here.
        refreshAdapter();
        super.onResume();
    }

    /**
     * Closes the long-press menu if it is open.
     */
    public void dismissThePopUp() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onPause() {
        dismissThePopUp();
        // Pausing here means a sound started on this page stops when the user swipes or tabs away.
        MyMediaPlayer.getInstance(fragmentActivity).pauseSound();
        super.onPause();
    }
}
