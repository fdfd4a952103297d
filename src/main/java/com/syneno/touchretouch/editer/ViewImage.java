/*
 * Shows one saved picture, chosen from EditorState.creations by the int extra "val", and lets the
 * user delete it or share a PNG copy. Delete removes the file, broadcasts a media scan for its
 * path, then starts MyWork and finishes. Share re-encodes the bitmap decoded in onCreate into
 * temp/temp.png under external storage and sends that file through a chooser. The system back key
 * also starts MyWork rather than simply finishing.
 */
package com.syneno.touchretouch.editer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syneno.touchretouch.view.EditorState;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;

public class ViewImage extends AppCompatActivity {

    /**
     * Asks the media scanner to recheck this path; after a delete, this lets the media store drop
     * its entry for the file.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        Uri contentUri = Uri.fromFile(photo);

        mediaScanIntent.setData(contentUri);

        sendBroadcast(mediaScanIntent);

    }

    /**
     * Same banner setup as the other screens: resource unit id, an adaptive size set before
     * loadAd, and the result added to banner_container.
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
     * Divides the pixel width by the density to get the dp width the adaptive banner needs; for
     * example, 1440 pixels at density 3.5 gives 411 after truncation.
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
        Intent activitychange = new Intent(ViewImage.this, MyWork.class);
        startActivity(activitychange);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        loadBannerAd();

        // As on the share screen, sharing hands on a file URI, which the platform refuses to let
        // leave the app unless its VM policy is reset; My Work can open this screen first.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // If the extra is missing the default is 1, not 0. Any position outside the list makes get
        // throw IndexOutOfBoundsException.
        int pos = getIntent().getIntExtra("val", 1);
        ((ImageView) findViewById(R.id.iv_image))
                .setImageURI(Uri.parse(EditorState.creations.get(pos)));

        // Parsing the entry and turning it back into a String leaves it as given, so decodeFile
        // reads it as a plain path. If decoding fails, bitmap is null, compress in the share
        // handler throws, and the catch shows the toast.
        final Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(Uri.parse(EditorState.creations.get(pos))));

        // Built from the same entry as the bitmap, so delete acts on the file being shown.
        File filetodelete = new File(String.valueOf(Uri.parse(EditorState.creations.get(pos))));

        ImageView share = (ImageView) findViewById(R.id.imgShare);

        ((ImageView) findViewById(R.id.imgDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of delete is not checked, so the scan and the return to MyWork run
                // either way.
                filetodelete.delete();
                ViewImage.this.scanMediaFile(filetodelete);
                Intent intent = new Intent(ViewImage.this, MyWork.class);
                ViewImage.this.startActivity(intent);
                ViewImage.this.finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mkdirs creates temp under the external storage root when it is missing, and
                // simply returns false when it already exists.
                File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/temp/");
                file.mkdirs();
                // The name never changes, so each share overwrites the copy written by the
                // previous one.
                File tempFile = new File(file, "temp.png");
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");

                    // try-with-resources closes the stream before the intent is sent, so the file
                    // is complete. The quality argument 100 has no effect on lossless PNG output.
                    try (FileOutputStream out = new FileOutputStream(tempFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }

                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
                    ViewImage.this.startActivity(Intent.createChooser(intent, "temp"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ViewImage.this, "Could not share this picture", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
