/*
 * Creates the page fragment for each tab position on demand for a ViewPager2. Position 1 gives
 * Fragment1b, 2 gives Fragment2 and 3 gives Fragment3. Every other position falls to Fragment1.
 */
package com.alsavo.memesoundeffects;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The four pages behind MainActivity's tabs: sounds 1-51, sounds 52-99, favourites and info.
 */
public class FragmentAdapter extends FragmentStateAdapter {
    public FragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 1:
                return new Fragment1b();
            case 2:
                return new Fragment2();
            case 3:
                return new Fragment3();
            default:
                // Covers position 0 and any position outside 1 to 3.
                return new Fragment1();
        }
    }

    @Override
    public int getItemCount() {
        // Must equal the number of tabs. The pager never asks for a position at or above this
        // count.
        return 4;
    }
}
