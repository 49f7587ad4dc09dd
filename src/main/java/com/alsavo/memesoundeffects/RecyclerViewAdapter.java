/*
 * Binds each SoundListItem to a cell of the sound_item layout, with its title and image. It also
 * sets a click listener that plays the item's raw sound through the shared MyMediaPlayer. The
 * adapter keeps the list reference it was given. When the owning page changes that list and calls
 * notify, the grid follows the change.
 */
package com.alsavo.memesoundeffects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The grid of sound buttons. A tap on a button plays its sound; the page's
 * RecyclerItemClickListener adds the feedback and owns the long press.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
    private final Context mContext;
    /**
     * Stored by reference, not copied. The caller's later removals are visible here, so the caller
     * has to notify the adapter after changing the list.
     */
    private final List<SoundListItem> mData;

    public RecyclerViewAdapter(Context mContext, List<SoundListItem> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sound_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Listeners are set again on every bind because recycled cells are reused for other
        // positions. Each listener captures the item bound at that moment.
        final SoundListItem sound = mData.get(position);
        holder.title.setText(sound.getSoundTitle());
        holder.image.setImageResource(sound.getSoundImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is a single shared instance, so starting this sound releases whatever
                // was playing before.
                MyMediaPlayer.getInstance(mContext).playSound(sound.getSoundFile());
            }
        });
        // Taking the long press here keeps its release from also counting as a tap that plays.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.sound_title);
            image = itemView.findViewById(R.id.sound_image);
        }
    }
}
