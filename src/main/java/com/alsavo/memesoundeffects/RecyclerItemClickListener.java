/*
 * Watches touches on a RecyclerView without taking them. Each event goes through a
 * GestureDetector. A completed tap reports the child under the finger to onItemClick when the
 * finger lifts. A long press reports the child under the press point to onItemLongClick.
 * onInterceptTouchEvent always returns false, so the touched item view still gets its own click
 * and long-click handling.
 */
package com.alsavo.memesoundeffects;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a page about taps and long presses on its sound buttons. It never takes the touch away
 * from the button, so the button's own click (which plays the sound) still happens.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true on the up event of
                // a tap, which is the signal onInterceptTouchEvent waits for.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The child is found from the press point. A press between cells finds no child
                // and reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Every event is fed to the detector, but only the up event that ends a tap returns true.
        // A tap then calls onItemClick once, at release, with the child's adapter position.
        if (child != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
