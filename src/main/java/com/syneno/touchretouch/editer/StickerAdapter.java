package com.syneno.touchretouch.editer;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The sticker dialog's grid. Not written yet: it only compiles.
 */
public class StickerAdapter extends ArrayAdapter<Integer> {
    public StickerAdapter(Context context, ArrayList<Integer> stickers) {
        super(context, android.R.layout.simple_list_item_1, stickers);
    }
}
