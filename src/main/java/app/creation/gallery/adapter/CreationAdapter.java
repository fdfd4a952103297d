package app.creation.gallery.adapter;

import android.widget.ArrayAdapter;

import com.syneno.touchretouch.editer.MyWork;

import java.util.ArrayList;

/**
 * My Work's grid. Not written yet: it only compiles.
 */
public class CreationAdapter extends ArrayAdapter<String> {
    public interface CreationListener {
    }

    public CreationAdapter(MyWork activity, ArrayList<String> paths) {
        super(activity, android.R.layout.simple_list_item_1, paths);
    }
}
