package app.text.font.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The text dialog's font grid: each font's name, without its extension, shown in that font. The
 * names are asset file names; each typeface is loaded once, here.
 */
public class FontAdapter extends ArrayAdapter<String> {
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontNames) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
        typefaces = new Typeface[fontNames.length];
        for (int i = 0; i < fontNames.length; i++) {
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontNames[i]);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        String name = getItem(position);
        textView.setText(name.substring(0, name.lastIndexOf('.')));
        textView.setTypeface(typefaces[position]);
        textView.setTextColor(Color.WHITE);
        return textView;
    }
}
