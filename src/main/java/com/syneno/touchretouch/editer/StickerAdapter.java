/*
 * Builds the sticker grid's cells as bare ImageViews: a cell is made and sized only when the grid
 * has none to reuse, and every call then sets the drawable for its position.
 */
package com.syneno.touchretouch.editer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The sticker dialog's grid: one image for each drawable id in the list, in its order.
 */
public class StickerAdapter extends ArrayAdapter<Integer> {
    /**
     * Height of a cell, in dp.
     */
    private static final int CELL_HEIGHT = 64;

    public StickerAdapter(Context context, ArrayList<Integer> stickers) {
        // The layout id 0 is never inflated, as getView makes its own views instead of calling
        // super.getView.
        super(context, 0, stickers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            float density = getContext().getResources().getDisplayMetrics().density;
            // Sizes are dp times density: at density 2 a cell is 128 px high with 8 px padding.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (CELL_HEIGHT * density)));
            int padding = (int) (4 * density);
            imageView.setPadding(padding, padding, padding, padding);
        }
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
