/*
 * Lets the user adjust the colours of EditorState.sourceBitmap with seek bars, one panel per
 * adjustment, and writes a capture of the result back to EditorState. Seek-bar listeners run one
 * of two chains of full-size bitmap passes, and each chain restarts from sourceBitmap.
 * applyPreview serves the hue, saturation, brightness, contrast, glow and lightness bars;
 * applyColorChanges serves the vibrance and red, green and blue bars and also folds in the hue,
 * saturation, brightness, contrast and glow bars. Each pass reads the bitmap field that the
 * previous pass stored, so the passes in a chain must run in their listed order, and the chain
 * that ran last sets the image view. The temperature bar instead puts a colour filter on the image
 * view itself, while footer tabs show one panel at a time and the back and next buttons finish the
 * activity.
 */
package com.syneno.touchretouch.editer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.touchretouch.view.EditorState;
import com.syneno.touchretouch.view.RgbColor;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

public class AdjustingPhoto extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout tempPanel;
    private SeekBar redBar;
    private LinearLayout huePanel;
    /**
     * Combined saturation, hue and vibrance matrix built by applySaturationHue for the colour
     * chain.
     */
    private ColorMatrix saturationMatrix;
    /**
     * Colour-chain bitmap written by applyBrightnessContrast and read by applyGlow.
     */
    private Bitmap hueBitmap;
    private SeekBar blueBar;
    private LinearLayout contPanel;
    private SeekBar greenBar;
    private ImageView satIcon;
    private LinearLayout glowPanel;
    private SeekBar brightBar;
    /**
     * Final preview-chain bitmap, stored by applyLightness and set on the image view.
     */
    private Bitmap tempBitmap;
    private LinearLayout lightPanel;
    private ColorMatrix brightnessMatrix;
    private TextView rgbTextView;
    /**
     * Preview-chain bitmap written by applyContrastFilter and read by applyGlowFilter.
     */
    private Bitmap contrastBitmap;
    private ImageView tempIcon;
    private ImageView rgbIcon;
    private ImageView hueIcon;
    private TextView contTextView;
    private TextView tempTextView;
    private TextView vibranceTextView;
    private SeekBar tempBar;
    /**
     * Preview-chain bitmap written by applySaturation and read by applyContrastFilter.
     */
    private Bitmap satBitmap;
    private ImageView vibranceIcon;
    private TextView glowTextView;
    private TextView brTextView;
    private TextView hueTextView;
    private ImageView lightIcon;
    private ColorMatrix contrastMatrix;
    private LinearLayout vibrancePanel;
    /**
     * Palette index last chosen by applyTemperature, 0 to 36 for temperature bar values 0 to 100.
     */
    private int paletteIndex;
    private TextView satTextView;
    /**
     * Row-major 4x5 identity colour matrix. applyRgbLighting overwrites indices 4, 9 and 14, the
     * red, green and blue offsets, with the lightness bar value minus 200.
     */
    public float[] colorMatrixValues = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };
    /**
     * Input of the first pass of both chains. It is set once in onCreate to the same object as
     * originalBitmap, and no pass draws into it because every pass writes to newly created
     * bitmaps.
     */
    private Bitmap sourceBitmap;
    private SeekBar hueBar;
    private FrameLayout mainFrame;
    private TextView lightnessTextView;
    /**
     * Colour-chain bitmap written by applySaturationHue and read by applyBrightnessContrast.
     */
    private Bitmap saturatedBitmap;
    private ColorMatrix satMatrix;
    private LinearLayout satPanel;
    private ImageView backButton;
    private LinearLayout tempButton;
    private LinearLayout brButton;
    private LinearLayout glowButton;
    /**
     * Preview-chain bitmap written by applyGlowFilter and read by applyLightness.
     */
    private Bitmap vibranceBitmap;
    private SeekBar contBar;
    /**
     * Colour-chain bitmap written by applyGlow and read by applyRgbLighting.
     */
    private Bitmap lightnessBitmap;
    private SeekBar vibranceBar;
    private LinearLayout lightnessButton;
    private LinearLayout vibranceButton;
    private ImageView nextButton;
    private FrameLayout listPanel;
    private ImageView contIcon;
    private SeekBar glowBar;
    private ImageView originalImage;
    private ColorMatrix tempMatrix;
    private Bitmap originalBitmap;
    private LinearLayout contButton;
    /**
     * blueValue, greenValue and redValue hold the channel bar progress, 0 to 512, read in the
     * latest applyRgbLighting call.
     */
    private int blueValue;
    private LinearLayout brPanel;
    private LinearLayout satButton;
    private ImageView glowIcon;
    /**
     * Created and first loaded in onCreate and reloaded after each close. It is shown on back or
     * next only when isLoaded reports true.
     */
    InterstitialAd interstitialAd;
    /**
     * Final colour-chain bitmap, which applyRgbLighting sets on the image view.
     */
    private Bitmap lightingBitmap;
    private ImageView compareButton;
    private LinearLayout hueButton;
    private ImageView brIcon;
    private LinearLayout rgbButton;
    private SeekBar lightBar;
    private int greenValue;
    private LinearLayout rgbPanel;
    private SeekBar satBar;
    private ImageView compareImage;
    /**
     * Same layout as colorMatrixValues, used by applyLightness. Its offset column is rewritten in
     * place on every preview pass, so the array always holds the latest lightness offset.
     */
    public float[] tempMatrixValues = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };
    private int redValue;

    /**
     * Reruns the whole preview chain from sourceBitmap whenever the brightness bar moves. It
     * ignores the progress it receives because applyContrastFilter reads the bar itself.
     */
    class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
        AdjustingPhoto activity;

        BrightnessListener(AdjustingPhoto activity) {
            this.activity = activity;
        }

        /**
         * Called for programmatic changes as well as drags, and fromUser is ignored. Any
         * setProgress made after the listener is attached therefore re-renders four full-size
         * bitmaps.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.applyPreview();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Touch handler for the compare button. It toggles the overlay image, which holds
     * EditorState.sourceBitmap as it was when the views were set up.
     */
    class CompareTouchListener implements View.OnTouchListener {
        AdjustingPhoto activity;

        CompareTouchListener(AdjustingPhoto activity) {
            this.activity = activity;
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The unmodified image is shown only while the finger is down. Any other action
            // returns false and leaves visibility as it is.
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    return false;
                }
                this.activity.compareImage.setVisibility(View.GONE);
            } else {
                this.activity.compareImage.setVisibility(View.VISIBLE);
            }
            // Returning true on the down event claims the gesture, so the matching up event that
            // hides the overlay is delivered to this listener.
            return true;
        }
    }

    /**
     * Works like the brightness listener, but on the contrast bar. applyContrastFilter reads both
     * bars on each change.
     */
    class ContrastListener implements SeekBar.OnSeekBarChangeListener {
        AdjustingPhoto activity;

        ContrastListener(AdjustingPhoto activity) {
            this.activity = activity;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.applyPreview();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Glow bar listener that runs the preview chain, whose third pass reads the glow bar.
     */
    class GlowListener implements SeekBar.OnSeekBarChangeListener {
        AdjustingPhoto activity;

        GlowListener(AdjustingPhoto activity) {
            this.activity = activity;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.applyPreview();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Hue bar listener that runs the preview chain, whose first pass rotates hue.
     */
    class HueListener implements SeekBar.OnSeekBarChangeListener {
        AdjustingPhoto activity;

        HueListener(AdjustingPhoto activity) {
            this.activity = activity;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.applyPreview();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Lightness bar listener that runs the preview chain, whose last pass applies the lightness
     * offset.
     */
    class LightnessListener implements SeekBar.OnSeekBarChangeListener {
        AdjustingPhoto activity;

        LightnessListener(AdjustingPhoto activity) {
            this.activity = activity;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.applyPreview();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Blue bar listener that runs the colour chain. The last pass of that chain reads all three
     * channel bars, so the red, green and blue listeners behave alike.
     */
    class BlueListener implements SeekBar.OnSeekBarChangeListener {
        AdjustingPhoto activity;

        BlueListener(AdjustingPhoto activity) {
            this.activity = activity;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.applyColorChanges();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Green bar listener that runs the same colour chain as the blue bar.
     */
    class GreenListener implements SeekBar.OnSeekBarChangeListener {
        AdjustingPhoto activity;

        GreenListener(AdjustingPhoto activity) {
            this.activity = activity;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.applyColorChanges();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Red bar listener that runs the same colour chain as the blue and green bars.
     */
    class RedListener implements SeekBar.OnSeekBarChangeListener {
        AdjustingPhoto activity;

        RedListener(AdjustingPhoto activity) {
            this.activity = activity;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.applyColorChanges();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * The preview chain runs sourceBitmap to satBitmap to contrastBitmap to vibranceBitmap to
     * tempBitmap. Each pass reads the field the one before it wrote, so the order cannot change,
     * and the last pass puts tempBitmap on screen. The vibrance and channel bars are not read
     * here.
     */
    private void applyPreview() {
        applySaturation();
        applyContrastFilter();
        applyGlowFilter();
        applyLightness();
    }

    /**
     * The bar runs 0 to 130 with 65 in the middle; passes subtract 65, giving an offset of -65 to
     * +65 on each colour channel. The listener is attached after setProgress, so setting the
     * default does not start a render.
     */
    private void initBrightnessBar() {
        this.brPanel = (LinearLayout) findViewById(R.id.ll_Bright_Panel);
        this.brightBar = (SeekBar) findViewById(R.id.brightbar);
        this.brightBar.setMax(130);
        this.brightBar.setProgress(65);
        this.brightBar.setOnSeekBarChangeListener(new BrightnessListener(this));
    }

    /**
     * Contrast runs 0 to 100 and starts at 0, so the factor 1 + progress / 100 starts at 1 and
     * reaches 2.
     */
    private void initContrastBar() {
        this.contPanel = (LinearLayout) findViewById(R.id.ll_Contrast_Panel);
        this.contBar = (SeekBar) findViewById(R.id.contbar);
        this.contBar.setMax(100);
        this.contBar.setProgress(0);
        this.contBar.setOnSeekBarChangeListener(new ContrastListener(this));
    }

    /**
     * Glow runs 0 to 50 and starts at 0. The passes add 250 and divide by 255, so the scale runs
     * from about 0.98 to about 1.18.
     */
    private void initGlowBar() {
        this.glowPanel = (LinearLayout) findViewById(R.id.ll_Glow_Panel);
        this.glowBar = (SeekBar) findViewById(R.id.glowbar);
        this.glowBar.setMax(50);
        this.glowBar.setProgress(0);
        this.glowBar.setOnSeekBarChangeListener(new GlowListener(this));
    }

    /**
     * Hue runs 0 to 450 and is centred on 225. Subtracting 225 gives -225 to 225 degrees, which
     * applyHueRotation clamps to ±180, so the outer 45 steps at each end change nothing further.
     */
    private void initHueBar() {
        this.huePanel = (LinearLayout) findViewById(R.id.ll_Hue_Panel);
        this.hueBar = (SeekBar) findViewById(R.id.huebar);
        this.hueBar.setMax(450);
        this.hueBar.setProgress(225);
        this.hueBar.setOnSeekBarChangeListener(new HueListener(this));
    }

    /**
     * Lightness runs 0 to 400 and is centred on 200. The passes turn it into an offset of -200 to
     * +200 on each colour channel.
     */
    private void initLightnessBar() {
        this.lightPanel = (LinearLayout) findViewById(R.id.ll_Lightness_Panel);
        this.lightBar = (SeekBar) findViewById(R.id.lightbar);
        this.lightBar.setMax(400);
        this.lightBar.setProgress(200);
        this.lightBar.setOnSeekBarChangeListener(new LightnessListener(this));
    }

    /**
     * Saturation runs 0 to 475 and starts at 237. setSaturation receives (progress + 18) / 256:
     * about 0.07 at 0, 255/256 at the default, and 493/256, about 1.93, at the end.
     */
    private void initSaturationBar() {
        this.satPanel = (LinearLayout) findViewById(R.id.ll_Saturation_Panel);
        this.satBar = (SeekBar) findViewById(R.id.satbar);
        this.satBar.setMax(475);
        this.satBar.setProgress(237);
        this.satBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            AdjustingPhoto activity = AdjustingPhoto.this;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.activity.applyPreview();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Fills the palette before the bar is wired, because applyTemperature indexes into
     * EditorState.colorList on the first change. The default of 50 selects the neutral white
     * entry.
     */
    private void initTempBar() {
        populateColorPalette();
        this.tempPanel = (LinearLayout) findViewById(R.id.ll_Temp_Panel);
        this.tempBar = (SeekBar) findViewById(R.id.tempbar);
        this.tempBar.setMax(100);
        this.tempBar.setProgress(50);
        this.tempBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            AdjustingPhoto activity = AdjustingPhoto.this;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.activity.applyTemperature();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Colour-chain twin of applyContrastFilter that reads saturatedBitmap and stores hueBitmap.
     * Each channel becomes contrast times value plus offset, scaled from 0 rather than mid-grey.
     * For example, brightness 100 and contrast 50 give offset 35 and factor 1.5, so a channel of
     * 100 becomes 185; results above 255 clip.
     */
    private void applyBrightnessContrast() {
        int progress = this.brightBar.getProgress() - 65;
        float contrast = 1.0f + (this.contBar.getProgress() / 100.0f);
        // EditorState keeps the raw progress values (65 and 0 by default), not the derived offset
        // and factor.
        EditorState.brightness = this.brightBar.getProgress();
        EditorState.contrast = this.contBar.getProgress();
        this.brightnessMatrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, progress,
                0, contrast, 0, 0, progress,
                0, 0, contrast, 0, progress,
                0, 0, 0, 1, 0
        });
        // The filtered result goes into a new bitmap of the same size and config. The second draw
        // uses an identity matrix, so hueBitmap ends up with the same pixels as copy in a bitmap
        // of its own.
        Bitmap copy = Bitmap.createBitmap(this.saturatedBitmap.getWidth(), this.saturatedBitmap.getHeight(), this.saturatedBitmap.getConfig());
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(this.brightnessMatrix));
        canvas.drawBitmap(this.saturatedBitmap, 0.0f, 0.0f, paint);
        this.hueBitmap = Bitmap.createBitmap(this.saturatedBitmap.getWidth(), this.saturatedBitmap.getHeight(), this.saturatedBitmap.getConfig());
        Canvas canvas2 = new Canvas(this.hueBitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        Paint paint2 = new Paint();
        paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas2.drawBitmap(copy, 0.0f, 0.0f, paint2);
    }

    /**
     * Tints every tab icon and label with R.color.white at start-up.
     */
    private void initTabColors() {
        this.rgbIcon.setColorFilter(getResources().getColor(R.color.white));
        this.hueIcon.setColorFilter(getResources().getColor(R.color.white));
        this.satIcon.setColorFilter(getResources().getColor(R.color.white));
        this.brIcon.setColorFilter(getResources().getColor(R.color.white));
        this.contIcon.setColorFilter(getResources().getColor(R.color.white));
        this.tempIcon.setColorFilter(getResources().getColor(R.color.white));
        this.glowIcon.setColorFilter(getResources().getColor(R.color.white));
        this.vibranceIcon.setColorFilter(getResources().getColor(R.color.white));
        this.lightIcon.setColorFilter(getResources().getColor(R.color.white));
        this.hueTextView.setTextColor(getResources().getColor(R.color.white));
        this.rgbTextView.setTextColor(getResources().getColor(R.color.white));
        this.satTextView.setTextColor(getResources().getColor(R.color.white));
        this.brTextView.setTextColor(getResources().getColor(R.color.white));
        this.contTextView.setTextColor(getResources().getColor(R.color.white));
        this.tempTextView.setTextColor(getResources().getColor(R.color.white));
        this.glowTextView.setTextColor(getResources().getColor(R.color.white));
        this.lightnessTextView.setTextColor(getResources().getColor(R.color.white));
        this.vibranceTextView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * First colour-chain pass. It composes saturation, then hue rotation, then the vibrance matrix
     * into one ColorMatrix, because each helper postConcats onto what is already there; swapping
     * the calls can change the result since these matrices do not in general commute. With the
     * defaults (237, 225, 1), this is setSaturation(255/256), no rotation and an identity vibrance
     * matrix.
     */
    private void applySaturationHue() {
        int progress = this.hueBar.getProgress() - 225;
        int vibrance = this.vibranceBar.getProgress();
        this.saturationMatrix = new ColorMatrix();
        this.saturationMatrix.setSaturation(((float) (this.satBar.getProgress() + 18)) / 256.0f);
        applyHueRotation(this.saturationMatrix, progress);
        applySaturationMatrix(this.saturationMatrix, vibrance);
        Bitmap copy = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(this.saturationMatrix));
        canvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, paint);
        this.saturatedBitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());
        Canvas canvas2 = new Canvas(this.saturatedBitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        Paint paint2 = new Paint();
        paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas2.drawBitmap(copy, 0.0f, 0.0f, paint2);
    }

    /**
     * Anchored adaptive banner size for the screen width in dp, computed as widthPixels / density
     * and truncated. For example, 1080 px at density 2.75 gives 392.
     */
    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
    }

    /**
     * Colour-chain glow pass from hueBitmap to lightnessBitmap. It scales red, green and blue by
     * (glow + 250) / 255 and leaves alpha, so the default glow of 0 gives 250/255 and darkens
     * slightly: a channel of 200 becomes about 196.
     */
    private void applyGlow() {
        int progress = this.glowBar.getProgress() + 250;
        ColorMatrix colorMatrix = new ColorMatrix();
        float scale = progress / 255.0f;
        colorMatrix.set(new float[]{
                scale, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, scale, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, scale, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });
        Bitmap copy = Bitmap.createBitmap(this.hueBitmap.getWidth(), this.hueBitmap.getHeight(), this.hueBitmap.getConfig());
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(this.hueBitmap, 0.0f, 0.0f, paint);
        this.lightnessBitmap = Bitmap.createBitmap(this.hueBitmap.getWidth(), this.hueBitmap.getHeight(), this.hueBitmap.getConfig());
        Canvas canvas2 = new Canvas(this.lightnessBitmap);
        ColorMatrix colorMatrix2 = new ColorMatrix();
        Paint paint2 = new Paint();
        paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix2));
        canvas2.drawBitmap(copy, 0.0f, 0.0f, paint2);
    }

    /**
     * First preview-chain pass. It matches applySaturationHue without the vibrance matrix and
     * writes its output to satBitmap.
     */
    private void applySaturation() {
        int progress = this.hueBar.getProgress() - 225;
        this.satMatrix = new ColorMatrix();
        this.satMatrix.setSaturation(((float) (this.satBar.getProgress() + 18)) / 256.0f);
        applyHueRotation(this.satMatrix, progress);
        Bitmap copy = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(this.satMatrix));
        canvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, paint);
        this.satBitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());
        Canvas canvas2 = new Canvas(this.satBitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        Paint paint2 = new Paint();
        paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas2.drawBitmap(copy, 0.0f, 0.0f, paint2);
    }

    /**
     * Last colour-chain pass. LightingColorFilter multiplies each channel by the multiply colour's
     * channel / 255, adds the add colour's channel and clips at 255. For example, a red bar of 400
     * gives multiply red 255 and add red 143, so red 50 becomes 193, while a green bar of 100
     * scales green by 100/255.
     */
    private void applyRgbLighting() {
        float progress = (float) (this.lightBar.getProgress() + 100);
        float[] values = this.colorMatrixValues;
        values[4] = progress - 300.0f;
        values[9] = progress - 300.0f;
        values[14] = progress - 300.0f;
        this.redValue = this.redBar.getProgress();
        this.greenValue = this.greenBar.getProgress();
        this.blueValue = this.blueBar.getProgress();
        // Opaque multiply color built from the red, green and blue bars. A channel holds at most
        // 255, so the part of a bar above that goes into the add colour instead, up to 255 at the
        // bar's end (512).
        int color = Color.rgb(Math.min(this.redValue, 255), Math.min(this.greenValue, 255), Math.min(this.blueValue, 255));
        // Red goes to bits 16 to 23 (times 65536) and green to bits 8 to 15 (times 256), with blue
        // in the low byte and alpha 0. Bars of 256 and 257 add nothing beyond the default, so they
        // act like 255; from 258 up, each extra step adds 1.
        int add = (Math.max(this.redValue - 257, 0) * 65536) + (Math.max(this.greenValue - 257, 0) * 256) + Math.max(this.blueValue - 257, 1);
        Bitmap copy = Bitmap.createBitmap(this.lightnessBitmap.getWidth(), this.lightnessBitmap.getHeight(), this.lightnessBitmap.getConfig());
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        // The multiply colour at the default 255 per bar is 0xFFFFFFFF, so each channel is scaled
        // by 1. The add colour is then 1, which adds 1 to blue only.
        paint.setColorFilter(new LightingColorFilter(color, add));
        canvas.drawBitmap(this.lightnessBitmap, 0.0f, 0.0f, paint);
        this.lightingBitmap = Bitmap.createBitmap(this.lightnessBitmap.getWidth(), this.lightnessBitmap.getHeight(), this.lightnessBitmap.getConfig());
        Canvas canvas2 = new Canvas(this.lightingBitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        Paint paint2 = new Paint();
        paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas2.drawBitmap(copy, 0.0f, 0.0f, paint2);
        // Puts the colour-chain result on screen, replacing whatever the preview chain showed
        // last.
        this.originalImage.setImageBitmap(this.lightingBitmap);
    }

    /**
     * Clears every icon tint and sets every label to white, so onClick can then tint only the
     * chosen tab.
     */
    private void resetTabColors() {
        this.brIcon.setColorFilter(null);
        this.satIcon.setColorFilter(null);
        this.rgbIcon.setColorFilter(null);
        this.contIcon.setColorFilter(null);
        this.tempIcon.setColorFilter(null);
        this.glowIcon.setColorFilter(null);
        this.lightIcon.setColorFilter(null);
        this.hueIcon.setColorFilter(null);
        this.vibranceIcon.setColorFilter(null);
        this.hueTextView.setTextColor(getResources().getColor(R.color.white));
        this.satTextView.setTextColor(getResources().getColor(R.color.white));
        this.brTextView.setTextColor(getResources().getColor(R.color.white));
        this.contTextView.setTextColor(getResources().getColor(R.color.white));
        this.tempTextView.setTextColor(getResources().getColor(R.color.white));
        this.glowTextView.setTextColor(getResources().getColor(R.color.white));
        this.lightnessTextView.setTextColor(getResources().getColor(R.color.white));
        this.rgbTextView.setTextColor(getResources().getColor(R.color.white));
        this.vibranceTextView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Hides all nine adjustment panels so that onClick can show exactly one.
     */
    private void hidePanels() {
        this.huePanel.setVisibility(View.GONE);
        this.satPanel.setVisibility(View.GONE);
        this.brPanel.setVisibility(View.GONE);
        this.contPanel.setVisibility(View.GONE);
        this.tempPanel.setVisibility(View.GONE);
        this.glowPanel.setVisibility(View.GONE);
        this.lightPanel.setVisibility(View.GONE);
        this.vibrancePanel.setVisibility(View.GONE);
        this.rgbPanel.setVisibility(View.GONE);
    }

    /**
     * Last preview-chain pass. It writes lightBar - 200 into the offset column of
     * tempMatrixValues, so the default 200 adds 0 and the bar ends add -200 or +200 to red, green
     * and blue. For example, lightness 300 turns a channel of 80 into 180.
     */
    private void applyLightness() {
        float progress = (float) (this.lightBar.getProgress() + 100);
        float[] values = this.tempMatrixValues;
        values[4] = progress - 300.0f;
        values[9] = progress - 300.0f;
        values[14] = progress - 300.0f;
        new ColorMatrixColorFilter(this.tempMatrixValues);
        Bitmap copy = Bitmap.createBitmap(this.vibranceBitmap.getWidth(), this.vibranceBitmap.getHeight(), this.vibranceBitmap.getConfig());
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(this.tempMatrixValues));
        canvas.drawBitmap(this.vibranceBitmap, 0.0f, 0.0f, paint);
        this.tempBitmap = Bitmap.createBitmap(this.vibranceBitmap.getWidth(), this.vibranceBitmap.getHeight(), this.vibranceBitmap.getConfig());
        Canvas canvas2 = new Canvas(this.tempBitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        Paint paint2 = new Paint();
        paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas2.drawBitmap(copy, 0.0f, 0.0f, paint2);
        // Shows the preview result. A temperature filter set earlier on this view still applies on
        // top of it.
        this.originalImage.setImageBitmap(this.tempBitmap);
    }

    // Colour temperature steps from cool to warm
    private void populateColorPalette() {
        // Appends 37 entries. Index 18, (255, 255, 255), is the neutral step, with bluish entries
        // before it and warmer ones after; applyTemperature reads indices 0 to 36.
        EditorState.colorList.add(new RgbColor(161, 183, 255));
        EditorState.colorList.add(new RgbColor(166, 187, 255));
        EditorState.colorList.add(new RgbColor(171, 191, 255));
        EditorState.colorList.add(new RgbColor(176, 195, 255));
        EditorState.colorList.add(new RgbColor(181, 199, 255));
        EditorState.colorList.add(new RgbColor(186, 203, 255));
        EditorState.colorList.add(new RgbColor(191, 207, 255));
        EditorState.colorList.add(new RgbColor(196, 210, 255));
        EditorState.colorList.add(new RgbColor(201, 214, 255));
        EditorState.colorList.add(new RgbColor(206, 217, 255));
        EditorState.colorList.add(new RgbColor(211, 221, 255));
        EditorState.colorList.add(new RgbColor(216, 224, 255));
        EditorState.colorList.add(new RgbColor(221, 228, 255));
        EditorState.colorList.add(new RgbColor(227, 232, 255));
        EditorState.colorList.add(new RgbColor(236, 238, 255));
        EditorState.colorList.add(new RgbColor(241, 241, 255));
        EditorState.colorList.add(new RgbColor(247, 245, 255));
        EditorState.colorList.add(new RgbColor(254, 250, 255));
        EditorState.colorList.add(new RgbColor(255, 255, 255));
        EditorState.colorList.add(new RgbColor(255, 248, 248));
        EditorState.colorList.add(new RgbColor(255, 244, 242));
        EditorState.colorList.add(new RgbColor(255, 243, 234));
        EditorState.colorList.add(new RgbColor(255, 240, 228));
        EditorState.colorList.add(new RgbColor(255, 235, 220));
        EditorState.colorList.add(new RgbColor(255, 232, 213));
        EditorState.colorList.add(new RgbColor(255, 231, 204));
        EditorState.colorList.add(new RgbColor(255, 223, 194));
        EditorState.colorList.add(new RgbColor(255, 219, 186));
        EditorState.colorList.add(new RgbColor(255, 215, 177));
        EditorState.colorList.add(new RgbColor(255, 209, 163));
        EditorState.colorList.add(new RgbColor(255, 204, 153));
        EditorState.colorList.add(new RgbColor(255, 199, 143));
        EditorState.colorList.add(new RgbColor(255, 193, 132));
        EditorState.colorList.add(new RgbColor(255, 187, 120));
        EditorState.colorList.add(new RgbColor(255, 177, 101));
        EditorState.colorList.add(new RgbColor(255, 169, 87));
        EditorState.colorList.add(new RgbColor(255, 161, 72));
    }

    /**
     * Vibrance runs 0 to 10 with a default of 1 and is passed straight to applySaturationMatrix as
     * the amount. At 1 colours stay unchanged, 0 makes them grey and 10 pushes them far from grey.
     * Its listener runs the colour chain, not the preview chain.
     */
    private void initVibranceBar() {
        this.vibrancePanel = (LinearLayout) findViewById(R.id.ll_Vibrance_Panel);
        this.vibranceBar = (SeekBar) findViewById(R.id.Vibrancebar);
        this.vibranceBar.setMax(10);
        this.vibranceBar.setProgress(1);
        this.vibranceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            AdjustingPhoto activity = AdjustingPhoto.this;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.activity.applyColorChanges();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Limits value to the range -limit to limit and expects limit >= 0. For example, clamp(225,
     * 180) is 180 and clamp(-30, 180) is -30.
     */
    private static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    /**
     * Renders the view and its children into a new ARGB_8888 bitmap at the view's current pixel
     * size. Bitmap.createBitmap throws if the view has no layout yet and its width or height is 0.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The colour chain runs sourceBitmap to saturatedBitmap to hueBitmap to lightnessBitmap to
     * lightingBitmap in a fixed order, because each pass reads the previous pass's field. It
     * rereads the hue, saturation, brightness, contrast and glow bars, so those settings carry
     * into its result.
     */
    private void applyColorChanges() {
        applySaturationHue();
        applyBrightnessContrast();
        applyGlow();
        applyRgbLighting();
    }

    /**
     * Finds every view and wires the click and touch listeners, with both image views starting on
     * EditorState.sourceBitmap. The bar set-up calls come last. Each sets its default before
     * attaching its listener, so no chain starts while a bar it reads is still null.
     */
    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.adjust_Back);
        this.backButton.setOnClickListener(this);
        this.nextButton = (ImageView) findViewById(R.id.adjust_Next);
        this.nextButton.setOnClickListener(this);
        this.mainFrame = (FrameLayout) findViewById(R.id.adjust_fl_Main);
        this.originalImage = (ImageView) findViewById(R.id.adjust_iv_Original_Image);
        this.originalImage.setImageBitmap(EditorState.sourceBitmap);
        this.compareImage = (ImageView) findViewById(R.id.adjust_iv_CompareImage);
        this.compareImage.setImageBitmap(EditorState.sourceBitmap);
        this.compareButton = (ImageView) findViewById(R.id.adjust_iv_Compare);
        this.compareButton.setOnTouchListener(new CompareTouchListener(this));
        this.listPanel = (FrameLayout) findViewById(R.id.fl_ListPanel);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.adjust_ll_Footer);
        this.hueButton = (LinearLayout) findViewById(R.id.lll_Hue);
        this.hueButton.setOnClickListener(this);
        this.satButton = (LinearLayout) findViewById(R.id.lll_Sat);
        this.satButton.setOnClickListener(this);
        this.brButton = (LinearLayout) findViewById(R.id.lll_Br);
        this.brButton.setOnClickListener(this);
        this.contButton = (LinearLayout) findViewById(R.id.lll_Cont);
        this.contButton.setOnClickListener(this);
        this.tempButton = (LinearLayout) findViewById(R.id.lll_Temp);
        this.tempButton.setOnClickListener(this);
        this.glowButton = (LinearLayout) findViewById(R.id.lll_Glow);
        this.glowButton.setOnClickListener(this);
        this.lightnessButton = (LinearLayout) findViewById(R.id.lll_Lightness);
        this.lightnessButton.setOnClickListener(this);
        this.vibranceButton = (LinearLayout) findViewById(R.id.lll_Vibrance);
        this.vibranceButton.setOnClickListener(this);
        this.rgbButton = (LinearLayout) findViewById(R.id.lll_RGB);
        this.rgbButton.setOnClickListener(this);
        this.hueIcon = (ImageView) findViewById(R.id.ll_Hue);
        this.satIcon = (ImageView) findViewById(R.id.ll_Sat);
        this.brIcon = (ImageView) findViewById(R.id.ll_Br);
        this.contIcon = (ImageView) findViewById(R.id.ll_Cont);
        this.tempIcon = (ImageView) findViewById(R.id.ll_Temp);
        this.glowIcon = (ImageView) findViewById(R.id.ll_Glow);
        this.lightIcon = (ImageView) findViewById(R.id.ll_Lightness);
        this.vibranceIcon = (ImageView) findViewById(R.id.ll_Vibrance);
        this.rgbIcon = (ImageView) findViewById(R.id.ll_RGB);
        this.rgbTextView = (TextView) findViewById(R.id.tv_RGB);
        this.hueTextView = (TextView) findViewById(R.id.tv_Hue);
        this.satTextView = (TextView) findViewById(R.id.tv_Sat);
        this.brTextView = (TextView) findViewById(R.id.tv_Br);
        this.contTextView = (TextView) findViewById(R.id.tv_Cont);
        this.tempTextView = (TextView) findViewById(R.id.tv_Temp);
        this.glowTextView = (TextView) findViewById(R.id.tv_Glow);
        this.lightnessTextView = (TextView) findViewById(R.id.tv_Lightness);
        this.vibranceTextView = (TextView) findViewById(R.id.tv_Vibrance);
        initVibranceBar();
        initRgbBars();
        initHueBar();
        initSaturationBar();
        initBrightnessBar();
        initContrastBar();
        initTempBar();
        initGlowBar();
        initLightnessBar();
    }

    /**
     * Each channel bar runs 0 to 512 with a default of 255. At that value applyRgbLighting scales
     * the channel by 1 and adds nothing, apart from the +1 on blue.
     */
    private void initRgbBars() {
        this.rgbPanel = (LinearLayout) findViewById(R.id.ll_RGB_Panel);
        this.redBar = (SeekBar) findViewById(R.id.redbar);
        this.blueBar = (SeekBar) findViewById(R.id.bluebar);
        this.greenBar = (SeekBar) findViewById(R.id.greenbar);
        this.redBar.setMax(512);
        this.redBar.setProgress(255);
        this.redBar.setOnSeekBarChangeListener(new RedListener(this));
        this.blueBar.setMax(512);
        this.blueBar.setProgress(255);
        this.blueBar.setOnSeekBarChangeListener(new BlueListener(this));
        this.greenBar.setMax(512);
        this.greenBar.setProgress(255);
        this.greenBar.setOnSeekBarChangeListener(new GreenListener(this));
    }

    /**
     * Adds a rotation after whatever colorMatrix already holds, so the caller's saturation is
     * applied before the hue change. The rotation turns each colour about the grey axis, with the
     * luminance weights 0.213, 0.715 and 0.072 for red, green and blue, so greys stay as they are:
     * rows one to three give the new red, green and blue, and the alpha row passes alpha through.
     */
    public void applyHueRotation(ColorMatrix colorMatrix, float degrees) {
        // Degrees are clamped to ±180 and converted to radians, so a hue offset of 225 rotates the
        // same as 180.
        double radians = (double) (clamp(degrees, 180.0f) / 180.0f * 3.1415927f);
        // At 0 degrees the method returns without touching the matrix, which keeps the default hue
        // an exact identity.
        if (radians != 0.0d) {
            float cos = (float) Math.cos(radians);
            float sin = (float) Math.sin(radians);
            float[] values = new float[25];
            // Shared terms of the luminance-preserving hue matrix; each row sums to 1 at any
            // angle. For example, at 90 degrees cos is about 0 and sin about 1, so the red row
            // becomes (0, 0, 1) and the new red is the old blue.
            float redBase = -0.213f * cos + 0.213f;
            float greenBase = -0.715f * cos + 0.715f;
            float blueBase = cos * 0.928f + 0.072f;
            values[0] = (-0.213f * sin) + (cos * 0.787f + 0.213f);
            values[1] = (-0.715f * sin) + greenBase;
            values[2] = (sin * 0.928f) + (-0.072f * cos + 0.072f);
            values[5] = (sin * 0.143f) + redBase;
            values[6] = (sin * 0.14f) + (cos * 0.285f + 0.715f);
            values[7] = (-0.283f * sin) + (-0.072f * cos + 0.072f);
            values[10] = (-0.787f * sin) + redBase;
            values[11] = (sin * 0.715f) + greenBase;
            values[12] = (sin * 0.072f) + blueBase;
            // Indices 3, 4, 8 and 9 keep the zero from new float[25]. Together with 13 and 14
            // here, they give red, green and blue no alpha term and no offset, while 15 to 19 pass
            // alpha through.
            values[13] = 0.0f;
            values[14] = 0.0f;
            values[15] = 0.0f;
            values[16] = 0.0f;
            values[17] = 0.0f;
            values[18] = 1.0f;
            values[19] = 0.0f;
            values[20] = 0.0f;
            values[21] = 0.0f;
            values[22] = 0.0f;
            values[23] = 0.0f;
            values[24] = 1.0f;
            colorMatrix.postConcat(new ColorMatrix(values));
        }
    }

    /**
     * Each new channel is amount times the old one plus (1 - amount) times the luminance, with
     * the weights 0.2999, 0.587 and 0.114. The default vibrance of 1 gives inverse = 0, so all
     * three weights are 0 and the matrix is the identity; 0 gives grey, and above 1 the colours
     * move away from grey. postConcat applies this after the saturation and hue already in
     * colorMatrix.
     */
    public void applySaturationMatrix(ColorMatrix colorMatrix, float amount) {
        // For example, amount 2 gives inverse -1, so the red row is (1.7001, -0.587, -0.114). A
        // pure red of 100 becomes about 170 red, and green and blue drop to about -30 and clip to
        // 0.
        float inverse = 1.0f - amount;
        float redWeight = 0.2999f * inverse;
        float greenWeight = 0.587f * inverse;
        float blueWeight = 0.114f * inverse;
        colorMatrix.postConcat(new ColorMatrix(new float[]{
                amount + redWeight, greenWeight, blueWeight, 0.0f, 0.0f,
                redWeight, greenWeight + amount, blueWeight, 0.0f, 0.0f,
                redWeight, greenWeight, blueWeight + amount, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 1.0f
        }));
    }

    @Override
    public void onClick(View view) {
        // One animation is created per click and used only by the tab cases. It slides listPanel
        // up from 200 px below its place over 500 ms, and setFillAfter keeps it at the end
        // position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (view.getId()) {
            case R.id.adjust_Back:
                // The activity is already finishing when the ad is shown, and an ad that has not
                // loaded is simply skipped.
                finish();
                if (this.interstitialAd.isLoaded()) {
                    this.interstitialAd.show();
                    return;
                }
                return;
            case R.id.adjust_Next:
                // captureView draws mainFrame at its on-screen size. The result therefore includes
                // the image view's temperature filter, but not the full source resolution. Two
                // separate captures give sourceBitmap and adjustedBitmap distinct bitmaps.
                EditorState.sourceBitmap = captureView(this.mainFrame);
                EditorState.adjustedBitmap = captureView(this.mainFrame);
                finish();
                if (this.interstitialAd.isLoaded()) {
                    this.interstitialAd.show();
                    return;
                }
                return;
            // Every tab case follows one pattern: clear the tints, tint the chosen tab, hide every
            // panel, show its panel and slide the list panel in. The RGB and vibrance tabs use
            // R.color.custom_main and R.color.blacktrans; the rest use white and
            // R.color.black_trans.
            case R.id.lll_Br:
                resetTabColors();
                this.brIcon.setColorFilter(getResources().getColor(R.color.white));
                this.brTextView.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                this.brPanel.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                this.listPanel.startAnimation(translateAnimation);
                return;
            case R.id.lll_Cont:
                resetTabColors();
                this.contIcon.setColorFilter(getResources().getColor(R.color.white));
                this.contTextView.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                this.contPanel.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                this.listPanel.startAnimation(translateAnimation);
                return;
            case R.id.lll_Glow:
                resetTabColors();
                this.glowIcon.setColorFilter(getResources().getColor(R.color.white));
                this.glowTextView.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                this.glowPanel.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                this.listPanel.startAnimation(translateAnimation);
                return;
            case R.id.lll_Hue:
                resetTabColors();
                this.hueIcon.setColorFilter(getResources().getColor(R.color.white));
                this.hueTextView.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                this.huePanel.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                this.listPanel.startAnimation(translateAnimation);
                return;
            case R.id.lll_Lightness:
                resetTabColors();
                this.lightIcon.setColorFilter(getResources().getColor(R.color.white));
                this.lightnessTextView.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                this.lightPanel.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                this.listPanel.startAnimation(translateAnimation);
                return;
            case R.id.lll_RGB:
                resetTabColors();
                this.rgbIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                this.rgbTextView.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                this.rgbPanel.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.listPanel.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                this.listPanel.startAnimation(translateAnimation);
                return;
            case R.id.lll_Sat:
                resetTabColors();
                this.satIcon.setColorFilter(getResources().getColor(R.color.white));
                this.satTextView.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                this.satPanel.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                this.listPanel.startAnimation(translateAnimation);
                return;
            case R.id.lll_Temp:
                resetTabColors();
                this.tempIcon.setColorFilter(getResources().getColor(R.color.white));
                this.tempTextView.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                this.tempPanel.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                this.listPanel.startAnimation(translateAnimation);
                return;
            case R.id.lll_Vibrance:
                resetTabColors();
                this.vibranceIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                this.vibranceTextView.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                this.vibrancePanel.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.listPanel.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                this.listPanel.startAnimation(translateAnimation);
                return;
            default:
                return;
        }
    }

    /**
     * Order matters here. setContentView must precede any findViewById, and sourceBitmap must be
     * taken from EditorState before a bar can move, because both chains draw from it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.adjustionactivity);
        initBannerAd();
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Each close starts loading the next interstitial, so later back or next taps can show an
        // ad again.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdjustingPhoto.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // originalBitmap and sourceBitmap share the one EditorState bitmap.
        this.originalBitmap = EditorState.sourceBitmap;
        this.sourceBitmap = this.originalBitmap;
        initViews();
        initTabColors();
    }

    @Override
    protected void onDestroy() {
        // System.gc() only asks the runtime to collect; it does not release the pass bitmaps by
        // itself.
        System.gc();
        super.onDestroy();
    }

    /**
     * Builds an adaptive banner sized by getAdSize, loads it and adds it to the banner container
     * from the layout. It needs setContentView to have run first.
     */
    public void initBannerAd() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.banner_container);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.bannerid));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
        relativeLayout.addView(adView);
    }

    /**
     * Second preview-chain pass, from satBitmap to contrastBitmap. It uses the same brightness
     * offset and contrast factor as applyBrightnessContrast, so at the defaults of 65 and 0 the
     * matrix is the identity.
     */
    public void applyContrastFilter() {
        int progress = this.brightBar.getProgress() - 65;
        float contrast = 1.0f + (this.contBar.getProgress() / 100.0f);
        EditorState.brightness = this.brightBar.getProgress();
        EditorState.contrast = this.contBar.getProgress();
        this.contrastMatrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, progress,
                0, contrast, 0, 0, progress,
                0, 0, contrast, 0, progress,
                0, 0, 0, 1, 0
        });
        Bitmap copy = Bitmap.createBitmap(this.satBitmap.getWidth(), this.satBitmap.getHeight(), this.satBitmap.getConfig());
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(this.contrastMatrix));
        canvas.drawBitmap(this.satBitmap, 0.0f, 0.0f, paint);
        this.contrastBitmap = Bitmap.createBitmap(this.satBitmap.getWidth(), this.satBitmap.getHeight(), this.satBitmap.getConfig());
        Canvas canvas2 = new Canvas(this.contrastBitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        Paint paint2 = new Paint();
        paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas2.drawBitmap(copy, 0.0f, 0.0f, paint2);
    }

    /**
     * Multiplies red, green and blue by the chosen palette entry / 255. It sets the view's colour
     * filter rather than changing a bitmap, so it runs apart from both chains and stays on the
     * view after later passes.
     */
    public void applyTemperature() {
        // Maps the 0..100 bar onto the palette entries
        this.paletteIndex = (int) Math.round(this.tempBar.getProgress() / 2.78);
        // For example, progress 100 gives round(35.97) = 36, the last entry (255, 161, 72), so
        // blue is scaled by 72/255, about 0.28. Progress 50 gives index 18, the white entry, which
        // makes an identity filter.
        int red = EditorState.colorList.get(this.paletteIndex).getRed();
        int green = EditorState.colorList.get(this.paletteIndex).getGreen();
        int blue = EditorState.colorList.get(this.paletteIndex).getBlue();
        this.tempMatrix = new ColorMatrix();
        this.tempMatrix.set(new float[]{
                ((float) red) / 255.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, ((float) green) / 255.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, ((float) blue) / 255.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });
        this.originalImage.setColorFilter(new ColorMatrixColorFilter(this.tempMatrix));
    }

    /**
     * Third preview-chain pass, from contrastBitmap to vibranceBitmap, with the same glow scaling
     * as applyGlow. No vibrance matrix is involved in this pass.
     */
    public void applyGlowFilter() {
        int progress = this.glowBar.getProgress() + 250;
        ColorMatrix colorMatrix = new ColorMatrix();
        float scale = progress / 255.0f;
        colorMatrix.set(new float[]{
                scale, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, scale, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, scale, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });
        Bitmap copy = Bitmap.createBitmap(this.contrastBitmap.getWidth(), this.contrastBitmap.getHeight(), this.contrastBitmap.getConfig());
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(this.contrastBitmap, 0.0f, 0.0f, paint);
        this.vibranceBitmap = Bitmap.createBitmap(this.contrastBitmap.getWidth(), this.contrastBitmap.getHeight(), this.contrastBitmap.getConfig());
        Canvas canvas2 = new Canvas(this.vibranceBitmap);
        ColorMatrix colorMatrix2 = new ColorMatrix();
        Paint paint2 = new Paint();
        paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix2));
        canvas2.drawBitmap(copy, 0.0f, 0.0f, paint2);
    }
}
