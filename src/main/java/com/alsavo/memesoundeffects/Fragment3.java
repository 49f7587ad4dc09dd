package com.alsavo.memesoundeffects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The info page: the app's about text, as the help button's AboutBox shows it.
 */
public class Fragment3 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView about = new TextView(requireContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        about.setPadding(padding, padding, padding, padding);
        about.setText(R.string.about_text);
        return about;
    }
}
