/*
 * Home screen that loads a banner and an interstitial ad and sends four buttons to the camera
 * screen, a gallery pick, MyWork and an external web page. A gallery pick comes back through
 * onActivityResult with request code 3. It is turned into a file path and handed to EraserActivity
 * as the imagepath extra. On startup a permission chain runs, camera then read storage then write
 * storage, in which each grant asks for the next missing permission and any denial closes the
 * screen. Permission codes and activity result codes are separate, so the shared numbers 1 and 3
 * do not collide.
 */
package com.syneno.touchretouch.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.syneno.touchretouch.editer.MyWork;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so every instance of this activity shares it, and it outlives recreation within the
     * same process.
     */
    private static Uri pendingUri;
    private ImageView cameraButton;
    /**
     * Loaded in onCreate and reloaded after each close, so isLoaded is checked before every show.
     */
    InterstitialAd interstitialAd;
    private ImageView libraryButton;
    private ImageView rateButton;
    private ImageView myWorkButton;

    /**
     * Reads the _data column of the first row. With no cursor it falls back to the URI's own path.
     * A provider that gives no such column or row (most pickers on recent versions) only hands out
     * the picture's bytes, so those are copied to the cache and the copy's path is returned.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // getColumnIndex gives -1 when the provider has no _data column, and moveToFirst is
            // false for an empty result. Either case falls through to the copy.
            int column = cursor.getColumnIndex("_data");
            if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                return cursor.getString(column);
            }
        } finally {
            // The cursor is closed on both the early return and the fall-through.
            cursor.close();
        }
        // The copy always has the same name in the app cache, so each pick overwrites the previous
        // one.
        File copy = new File(getCacheDir(), "picked");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop, and
            // try-with-resources then closes both streams.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // If the copy fails, the URI's own path is returned instead.
            return uri.getPath();
        }
    }

    private AdSize createAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Converts pixels to dp and truncates: 1080 px at density 2.75 gives 392.7, so the width
        // is 392 dp.
        int adWidth = (int) (((float) displayMetrics.widthPixels) / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void loadBannerAd() {

        RelativeLayout relativeLayout = findViewById(R.id.banner_container);

        // The unit id and the size are both set before loadAd, because the ads SDK needs them
        // before it can load.
        AdView adView = new AdView(this);

        adView.setAdUnitId(getResources().getString(R.string.bannerid));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(createAdSize());
        adView.loadAd(adRequest);
        relativeLayout.addView(adView);
    }

    /**
     * Request 3 is the gallery pick. Request 1 reads the stored pendingUri, not
     * the result intent. Other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick, or any result other than RESULT_OK, does nothing here beyond the super
        // call.
        if (resultCode == RESULT_OK) {
            if (requestCode != 1) {
                if (requestCode == 3) {
                    // The picked image's URI comes from the result intent's data and is kept in
                    // the static field.
                    pendingUri = intent.getData();
                    Intent eraserIntent = new Intent(getApplicationContext(), EraserActivity.class);
                    eraserIntent.putExtra("imagepath", getPathFromUri(pendingUri));
                    startActivity(eraserIntent);
                    // This screen is finished, so it is not left on the back stack behind the
                    // editor.
                    finish();
                }
            } else {
                // pendingUri must already be set here, or getPath throws. Its path is wrapped back
                // into a file URI and passed on unchanged.
                pendingUri = Uri.fromFile(new File(pendingUri.getPath()));
                Intent eraserIntent = new Intent(getApplicationContext(), EraserActivity.class);
                eraserIntent.putExtra("imagepath", pendingUri.getPath());
                startActivity(eraserIntent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cameraButton:
                // The camera screen starts first, and a loaded interstitial then shows over it.
                startActivity(new Intent(this, CameraPreviewActivity.class));
                if (this.interstitialAd.isLoaded())
                    this.interstitialAd.show();
                return;
            case R.id.libraryButton:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // Request code 3 is matched in onActivityResult.
                startActivityForResult(intent, 3);
                return;
            case R.id.mywork:
                startActivity(new Intent(this, MyWork.class));
                // Unlike the camera case, this screen is finished, so it is not kept behind
                // MyWork.
                finish();
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                return;
            case R.id.rateus:
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                // Opens a fixed web page in whatever app handles ACTION_VIEW for it. startActivity
                // throws if no such app exists.
                intent1.setData(Uri.parse("https://docs.example/document/d/app-policy/edit"));
                startActivity(intent1);
                return;
            default:
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // The completion listener is empty, and the ads below are requested without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus status) {

            }
        });

        loadBannerAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        // The first interstitial is requested at startup. Until it finishes loading, isLoaded is
        // false and button taps show no ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // load the next interstitial
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        cameraButton = (ImageView) findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(this);
        rateButton = (ImageView) findViewById(R.id.rateus);
        rateButton.setOnClickListener(this);
        myWorkButton = (ImageView) findViewById(R.id.mywork);
        myWorkButton.setOnClickListener(this);
        libraryButton = (ImageView) findViewById(R.id.libraryButton);
        libraryButton.setOnClickListener(this);
        // Request code 1 starts the permission chain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Continues the chain started in onCreate. An empty grantResults, as from a cancelled request,
     * counts as a denial and finishes the screen. Example: camera is granted under code 1 and read
     * storage is missing, so code 2 asks for it. That is granted and write storage is missing, so
     * code 3 asks for it; it is denied there, so the screen finishes. If the next permission is
     * already held, the chain ends at that step, and later permissions are not asked for.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            if (requestCode == 2) {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                }
            } else if (requestCode == 3 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                finish();
            }
        } else if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
    }
}
