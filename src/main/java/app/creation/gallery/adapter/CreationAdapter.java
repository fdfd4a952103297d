package app.creation.gallery.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syneno.touchretouch.editer.MyWork;
import com.syneno.touchretouch.editer.ViewImage;

import java.util.ArrayList;

/**
 * My Work's grid: a square thumbnail for each saved picture's path. A tap opens the picture in
 * ViewImage, which reads its position from the int extra "val".
 */
public class CreationAdapter extends BaseAdapter {
    /**
     * Implemented by the activity that shows the grid.
     */
    public interface CreationListener {
    }

    private final MyWork activity;
    private final ArrayList<String> paths;
    /**
     * A thumbnail's side: a third of the screen width, as the grid has three columns.
     */
    private final int cellSize;

    public CreationAdapter(MyWork activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
        this.cellSize = activity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView thumbnail = (ImageView) convertView;
        if (thumbnail == null) {
            thumbnail = new ImageView(activity);
            thumbnail.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        thumbnail.setImageBitmap(decodeThumbnail(paths.get(position)));
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewImage.class);
                intent.putExtra("val", position);
                activity.startActivity(intent);
                // ViewImage comes back to a new My Work, which reloads the list.
                activity.finish();
            }
        });
        return thumbnail;
    }

    /**
     * Decodes the picture at the largest power-of-two step down that still covers a cell.
     */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= cellSize && options.outHeight / (options.inSampleSize * 2) >= cellSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
