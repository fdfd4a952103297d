/*
 * Lists the pictures the app has saved. When reading storage is allowed, it refills the shared
 * EditorState.creations list from the album folder, sorts it, and binds it to a grid through
 * CreationAdapter; if the list is empty it shows a placeholder image instead. On Android 6 and
 * later, loading waits for the read-storage permission, and the grant handler recreates the
 * activity so onCreate runs again and loads. A banner ad sized to the screen width is added at the
 * start of onCreate.
 */
package com.syneno.touchretouch.editer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.creation.gallery.adapter.CreationAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syneno.touchretouch.activity.MainActivity;
import com.syneno.touchretouch.view.EditorState;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import java.io.File;
import java.util.Collections;

public class MyWork extends Activity implements CreationAdapter.CreationListener {

    private ImageView backButton;
    private GridView creationGrid;
    private ImageView emptyImage;
    CreationAdapter adapter;

    /**
     * Empties the shared list before EditorState.loadFiles reads the folder, so entries left from
     * an earlier visit are dropped.
     */
    private void loadCreations() {

        EditorState.creations.clear();

        // The folder is the external storage root followed by EditorState.albumFolder, with a
        // trailing slash.
        File parentFile = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/" + EditorState.albumFolder + "/");

        EditorState.loadFiles(parentFile);
    }

    /**
     * Builds the banner in code, gives it the unit id from resources and a size, and adds it to
     * banner_container. With this ads library the size must be set before loadAd.
     */
    public void loadBannerAd() {
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.banner_container);

        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.bannerid));

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    /**
     * The adaptive banner expects a width in density-independent units. For example, 1080 pixels
     * at density 2.75 gives 392.7, which is truncated to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // The system back key starts MainActivity and then finishes this screen, while the
        // on-screen back arrow only finishes it.
        Intent activitychange = new Intent(MyWork.this, MainActivity.class);
        startActivity(activitychange);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myworkactivity);

        loadBannerAd();

        requestStoragePermission();

        emptyImage = (ImageView) findViewById(R.id.novideoimg);

        creationGrid = (GridView) findViewById(R.id.lv_my_creation);
        // This check runs after requestStoragePermission, so it sees a freshly loaded list only
        // when permission was already granted. Otherwise it sees whatever the shared list held
        // before.
        if (EditorState.creations.size() <= 0) {
            emptyImage.setVisibility(View.VISIBLE);
            creationGrid.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            creationGrid.setVisibility(View.VISIBLE);
        }

        // The entries are path Strings. Sorting puts them in natural String order and reversing
        // turns that into descending order, so "a.jpg, c.jpg, b.jpg" becomes "c.jpg, b.jpg,
        // a.jpg".
        Collections.sort(EditorState.creations);
        Collections.reverse(EditorState.creations);

        adapter = new CreationAdapter(this, EditorState.creations);

        creationGrid.setAdapter(adapter);
        backButton = (ImageView) findViewById(R.id.Iv_back_creation);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // This only asks the VM to collect garbage, and the runtime is free to ignore the request.
        System.gc();
        super.onDestroy();
    }

    private void requestStoragePermission() {

        // Runtime permission checks exist only from API 23. Below that, the permission granted at
        // install is enough, so the list loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadCreations();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 45 identifies this permission request. The list is not reloaded in
                // this call, but in onRequestPermissionsResult once it is granted.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 45);
            }
        } else {
            // Pre-Marshmallow
            loadCreations();
        }
    }

    /**
     * Once reading storage is granted (request 45), the screen is built again, which now loads
     * and shows the saved pictures.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was cancelled, and the length check keeps
        // it from being indexed.
        if (requestCode == 45 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    /**
     * Finishes the activity it was given, which returns to the screen below without starting
     * MainActivity.
     */
    class BackClickListener implements View.OnClickListener {
        final MyWork activity;

        BackClickListener(MyWork activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
