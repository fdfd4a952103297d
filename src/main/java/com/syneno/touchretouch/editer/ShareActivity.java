/*
 * The screen after saving a picture. onCreate adds the banner, installs an empty VM policy, finds
 * the preview image and then calls initViews, which shows EditorState.savedBitmap and wires both
 * buttons to this activity's onClick. The back arrow and the system back key both start
 * MainActivity and finish this screen. Share sends EditorState.imagePath as a file URI, together
 * with EditorState.shareText, through an app chooser.
 */
package com.syneno.touchretouch.editer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syneno.touchretouch.activity.MainActivity;
import com.syneno.touchretouch.view.EditorState;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import java.io.File;

/**
 * Shows the finished bitmap from EditorState and shares the file at EditorState.imagePath.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Found in onCreate before initViews runs, because initViews uses it and would otherwise throw
     * a NullPointerException.
     */
    ImageView previewImage;
    ImageView backButton;
    ImageView shareButton;

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.ic_back);
        backButton.setOnClickListener(this);
        previewImage.setImageBitmap(EditorState.savedBitmap);
        shareButton = (ImageView) findViewById(R.id.iv_Share_More);
        shareButton.setOnClickListener(this);
    }

    /**
     * Creates a banner with the resource unit id and adaptive size, then adds it to
     * banner_container. The size is set before loadAd.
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
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * for example, 720 pixels at density 2.0 gives 360.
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
        Intent activitychange = new Intent(ShareActivity.this, MainActivity.class);
        startActivity(activitychange);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the share button both send their clicks here, and the view id tells
        // them apart.
        switch (v.getId()) {
            case R.id.ic_back:
                Intent backact = new Intent(ShareActivity.this, MainActivity.class);
                startActivity(backact);
                finish();
                break;
            case R.id.iv_Share_More:

                Intent sharing = new Intent(Intent.ACTION_SEND);
                // Any app that accepts images can appear in the chooser. Receivers may use or
                // ignore the text extra.
                sharing.setType("image/*");
                sharing.putExtra(Intent.EXTRA_TEXT, EditorState.shareText);
                // The file URI can leave the app only because onCreate replaced the VM policy with
                // an empty one.
                sharing.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditorState.imagePath)));
                startActivity(Intent.createChooser(sharing, "Share Image using"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        loadBannerAd();

        // The builder has no checks enabled, so this policy drops the platform's default file-URI
        // exposure check for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        previewImage = (ImageView) findViewById(R.id.finalimg);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
