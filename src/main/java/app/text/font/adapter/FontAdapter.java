package app.text.font.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The text dialog's font grid. Not written yet: it only compiles.
 */
public class FontAdapter extends ArrayAdapter<String> {
    public FontAdapter(Context context, String[] fontNames) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
    }
}
