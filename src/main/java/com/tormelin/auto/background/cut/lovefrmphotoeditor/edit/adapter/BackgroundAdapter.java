/*
 * Shows each drawable id from the caller's list as a square, padded, centre-cropped image in a
 * RecyclerView. Taps are reported by adapter position to an optional listener. onCreateViewHolder
 * builds the view and its click handling once per holder, and onBindViewHolder only swaps the
 * image.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The strip of frame thumbnails. A tap reports the item's position, which indexes the same list
 * the caller passed in.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Given in dp and turned into pixels with the screen density; at density 2.0 an item is 160 px
     * square with 8 px padding.
     */
    private static final int ITEM_SIZE_DP = 80;
    private static final int ITEM_PADDING_DP = 4;

    private final Context context;
    /**
     * Kept by reference, not copied, so the caller's later edits to the list change what is shown.
     */
    private final ArrayList<Integer> drawableIds;
    /**
     * May stay null; taps are then ignored.
     */
    private OverlayClickLisner overlayClickListener;

    public interface OverlayClickLisner {
        void onItemClick(int position);
    }

    public BackgroundAdapter(Context context, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public void setOverlayClickListener(OverlayClickLisner overlayClickListener) {
        this.overlayClickListener = overlayClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = this.context.getResources().getDisplayMetrics().density;
        int size = Math.round(ITEM_SIZE_DP * density);
        int padding = Math.round(ITEM_PADDING_DP * density);
        ImageView imageView = new ImageView(this.context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(imageView) {
        };
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the item is bound, so it
                // stays correct after items move; NO_POSITION, seen while the layout is changing,
                // is skipped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && BackgroundAdapter.this.overlayClickListener != null) {
                    BackgroundAdapter.this.overlayClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    /**
     * The cast holds because every holder comes from onCreateViewHolder, whose item view is an
     * ImageView.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(this.drawableIds.get(position));
    }

    @Override
    public int getItemCount() {
        return this.drawableIds.size();
    }
}
