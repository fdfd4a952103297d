/*
 * Shows a picture on an erasing canvas and wires the toolbar buttons to that canvas. onCreate
 * reads the "imagepath" extra, and loadBitmap decodes that file downsampled to roughly 1024 px and
 * turned upright by its EXIF orientation. onCreate then scales the bitmap to fit between the top
 * and bottom bars and hands it to a new EraseCanvasView. initViews must run after the canvas
 * exists, because it reads the canvas's undo history. onClick then routes each tap to a canvas
 * mode, brush size, undo/redo, mirror or background change, and the Next button stores the canvas
 * result in EditorState.sourceBitmap before starting Image_Edite.
 */
package com.syneno.touchretouch.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.touchretouch.editer.Image_Edite;
import com.syneno.touchretouch.view.EditorState;
import com.syneno.touchretouch.view.EraseCanvasView;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EraserActivity extends Activity implements View.OnClickListener {
    /**
     * Public static copy of the last index recorded by setBackgroundStyle, so it stays readable by
     * other classes after this activity finishes.
     */
    public static int lastBackgroundIndex;
    private ContentResolver mContentResolver;
    RelativeLayout mainLayout;
    EraseCanvasView eraseCanvas;
    ImageView backButton;
    ImageView colorButton;
    /**
     * Position in the background cycle driven by the color button, from 0 to 17; onClick wraps 17
     * back to 0.
     */
    int backgroundIndex = 0;
    /**
     * Bar heights in pixels, set in onCreate from 60 dp and 110 dp; their sum is subtracted from
     * the screen height to get availableHeight.
     */
    int topBarHeight;
    int bottomBarHeight;
    InterstitialAd mInterstitialAd;
    RelativeLayout eraserLayout;
    RelativeLayout magicWandLayout;
    // Toolbar A
    ImageView eraseButton;
    ImageView magicButton;
    ImageView mirrorButton;
    ImageView positionButton;
    // Toolbar B - Erase
    ImageView eraseSubButton;
    ImageView unEraseSubButton;
    // Brush Sizes
    ImageView brushSize1Button;
    ImageView brushSize2Button;
    ImageView brushSize3Button;
    ImageView brushSize4Button;
    // Toolbar B - Magic
    ImageView magicRemoveButton;
    ImageView magicRestoreButton;
    // Magic Seekbar
    SeekBar magicSeekBar;
    // Tool Tip Overlay/Popup
    ImageView overlayPopup;
    ImageView popupImage;
    /**
     * Each hint flag turns true only when its 2-second popup is hidden, so a hint shows once per
     * activity instance, though repeated taps within those 2 seconds show it again.
     */
    boolean hasShownEraseHint = false;
    boolean hasShownMagicHint = false;
    boolean hasShownRestoreHint = false;
    boolean hasShownUnEraseHint = false;
    // Next Button
    ImageView nextButton;
    private String imagePath;
    private Intent intent;
    private Bitmap image;
    /**
     * Fit values set once in onCreate: both ratios are height divided by width, and scaledWidth by
     * scaledHeight is the picture size given to the canvas.
     */
    double imageRatio;
    int screenWidth;
    int availableHeight;
    double screenAspectRatio;
    int scaledHeight;
    int scaledWidth;
    // Undo and Redo
    ImageView undoButton;
    ImageView redoButton;
    // Layout scaling
    double density;

    // Load image from uri, downsample it, handle exif rotation, then convert to bitmap
    private Bitmap loadBitmap(String url) {
        Bitmap tmp_bitmap = null;
        Uri uri = getFileUri(url);
        try {
            InputStream is = mContentResolver.openInputStream(uri);
            BitmapFactory.Options dbo = new BitmapFactory.Options();

            // Bounds pass: with inJustDecodeBounds set, decodeStream fills only outWidth and
            // outHeight and returns no pixels, so the stream is closed and reopened for the real
            // decode.
            dbo.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, dbo);

            is.close();

            int rotatedWidth, rotatedHeight;

            // inSampleSize is 2 raised to the rounded base-0.5 log of scale. For 4000x3000, scale
            // is 1024/4000 = 0.256, the log ratio is about 1.97, which rounds to 2, so size is 4
            // and the decode yields 1000x750. Rounding can leave the result above 1024: at 1400 px
            // the ratio is about 0.45, which rounds to 0, so size stays 1.
            int MAX_SIZE = 1024;
            int size = 1;
            if (dbo.outHeight > MAX_SIZE || dbo.outWidth > MAX_SIZE) {
                double scale = (double) MAX_SIZE
                        / Math.max((double) dbo.outHeight, (double) dbo.outWidth);
                size = (int) Math.pow(2,
                        (int) Math.round(Math.log(scale) / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = size;
            is = mContentResolver.openInputStream(uri);
            tmp_bitmap = BitmapFactory.decodeStream(is, null, o2);
            is.close();

            // outWidth and outHeight now hold the sampled size, so the whole sampled bitmap goes
            // through the EXIF matrix. createBitmap sizes its output from the transformed bounds,
            // so a 90-degree turn swaps width and height, and filtering is on.
            rotatedWidth = o2.outWidth;
            rotatedHeight = o2.outHeight;

            Matrix mtx = getExifMatrix(url);
            Bitmap decoded = Bitmap.createBitmap(tmp_bitmap, 0, 0, rotatedWidth, rotatedHeight, mtx, true);

            return decoded;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a missing file, ends here with null, which onCreate checks.
        return null;
    }

    /**
     * Builds a file Uri from a plain path so that the ContentResolver can open it as an ordinary
     * file.
     */
    private Uri getFileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    // Create transform matrix from exif data
    private Matrix getExifMatrix(String path) {
        // The matrix starts as the identity, so ORIENTATION_NORMAL, a missing tag (which defaults
        // to normal), an unlisted value or a failed EXIF read all leave the picture unchanged.
        Matrix mtx = new Matrix();
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Cases that combine a flip with a rotation set the rotation first and add the mirror
            // with postScale. createBitmap shifts the transformed image back into view, so
            // rotating about the origin is enough.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    mtx.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mtx.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    mtx.setRotate(180);
                    mtx.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    mtx.setRotate(90);
                    mtx.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mtx.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    mtx.setRotate(-90);
                    mtx.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mtx.setRotate(-90);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mtx;
    }

    private AdSize createAdSize() {
        // Adaptive banners take a width in dp, so the pixel width is divided by density; for
        // example, 1080 px at density 2.75 gives 392 dp after truncation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float adWidthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Styles 0, 1 and 2 set the layout background, give the color button its own drawable and
     * record the index inside the case. Styles 3 to 17 only set a drawable background inside the
     * switch, and the block after the switch records them.
     */
    public void setBackgroundStyle(int style) {
        switch (style) {
            case 0:
                mainLayout.setBackgroundResource(R.drawable.bg);
                colorButton.setBackgroundResource(R.drawable.white_drawable);
                backgroundIndex = style;
                lastBackgroundIndex = backgroundIndex;
                break;
            case 1:
                mainLayout.setBackgroundColor(Color.WHITE);
                colorButton.setBackgroundResource(R.drawable.black_drawable);
                backgroundIndex = style;
                lastBackgroundIndex = backgroundIndex;
                break;
            case 2:
                mainLayout.setBackgroundColor(Color.BLACK);
                colorButton.setBackgroundResource(R.drawable.transparent_drawable);
                backgroundIndex = style;
                lastBackgroundIndex = backgroundIndex;
                break;
            case 3:
                mainLayout.setBackgroundResource(R.drawable.b1);
                break;
            case 4:
                mainLayout.setBackgroundResource(R.drawable.b2);
                break;
            case 5:
                mainLayout.setBackgroundResource(R.drawable.b3);
                break;
            case 6:
                mainLayout.setBackgroundResource(R.drawable.b4);
                break;
            case 7:
                mainLayout.setBackgroundResource(R.drawable.b5);
                break;
            case 8:
                mainLayout.setBackgroundResource(R.drawable.b6);
                break;
            case 9:
                mainLayout.setBackgroundResource(R.drawable.b7);
                break;
            case 10:
                mainLayout.setBackgroundResource(R.drawable.b8);
                break;
            case 11:
                mainLayout.setBackgroundResource(R.drawable.b9);
                break;
            case 12:
                mainLayout.setBackgroundResource(R.drawable.b10);
                break;
            case 13:
                mainLayout.setBackgroundResource(R.drawable.b11);
                break;
            case 14:
                mainLayout.setBackgroundResource(R.drawable.b12);
                break;
            case 15:
                mainLayout.setBackgroundResource(R.drawable.b13);
                break;
            case 16:
                mainLayout.setBackgroundResource(R.drawable.b14);
                break;
            case 17:
                mainLayout.setBackgroundResource(R.drawable.b15);
                break;
            default:
                // Unknown style: only remember the index, leave the backgrounds as they are
                backgroundIndex = style;
                lastBackgroundIndex = backgroundIndex;
                return;
        }
        // Only styles 3 to 17 reach this with style above 2, because the default case returns
        // early. All of them get the black button drawable here.
        if (style > 2) {
            colorButton.setBackgroundResource(R.drawable.black_drawable);
            backgroundIndex = style;
            lastBackgroundIndex = backgroundIndex;
        }
    }

    public void initBannerAd() {
        // The banner is built in code and added to banner_container, taking its unit id from the
        // bannerid string resource and its size from createAdSize.
        RelativeLayout mContainer = (RelativeLayout) findViewById(R.id.banner_container);
        AdView mAdView = new AdView(this);
        String bannerId = this.getResources().getString(R.string.bannerid);
        mAdView.setAdUnitId(bannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdSize(createAdSize());
        mAdView.loadAd(adRequest);
        mContainer.addView(mAdView);
    }

    public void initViews() {

        // Store reference to Toolbar A buttons
        eraseButton = (ImageView) findViewById(R.id.eraseButton);
        eraseButton.setOnClickListener(this);
        magicButton = (ImageView) findViewById(R.id.magicButton);
        magicButton.setOnClickListener(this);
        mirrorButton = (ImageView) findViewById(R.id.mirrorButton);
        mirrorButton.setOnClickListener(this);
        positionButton = (ImageView) findViewById(R.id.positionButton);
        positionButton.setOnClickListener(this);

        // Setup click listeners for Erase sub buttons
        eraseSubButton = (ImageView) findViewById(R.id.erase_sub_button);
        eraseSubButton.setOnClickListener(this);
        unEraseSubButton = (ImageView) findViewById(R.id.unerase_sub_button);
        unEraseSubButton.setOnClickListener(this);

        // Setup click listeners for Brush Sizes
        brushSize1Button = (ImageView) findViewById(R.id.brush_size_1_button);
        brushSize1Button.setOnClickListener(this);
        brushSize2Button = (ImageView) findViewById(R.id.brush_size_2_button);
        brushSize2Button.setOnClickListener(this);
        brushSize3Button = (ImageView) findViewById(R.id.brush_size_3_button);
        brushSize3Button.setOnClickListener(this);
        brushSize4Button = (ImageView) findViewById(R.id.brush_size_4_button);
        brushSize4Button.setOnClickListener(this);

        // Tool Tip Overlay/Popup
        overlayPopup = (ImageView) findViewById(R.id.overlayPopup);
        // The overlay starts visible and stays until it is tapped, which onClick handles by hiding
        // it.
        overlayPopup.setVisibility(View.VISIBLE);
        overlayPopup.setOnClickListener(this);
        popupImage = (ImageView) findViewById(R.id.magicPopup);

        // Magic Seekbar
        magicSeekBar = (SeekBar) findViewById(R.id.magic_seekbar);
        // The slider starts at 15, but the canvas threshold is set only when tracking stops or
        // when resetMagicThreshold sets it to 0.
        magicSeekBar.setProgress(15);
        magicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The threshold is applied only when the finger lifts, not on every progress
                // change. The magic pass is then rerun for whichever magic mode is active; in
                // other modes only the threshold is stored, though the canvas is still refreshed.
                int p = seekBar.getProgress();
                eraseCanvas.setMagicThreshold(p);

                if (eraseCanvas.getMode() == EraseCanvasView.MODE_MAGIC_REMOVE) {
                    eraseCanvas.applyMagicRemove();
                } else if (eraseCanvas.getMode() == EraseCanvasView.MODE_MAGIC_RESTORE) {
                    eraseCanvas.applyMagicRestore();
                }
                eraseCanvas.refreshCanvas();
            }
        });

        // Setup click listeners for Magic Modes
        magicRemoveButton = (ImageView) findViewById(R.id.magic_remove_button);
        magicRemoveButton.setOnClickListener(this);
        magicRestoreButton = (ImageView) findViewById(R.id.magic_restore_button);
        magicRestoreButton.setOnClickListener(this);

        nextButton = (ImageView) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);


        undoButton = (ImageView) findViewById(R.id.undoButton);
        undoButton.setOnClickListener(this);
        redoButton = (ImageView) findViewById(R.id.redoButton);
        redoButton.setOnClickListener(this);
        // These read eraseCanvas, so initViews has to run after the canvas is created in onCreate.
        updateUndoState();
        updateRedoState();

        // Store reference to Erase option layout
        eraserLayout = (RelativeLayout) findViewById(R.id.eraser_layout);

        // Store reference to Magic Wand option layout
        magicWandLayout = (RelativeLayout) findViewById(R.id.magicWand_layout);

        // Select erase button by default
        eraseButton.setSelected(true);
        // setBackgroundStyle uses colorButton for styles 0 to 17, so it depends on this lookup
        // having run.
        colorButton = (ImageView) findViewById(R.id.colorButton);
        colorButton.setOnClickListener(this);
    }

    public void deselectBrushSizes() {
        // Clears all four brush-size buttons so that the caller can select exactly one.
        brushSize1Button.setSelected(false);
        brushSize2Button.setSelected(false);
        brushSize3Button.setSelected(false);
        brushSize4Button.setSelected(false);
    }

    public void deselectToolButtons() {
        // Clears every Toolbar A button; the caller then selects the tool it switched to.
        eraseButton.setSelected(false);
        magicButton.setSelected(false);
        mirrorButton.setSelected(false);
        positionButton.setSelected(false);
    }

    public void resetMagicThreshold() {
        // Sets both the slider and the canvas threshold to 0, so a newly chosen magic mode starts
        // from the lowest threshold.
        magicSeekBar.setProgress(0);
        eraseCanvas.setMagicThreshold(0);
    }

    public void deselectEraseButtons() {
        // Clears both erase sub-buttons before one is reselected.
        eraseSubButton.setSelected(false);
        unEraseSubButton.setSelected(false);
    }

    public void deselectMagicButtons() {
        // Clears both magic sub-buttons before one is reselected.
        magicRemoveButton.setSelected(false);
        magicRestoreButton.setSelected(false);
    }


    @Override
    public void onBackPressed() {
        // Back explicitly starts MainActivity and finishes this activity. onCreate also calls this
        // to leave when the picture can't be loaded.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    // Main button pressed
    @Override
    public void onClick(View v) {
        // Undo and redo buttons are refreshed from the canvas history before each tap is handled,
        // so any history change since the last tap shows up.
        updateUndoState();
        updateRedoState();
        switch (v.getId()) {
            case R.id.colorButton:
                // Cycles 0, 1, … 17 and then back to 0; for example, at 2 the next tap sets 3, and
                // at 17 it sets 0.
                if (backgroundIndex == 17) {
                    backgroundIndex = 0;
                    setBackgroundStyle(backgroundIndex);
                } else {
                    setBackgroundStyle(backgroundIndex + 1);

                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.nextButton:

                // The canvas result is passed through the static EditorState.sourceBitmap field
                // rather than through the intent, and it is stored before Image_Edite starts.
                EditorState.sourceBitmap = eraseCanvas.getResultBitmap();

                Intent intent = new Intent(EraserActivity.this, Image_Edite.class);
                startActivity(intent);
                finish();

                // The interstitial is shown only if it has finished loading; otherwise the tap
                // simply moves on.
                if (this.mInterstitialAd.isLoaded()) {
                    this.mInterstitialAd.show();
                }

                break;
            case R.id.eraseButton:
                // Tapping the erase tool toggles its option panel and always hides the magic
                // panel. Each tap reselects erase mode and the Erase sub-button.
                eraseCanvas.setMode(EraseCanvasView.MODE_ERASE);
                if (eraserLayout.getVisibility() == View.VISIBLE) {
                    eraserLayout.setVisibility(View.GONE);
                } else {
                    eraserLayout.setVisibility(View.VISIBLE);
                }
                magicWandLayout.setVisibility(View.GONE);
                deselectToolButtons();
                deselectEraseButtons();
                eraseSubButton.setSelected(true);
                eraseButton.setSelected(true);
                if (!hasShownEraseHint) {
                    popupImage.setImageResource(R.drawable.erase_description_remove);
                    popupImage.setVisibility(View.VISIBLE);
                    // The Handler is bound to the main thread's looper here, so the hint is hidden
                    // on the UI thread after 2000 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupImage.setVisibility(View.GONE);
                            hasShownEraseHint = true;
                        }
                    }, 2000);
                }
                break;
            case R.id.magicButton:
                // Uses the same toggle pattern as the erase tool, and each tap also sets the
                // threshold back to 0.
                eraseCanvas.setMode(EraseCanvasView.MODE_MAGIC_REMOVE);
                if (magicWandLayout.getVisibility() == View.VISIBLE) {
                    magicWandLayout.setVisibility(View.GONE);
                } else {
                    magicWandLayout.setVisibility(View.VISIBLE);
                }
                eraserLayout.setVisibility(View.GONE);
                deselectToolButtons();
                deselectMagicButtons();
                resetMagicThreshold();
                magicRemoveButton.setSelected(true);
                magicButton.setSelected(true);
                if (!hasShownMagicHint) {
                    popupImage.setImageResource(R.drawable.magic_description_remove);
                    popupImage.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupImage.setVisibility(View.GONE);
                            hasShownMagicHint = true;
                        }
                    }, 2000);
                }
                break;
            case R.id.mirrorButton:
                // Mirror hides both option panels and calls the canvas, but it changes neither the
                // mode nor which tool button is selected.
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                eraseCanvas.mirror();
                break;
            case R.id.positionButton:
                // Position mode hides both option panels and selects only the position tool
                // button.
                eraseCanvas.setMode(EraseCanvasView.MODE_POSITION);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                deselectToolButtons();
                positionButton.setSelected(true);
                break;
            case R.id.redoButton:
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                // Both buttons are refreshed again after redo, because the history has just
                // changed.
                eraseCanvas.redo();
                updateUndoState();
                updateRedoState();
                break;
            case R.id.undoButton:
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                eraseCanvas.undo();
                // This inline check gives the same result as updateUndoState.
                if (eraseCanvas.canUndo()) {
                    undoButton.setEnabled(true);
                    undoButton.setAlpha(1f);
                } else {
                    undoButton.setEnabled(false);
                    undoButton.setAlpha(0.3f);
                }
                updateRedoState();
                break;
            case R.id.erase_sub_button:
                // Switches back to erasing without touching panel visibility or the tool buttons.
                eraseCanvas.setMode(EraseCanvasView.MODE_ERASE);
                deselectEraseButtons();
                eraseSubButton.setSelected(true);
                break;
            case R.id.unerase_sub_button:
                eraseCanvas.setMode(EraseCanvasView.MODE_UNERASE);
                deselectEraseButtons();
                unEraseSubButton.setSelected(true);
                if (!hasShownUnEraseHint) {
                    popupImage.setImageResource(R.drawable.erase_description_restore);
                    popupImage.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupImage.setVisibility(View.GONE);
                            hasShownUnEraseHint = true;
                        }
                    }, 2000);
                }
                break;
            case R.id.brush_size_1_button:
                deselectBrushSizes();
                // Brush buttons 1 to 4 map to eraser offsets 40, 60, 80 and 100.
                eraseCanvas.setEraseOffset(40);
                brushSize1Button.setSelected(true);
                break;
            case R.id.brush_size_2_button:
                deselectBrushSizes();
                eraseCanvas.setEraseOffset(60);
                brushSize2Button.setSelected(true);
                break;
            case R.id.brush_size_3_button:
                deselectBrushSizes();
                eraseCanvas.setEraseOffset(80);
                brushSize3Button.setSelected(true);
                break;
            case R.id.brush_size_4_button:
                deselectBrushSizes();
                eraseCanvas.setEraseOffset(100);
                brushSize4Button.setSelected(true);
                break;
            case R.id.magic_remove_button:
                deselectMagicButtons();
                magicRemoveButton.setSelected(true);
                eraseCanvas.setMode(EraseCanvasView.MODE_MAGIC_REMOVE);
                // Switching magic sub-mode resets the threshold, so the new mode starts from 0.
                resetMagicThreshold();
                break;
            case R.id.magic_restore_button:
                deselectMagicButtons();
                magicRestoreButton.setSelected(true);
                eraseCanvas.setMode(EraseCanvasView.MODE_MAGIC_RESTORE);
                resetMagicThreshold();
                if (!hasShownRestoreHint) {
                    popupImage.setImageResource(R.drawable.magic_description_restore);
                    popupImage.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupImage.setVisibility(View.GONE);
                            hasShownRestoreHint = true;
                        }
                    }, 2000);
                }
                break;
            case R.id.overlayPopup:
                // Tapping the overlay hides it until the activity is recreated.
                overlayPopup.setVisibility(View.GONE);
                break;
        }
    }

    public void updateUndoState() {
        // Enabled buttons are fully opaque; disabled ones are dimmed to 30% alpha and receive no
        // clicks.
        if (eraseCanvas.canUndo()) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1f);
        } else {
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.3f);
        }
    }

    public void updateRedoState() {
        // Same rule as updateUndoState, applied to the redo history.
        if (eraseCanvas.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1f);
        } else {
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.3f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        // Ads are set up before the picture is read, so they are requested even if the picture
        // fails to load and the activity leaves.
        initBannerAd();
        mInterstitialAd = new InterstitialAd(this);
        String strInterstitialID = this.getResources().getString(R.string.inter);
        mInterstitialAd.setAdUnitId(strInterstitialID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // After each close the interstitial loads a new ad, so a later Next tap can show one.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        mContentResolver = getContentResolver();
        intent = getIntent();
        // loadBitmap returns null for any read failure, which the check below handles.
        imagePath = intent.getStringExtra("imagepath");

        image = loadBitmap(imagePath);
        // A picture that can't be read, such as a missing file, goes back home instead.
        if (image == null) {
            Toast.makeText(this, "Could not open this picture", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }

        mainLayout = findViewById(R.id.mainLayout);


        density = this.getResources().getDisplayMetrics().density;
        // Bar heights in dp are converted to pixels. At density 2.0 the bottom bar is 220 px and
        // the top bar 120 px, so a 1080x1920 screen has availableHeight 1920 - 340 = 1580.
        bottomBarHeight = (int) (110 * density);
        topBarHeight = (int) (60 * density);
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        availableHeight = this.getResources().getDisplayMetrics().heightPixels - bottomBarHeight - topBarHeight;
        screenAspectRatio = (double) availableHeight / (double) screenWidth;
        imageRatio = (double) image.getHeight() / (double) image.getWidth();
        // A picture relatively wider than the free area fills the width; otherwise it fills the
        // height, keeping its ratio either way. For example, a 1000x750 picture has ratio 0.75
        // against 1580/1080 ≈ 1.46, so it becomes 1080 wide and 810 high.
        if (imageRatio < screenAspectRatio) {
            scaledWidth = screenWidth;
            scaledHeight = (int) (screenWidth * ((double) image.getHeight() / (double) image.getWidth()));
        } else {
            scaledHeight = availableHeight;
            scaledWidth = (int) (availableHeight * ((double) image.getWidth() / (double) image.getHeight()));
        }
        // The scale is done without bilinear filtering, and the result replaces the loaded bitmap.
        image = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, false);

        // The canvas receives the scaled picture, its scaled size and the size of the free area it
        // is laid out in.
        eraseCanvas = new EraseCanvasView(this, image, scaledWidth, scaledHeight, screenWidth, availableHeight);

        // Size the canvas to the screen area left between the bars
        eraseCanvas.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, availableHeight));
        mainLayout.addView(eraseCanvas);
        // initViews runs last because it reads eraseCanvas for the undo and redo state.
        initViews();
    }

}
