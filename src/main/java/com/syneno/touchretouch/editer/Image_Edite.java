/*
 * Runs the photo editing screen. It shows the picture that EditorState.sourceBitmap holds inside a
 * square FrameLayout, which is the editing surface. On that surface the user can apply colour
 * filters through EffectFilters, cycle through backgrounds, and add emoji stickers and text
 * stickers as views over the picture. Adjusting hands the surface to AdjustingPhoto and back
 * through static EditorState bitmaps and request code 1. Saving deselects all stickers, crops a
 * capture of the surface to its opaque bounds, writes it as a JPEG and opens ShareActivity.
 * onCreate must assign the canvas layout before it sets the background and before bindMainViews
 * runs, because both use it.
 */
package com.syneno.touchretouch.editer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.text.font.adapter.FontAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.touchretouch.activity.EraserActivity;
import com.syneno.touchretouch.activity.MainActivity;
import com.syneno.touchretouch.view.EditActionListener;
import com.syneno.touchretouch.view.EditorState;
import com.syneno.touchretouch.view.EffectFilters;
import com.syneno.touchretouch.view.HorizontalListView;
import com.syneno.touchretouch.view.TextStickerView;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Implements View.OnClickListener, so a single onClick handles, by view id, the toolbar buttons,
 * taps on the empty canvas, save, the sticker panel's back button and every effect thumbnail.
 */
public class Image_Edite
        extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Used as the width and height, in pixels, of each colour swatch cell in the text dialog's
     * colour grid, so every swatch is 80 by 80 pixels.
     */
    private static int stickerCellSize = 80;
    /**
     * Static, so each call to captureViewToBitmap replaces the bitmap that the previous call
     * stored here.
     */
    public static Bitmap lastCapturedBitmap = null;
    /**
     * The canvas that draws into lastCapturedBitmap; captureViewToBitmap replaces it together with
     * that bitmap.
     */
    public static Canvas lastCaptureCanvas = null;
    /**
     * The text sticker that is in edit mode. It is static, so it outlives this activity;
     * setActiveText and onSelect change it, and deselectAll turns its edit mode off.
     */
    public static TextStickerView activeTextView = null;
    /**
     * The rendered, cropped bitmap of the most recent text entry. cropToContent returns null when
     * the rendering has no pixel with alpha above zero, so this can be null.
     */
    public static Bitmap textBitmap;
    Animation slideAnimation;
    /**
     * sourceLayout is captured when the user opens Adjust. canvasLayout is the square surface that
     * holds the main image, stickers and text, and it is what Save captures.
     */
    FrameLayout sourceLayout, // uritobitmap
            canvasLayout; // FLmain
    InputMethodManager inputMethodManager;
    LinearLayout effectLayout; // effect_lin
    /**
     * Drawable ids that loadEmotionStickers fills. The sticker grid's click position is used
     * directly as an index into this list.
     */
    ArrayList<Integer> stickerList = new ArrayList();
    ImageView saveButton;
    private ImageView effectOriginalThumb, effectThumb1, effectThumb2, effectThumb3, effectThumb4, effectThumb5, effectThumb6, effectThumb7, effectThumb8, effectThumb9, effectThumb10, effectThumb11, effectThumb12;
    /**
     * The sticker that is in edit mode. It is null until the first sticker is added, and from then
     * on addSticker and onSelect keep it pointing at a sticker.
     */
    private StickerView activeSticker;
    LinearLayout adjustButton; // ll_Adjust
    private LinearLayout colorLayout, fontLayout;
    ImageView colorButton, keyboardButton;
    LinearLayout mainStickerLayout;
    ImageView backImage, backButton, doneButton, fontStyleButton;
    private ImageView gravityButton;
    ImageView mainImage;
    /**
     * 0 means centre, 1 right and 2 left. Each tap on the gravity button advances it one step and
     * wraps back to 0 after 2.
     */
    private int gravityState = 0;
    LinearLayout overlayLayout, // overlay_lin
            stickerButton, effectButton, textButton;
    private LinearLayout toolbarLayout; // mc_tb
    private HorizontalListView effectList; // effectlist
    private EditText textEditText;
    private Typeface currentTypeface;
    private ImageView effectThumb13, effectThumb14, effectThumb15, effectThumb16, effectThumb17, effectThumb18, effectThumb19;
    private ImageView effectThumb20, effectThumb21, effectThumb22;
    /**
     * Holds the grid position of the last sticker picked in the sticker dialog.
     */
    public int selectedStickerIndex;
    /**
     * Created in onCreate before any click can arrive; onClick calls its deselectAll before
     * capturing, opening dialogs or showing effects.
     */
    EditActionListener touchListener;
    /**
     * White until the user picks a colour. Because it is a field, a later text dialog starts with
     * the colour picked in the previous one.
     */
    private int textColor = Color.WHITE;
    private StickerView lastFocusedSticker;
    /**
     * Text and sticker views in the order they were added; onBringToFront moves an entry to the
     * end. These lists record order only; removing a view from the canvas happens separately in
     * onDelete.
     */
    private ArrayList<View> textViews = new ArrayList();
    private ArrayList<View> stickerViews = new ArrayList();
    private Dialog textDialog;
    GridView fontGrid;
    GridView colorGrid;
    ArrayList<StickerView> stickerItems = new ArrayList();
    ArrayList<TextStickerView> textItems = new ArrayList();
    Random random = new Random();
    InterstitialAd interstitialAd;
    /**
     * Asset file names; the font grid's click position indexes this array and passes the name to
     * Typeface.createFromAsset.
     */
    String[] fontNames = new String[]{"Akhenaton.ttf", "Albatross.ttf", "Always Forever.ttf", "Champignon.ttf", "JeboyFree.ttf", "Papercutting.ttf", "ShindlerFont.TTF", "Rondelle.ttf", "Sofia_Regular.ttf", "Impregnable_Personal_Use_Only.ttf", "RegimeChange.ttf", "SEASRN__.ttf"};

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap and returns that bitmap
     * cropped to its opaque pixels. A view with zero width or height makes Bitmap.createBitmap
     * throw IllegalArgumentException, and a view that draws nothing opaque yields null.
     */
    private Bitmap captureView(View view) {
        Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas viewCanvas = new Canvas(viewBitmap);
        view.draw(viewCanvas);
        // cropToContent scans every pixel, so the capture costs time in proportion to width times
        // height.
        return  cropToContent(viewBitmap);

    }

    /**
     * Moves edit mode from the previous sticker to the given one, so that only one sticker shows
     * as selected. The argument must be non-null, because setInEdit is called on it straight away.
     */
    private void setActiveSticker(StickerView stickerView) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = stickerView;
        this.activeSticker.setInEdit(true);
    }

    /**
     * Does for text stickers what setActiveSticker does for stickers. It writes the static
     * activeTextView, so the selection is shared through the class rather than held by this
     * instance.
     */
    private void setActiveText(TextStickerView textStickerView) {
        if (this.activeTextView != null) {
            this.activeTextView.setInEdit(false);
        }
        this.activeTextView = textStickerView;
        this.activeTextView.setInEdit(true);
    }

    /**
     * Wraps Color.HSVToColor with alpha fixed at 255, so every palette colour is fully opaque; for
     * example, hue 120 with saturation 1 and value 1 gives 0xFF00FF00.
     */
    public static int hsvToColor(float hue, float saturation, float value) {
        return Color.HSVToColor(255, new float[]{hue, saturation, value});
    }

    /**
     * Looks up the toolbar, panels and buttons in the inflated layout and routes their clicks to
     * this activity's onClick. setContentView must already have run, or findViewById returns null
     * and the setOnClickListener calls throw.
     */
    private void bindMainViews() {
        this.sourceLayout = (FrameLayout) findViewById(R.id.uritobitmap);
        this.effectButton = (LinearLayout) findViewById(R.id.effect);
        this.effectButton.setOnClickListener(this);
        this.stickerButton = (LinearLayout) findViewById(R.id.sticker);
        this.stickerButton.setOnClickListener(this);
        this.textButton = (LinearLayout) findViewById(R.id.text);
        this.textButton.setOnClickListener(this);
        this.adjustButton = (LinearLayout) findViewById(R.id.ll_Adjust);
        this.adjustButton.setOnClickListener(this);
        this.toolbarLayout = (LinearLayout) findViewById(R.id.mc_tb);
        ImageView frameView = (ImageView) findViewById(R.id.frame);
        this.overlayLayout = (LinearLayout) findViewById(R.id.overlay_lin);
        HorizontalListView overlayList = (HorizontalListView) findViewById(R.id.over_hl);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seek);

        this.effectLayout = (LinearLayout) findViewById(R.id.effect_lin);

        // canvasLayout is assigned in onCreate before this method is called. A tap on the empty
        // canvas reaches the FLmain case, which deselects every sticker.
        canvasLayout.setOnClickListener(this);

        GridView stickerGrid = (GridView) findViewById(R.id.HLSticker);
        this.mainStickerLayout = (LinearLayout) findViewById(R.id.llMainSticker);
        this.saveButton = (ImageView) findViewById(R.id.save);
        this.saveButton.setOnClickListener(this);

        this.backButton = (ImageView) findViewById(R.id.HlBack);
        this.backButton.setOnClickListener(this);
    }


    /**
     * Wires all 23 effect thumbnails (original plus 22 filters) to onClick, then gives each
     * thumbnail its own filter so that it previews that effect. The ids ef1 to ef22 match
     * applyEffect1 to applyEffect22 one to one.
     */
    private void bindEffectViews() {
        this.effectOriginalThumb = (ImageView) findViewById(R.id.ef_original);
        this.effectOriginalThumb.setOnClickListener(this);
        this.effectThumb1 = (ImageView) findViewById(R.id.ef1);
        this.effectThumb1.setOnClickListener(this);
        this.effectThumb2 = (ImageView) findViewById(R.id.ef2);
        this.effectThumb2.setOnClickListener(this);
        this.effectThumb3 = (ImageView) findViewById(R.id.ef3);
        this.effectThumb3.setOnClickListener(this);
        this.effectThumb4 = (ImageView) findViewById(R.id.ef4);
        this.effectThumb4.setOnClickListener(this);
        this.effectThumb5 = (ImageView) findViewById(R.id.ef5);
        this.effectThumb5.setOnClickListener(this);
        this.effectThumb6 = (ImageView) findViewById(R.id.ef6);
        this.effectThumb6.setOnClickListener(this);
        this.effectThumb7 = (ImageView) findViewById(R.id.ef7);
        this.effectThumb7.setOnClickListener(this);
        this.effectThumb8 = (ImageView) findViewById(R.id.ef8);
        this.effectThumb8.setOnClickListener(this);
        this.effectThumb9 = (ImageView) findViewById(R.id.ef9);
        this.effectThumb9.setOnClickListener(this);
        this.effectThumb10 = (ImageView) findViewById(R.id.ef10);
        this.effectThumb10.setOnClickListener(this);
        this.effectThumb11 = (ImageView) findViewById(R.id.ef11);
        this.effectThumb11.setOnClickListener(this);
        this.effectThumb12 = (ImageView) findViewById(R.id.ef12);
        this.effectThumb12.setOnClickListener(this);
        this.effectThumb13 = (ImageView) findViewById(R.id.ef13);
        this.effectThumb13.setOnClickListener(this);
        this.effectThumb14 = (ImageView) findViewById(R.id.ef14);
        this.effectThumb14.setOnClickListener(this);
        this.effectThumb15 = (ImageView) findViewById(R.id.ef15);
        this.effectThumb15.setOnClickListener(this);
        this.effectThumb16 = (ImageView) findViewById(R.id.ef16);
        this.effectThumb16.setOnClickListener(this);
        this.effectThumb17 = (ImageView) findViewById(R.id.ef17);
        this.effectThumb17.setOnClickListener(this);
        this.effectThumb18 = (ImageView) findViewById(R.id.ef18);
        this.effectThumb18.setOnClickListener(this);
        this.effectThumb19 = (ImageView) findViewById(R.id.ef19);
        this.effectThumb19.setOnClickListener(this);
        this.effectThumb20 = (ImageView) findViewById(R.id.ef20);
        this.effectThumb20.setOnClickListener(this);
        this.effectThumb21 = (ImageView) findViewById(R.id.ef21);
        this.effectThumb21.setOnClickListener(this);
        this.effectThumb22 = (ImageView) findViewById(R.id.ef22);
        this.effectThumb22.setOnClickListener(this);
        // The filters are applied to the thumbnail views first; the shared sample drawable is set
        // on every one of them afterwards.
        EffectFilters.applyOriginal(this.effectOriginalThumb);
        EffectFilters.applyEffect1(this.effectThumb1);
        EffectFilters.applyEffect2(this.effectThumb2);
        EffectFilters.applyEffect3(this.effectThumb3);
        EffectFilters.applyEffect4(this.effectThumb4);
        EffectFilters.applyEffect5(this.effectThumb5);
        EffectFilters.applyEffect6(this.effectThumb6);
        EffectFilters.applyEffect7(this.effectThumb7);
        EffectFilters.applyEffect8(this.effectThumb8);
        EffectFilters.applyEffect9(this.effectThumb9);
        EffectFilters.applyEffect10(this.effectThumb10);
        EffectFilters.applyEffect11(this.effectThumb11);
        EffectFilters.applyEffect12(this.effectThumb12);
        EffectFilters.applyEffect13(this.effectThumb13);
        EffectFilters.applyEffect14(this.effectThumb14);
        EffectFilters.applyEffect15(this.effectThumb15);
        EffectFilters.applyEffect16(this.effectThumb16);
        EffectFilters.applyEffect17(this.effectThumb17);
        EffectFilters.applyEffect18(this.effectThumb18);
        EffectFilters.applyEffect19(this.effectThumb19);
        EffectFilters.applyEffect20(this.effectThumb20);
        EffectFilters.applyEffect21(this.effectThumb21);
        EffectFilters.applyEffect22(this.effectThumb22);

        // Every thumbnail gets the same sample picture, so they differ only by the filter already
        // applied to them.
        this.effectOriginalThumb.setImageResource(R.drawable.pic);
        this.effectThumb1.setImageResource(R.drawable.pic);
        this.effectThumb2.setImageResource(R.drawable.pic);
        this.effectThumb3.setImageResource(R.drawable.pic);
        this.effectThumb4.setImageResource(R.drawable.pic);
        this.effectThumb5.setImageResource(R.drawable.pic);
        this.effectThumb6.setImageResource(R.drawable.pic);
        this.effectThumb7.setImageResource(R.drawable.pic);
        this.effectThumb8.setImageResource(R.drawable.pic);
        this.effectThumb9.setImageResource(R.drawable.pic);
        this.effectThumb10.setImageResource(R.drawable.pic);
        this.effectThumb11.setImageResource(R.drawable.pic);
        this.effectThumb12.setImageResource(R.drawable.pic);
        this.effectThumb13.setImageResource(R.drawable.pic);
        this.effectThumb14.setImageResource(R.drawable.pic);
        this.effectThumb15.setImageResource(R.drawable.pic);
        this.effectThumb16.setImageResource(R.drawable.pic);
        this.effectThumb17.setImageResource(R.drawable.pic);
        this.effectThumb18.setImageResource(R.drawable.pic);
        this.effectThumb19.setImageResource(R.drawable.pic);
        this.effectThumb20.setImageResource(R.drawable.pic);
        this.effectThumb21.setImageResource(R.drawable.pic);
        this.effectThumb22.setImageResource(R.drawable.pic);
    }

    /**
     * Asks the ads library for an anchored adaptive banner as wide as the screen, in the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The width is converted from pixels to dp and truncated: a 1080-pixel screen at density
        // 2.75 gives 392.7, which becomes 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    /**
     * Creates a StickerView from stickerList at the given index, adds it over the whole canvas,
     * records it in stickerViews and makes it the active sticker. The index must lie between 0 and
     * stickerList.size() - 1 (0 to 24 after loadEmotionStickers), or get throws
     * IndexOutOfBoundsException.
     */
    private void addSticker(Integer stickerIndex) {
        StickerView stickerView = new StickerView(this);
        // intValue unboxes the stored drawable id; a null entry would throw here.
        stickerView.setImageResource(this.stickerList.get(stickerIndex).intValue());
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                // Removes the sticker from the order list and from the canvas, so it is no longer
                // drawn or captured on save.
                stickerViews.remove(stickerView);
                canvasLayout.removeView(stickerView);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // Moves the sticker to the end of stickerViews. For example, [A, B, C] with B
                // brought forward: index 1 is not 2, so remove(1) returns B and add appends it,
                // giving [A, C, B]. A sticker that is already last is left where it is.
                int index = stickerViews.indexOf(stickerView);
                if (index != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.remove(index));
                }
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // activeSticker is non-null by the time a user can select a sticker, because
                // addSticker made one active when it added it.
                if (lastFocusedSticker != null) {
                    lastFocusedSticker.setInEdit(false);
                }
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }
        });

        // addView below passes its own params, which replace these; both
        // fill the parent.
        stickerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.canvasLayout.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The sticker is recorded after it is added to the canvas and before it becomes active, so
        // onDelete and onBringToFront can always find it in the list.
        this.stickerViews.add(stickerView);
        setActiveSticker(stickerView);
    }

    /**
     * Renders any view into a new ARGB_8888 bitmap and also keeps the bitmap and canvas in the
     * static fields. A view that has not been measured is first measured and laid out at its
     * measured size; a measured one keeps its present bounds.
     */
    public static Bitmap captureViewToBitmap(View view) {

        // A view that has never been measured, such as the fresh ImageView built in the text
        // dialog's Done handler, reports 0 here and takes this branch.
        if (view.getMeasuredHeight() <= 0) {
            // After this measure the bitmap takes the measured size, and layout places the view at
            // the origin so that draw fills the bitmap from its top-left corner. A measured size
            // of zero would make createBitmap throw.
            view.measure(-2, -2);
            lastCapturedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            lastCaptureCanvas = new Canvas(lastCapturedBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            lastCapturedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            lastCaptureCanvas = new Canvas(lastCapturedBitmap);
            // Lays the view out again at its existing bounds; the bitmap is created from getWidth
            // and getHeight, which those bounds give.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        // draw paints into whichever canvas the branch above created, so the returned bitmap is
        // the same object that lastCapturedBitmap now holds.
        view.draw(lastCaptureCanvas);
        return lastCapturedBitmap;
    }

    /**
     * Writes a JPEG at quality 100 under the album folder in external storage. JPEG has no alpha,
     * so transparent parts are flattened. The name has one-second resolution, so two saves within
     * the same second map to the same file and the later one overwrites it. EditorState.imagePath
     * is set before the write, so it holds the path even if writing fails; the result tells
     * whether the picture was written.
     */
    private boolean saveBitmapToGallery(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File imageDir, imageFile;
        File root = Environment.getExternalStorageDirectory();
        imageDir = new File(root.getAbsolutePath() + "/" + EditorState.albumFolder);
        imageDir.mkdirs();
        // The name is built from the current local time down to the second, which is where the
        // one-second resolution of the file name comes from.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageName = timestamp + ".jpeg";
        imageFile = new File(imageDir, imageName);
        imageFile.renameTo(imageFile);
        // imageUri is only logged; the media scanner is handed the path held in
        // EditorState.imagePath.
        String imageUri = "file://" + root.getAbsolutePath() + "/" + EditorState.albumFolder + "/" + imageName;
        EditorState.imagePath = root.getAbsolutePath() + "/" + EditorState.albumFolder + "/" + imageName;
        Log.d("cache uri=", imageUri);
        // Any exception from opening or writing the stream, for example FileNotFoundException when
        // the folder cannot be created, goes to the catch block and produces false.
        try (OutputStream fOut = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The file is announced to the media scanner in two ways: by the scan broadcast and by
            // MediaScannerConnection.scanFile with a listener that takes no action.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(EditorState.imagePath))));
            MediaScannerConnection.scanFile(this, new String[]{new File(EditorState.imagePath).getPath()}, null, new MediaScanListener(this));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scan-completion callback that takes no action. The editor argument is accepted and then
     * discarded.
     */
    class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
        MediaScanListener(Image_Edite editor) {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    // Full-saturation hues, lighter tints, darker shades, then a gray ramp.
    public static ArrayList buildColorPalette() {
        ArrayList list = new ArrayList();
        int shadeHue = 0;
        // Hue steps from 0 to 360 in 20s give 19 hues; hue 360 is the same hue as 0, so each ramp
        // begins and ends on the same colour.
        for (int hue = 0; hue <= 360; hue += 20) {
            list.add(Integer.valueOf(hsvToColor(hue, 1.0f, 1.0f)));
        }
        // Three tints per hue (saturation 0.25, 0.5 and 0.75 at full value) add 57 colours after
        // the 19 pure hues.
        for (int hue = 0; hue <= 360; hue += 20) {
            float f = (float) hue;
            list.add(Integer.valueOf(hsvToColor(f, 0.25f, 1.0f)));
            list.add(Integer.valueOf(hsvToColor(f, 0.5f, 1.0f)));
            list.add(Integer.valueOf(hsvToColor(f, 0.75f, 1.0f)));
        }
        // Two darker shades per hue (value 0.5 and 0.75) add 38 more, so 114 colours come before
        // the gray ramp.
        for (; shadeHue <= 360; shadeHue += 20) {
            float f = (float) shadeHue;
            list.add(Integer.valueOf(hsvToColor(f, 1.0f, 0.5f)));
            list.add(Integer.valueOf(hsvToColor(f, 1.0f, 0.75f)));
        }
        // Saturation 0 makes hue irrelevant, so this ramp runs from black towards white in steps
        // of 0.1 of brightness.
        for (float brightness = 0.0f; brightness <= 1.0f; brightness += 0.1f) {
            list.add(Integer.valueOf(hsvToColor(0.0f, 0.0f, brightness)));
        }
        return list;
    }

    /**
     * Dispatches every click that is registered with this activity. The outer switch handles the
     * canvas, panels, adjust, save, sticker and text; its default case holds a second switch for
     * the effect thumbnails and the effect button. Ids that match neither switch do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // A tap on empty canvas space clears edit mode on the active sticker and the active
            // text.
            case R.id.FLmain: {
                this.touchListener.deselectAll();
                return;
            }
            // Hides the sticker panel with the slide-down animation and brings back the main
            // toolbar.
            case R.id.HlBack: {
                this.slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                this.mainStickerLayout.setVisibility(View.GONE);
                this.mainStickerLayout.startAnimation(this.slideAnimation);
                this.toolbarLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Hands the current picture to AdjustingPhoto and hides the other tool panels while it
            // runs.
            case R.id.ll_Adjust: {
                // Makes two separate captures, so adjustedBitmap and sourceBitmap are distinct
                // bitmaps with the same content. captureView crops both to their opaque pixels and
                // returns null when there are none.
                EditorState.adjustedBitmap = captureView(sourceLayout);
                EditorState.sourceBitmap = captureView(sourceLayout);
                // Request code 1 is the only code that onActivityResult reacts to; it puts the
                // adjusted picture back on the screen.
                startActivityForResult(new Intent(this, AdjustingPhoto.class), 1);
                this.overlayLayout.setVisibility(View.GONE);
                this.effectLayout.setVisibility(View.GONE);
                this.mainStickerLayout.setVisibility(View.GONE);
                return;
            }
            // Save: take everything out of edit mode, capture the canvas, write the file, then
            // move on to sharing.
            case R.id.save: {
                // Deselecting before the capture means the stickers and text are drawn with edit
                // mode off in the saved picture.
                this.touchListener.deselectAll();
                // The capture is cropped to the canvas's opaque pixels. An opaque background keeps
                // the full square, while a fully transparent canvas gives null, which makes the
                // save fail.
                EditorState.savedBitmap = captureView(this.canvasLayout);
                // When the write fails, a toast is shown and the user stays in the editor with
                // every edit in place.
                if (!saveBitmapToGallery(EditorState.savedBitmap)) {
                    Toast.makeText(getApplicationContext(), "Could not save the picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ShareActivity starts and this editor finishes; the file path reaches it through
                // EditorState.imagePath.
                startActivity(new Intent(this, ShareActivity.class));
                finish();
                // The interstitial appears only if it has finished loading; otherwise Save
                // continues without an ad.
                if (this.interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                return;
            }
            // Hides the effect and overlay panels, opens the full-screen sticker picker and
            // deselects every sticker.
            case R.id.sticker: {
                this.effectLayout.setVisibility(View.GONE);
                this.overlayLayout.setVisibility(View.GONE);
                showStickerDialog();
                touchListener.deselectAll();
                return;
            }
            // Hides every tool panel, shows the toolbar and opens the text entry dialog.
            case R.id.text: {
                this.overlayLayout.setVisibility(View.GONE);
                this.effectLayout.setVisibility(View.GONE);
                mainStickerLayout.setVisibility(View.GONE);
                this.toolbarLayout.setVisibility(View.VISIBLE);
                showTextDialog();
                touchListener.deselectAll();
                return;
            }
            // Effect ids are handled in this nested switch: ef_original restores the picture and
            // efN applies filter N to mainImage.
            default:
                switch (id) {
                    case R.id.ef1: {
                        EffectFilters.applyEffect1(mainImage);
                        return;
                    }
                    case R.id.ef10: {
                        EffectFilters.applyEffect10(mainImage);
                        return;
                    }
                    case R.id.ef11: {
                        EffectFilters.applyEffect11(mainImage);
                        return;
                    }
                    case R.id.ef12: {
                        EffectFilters.applyEffect12(mainImage);
                        return;
                    }
                    case R.id.ef13: {
                        EffectFilters.applyEffect13(mainImage);
                        return;
                    }
                    case R.id.ef14: {
                        EffectFilters.applyEffect14(mainImage);
                        return;
                    }
                    case R.id.ef15: {
                        EffectFilters.applyEffect15(mainImage);
                        return;
                    }
                    case R.id.ef16: {
                        EffectFilters.applyEffect16(mainImage);
                        return;
                    }
                    case R.id.ef17: {
                        EffectFilters.applyEffect17(mainImage);
                        return;
                    }
                    case R.id.ef18: {
                        EffectFilters.applyEffect18(mainImage);
                        return;
                    }
                    case R.id.ef19: {
                        EffectFilters.applyEffect19(mainImage);
                        return;
                    }
                    case R.id.ef2: {
                        EffectFilters.applyEffect2(mainImage);
                        return;
                    }
                    case R.id.ef20: {
                        EffectFilters.applyEffect20(mainImage);
                        return;
                    }
                    case R.id.ef21: {
                        EffectFilters.applyEffect21(mainImage);
                        return;
                    }
                    case R.id.ef22: {
                        EffectFilters.applyEffect22(mainImage);
                        return;
                    }
                    case R.id.ef3: {
                        EffectFilters.applyEffect3(mainImage);
                        return;
                    }
                    case R.id.ef4: {
                        EffectFilters.applyEffect4(mainImage);
                        return;
                    }
                    case R.id.ef5: {
                        EffectFilters.applyEffect5(mainImage);
                        return;
                    }
                    case R.id.ef6: {
                        EffectFilters.applyEffect6(mainImage);
                        return;
                    }
                    case R.id.ef7: {
                        EffectFilters.applyEffect7(mainImage);
                        return;
                    }
                    case R.id.ef8: {
                        EffectFilters.applyEffect8(mainImage);
                        return;
                    }
                    case R.id.ef9: {
                        EffectFilters.applyEffect9(mainImage);
                        return;
                    }
                    case R.id.ef_original: {
                        EffectFilters.applyOriginal(mainImage);
                        return;
                    }
                    // Shows the effect panel and its list, hides the overlay panel and deselects
                    // every sticker.
                    case R.id.effect: {
                        this.overlayLayout.setVisibility(View.GONE);
                        this.effectLayout.setVisibility(View.VISIBLE);
                        this.effectList.setVisibility(View.VISIBLE);
                        touchListener.deselectAll();
                        return;
                    }
                }
                return;


        }


    }


    /**
     * Builds the screen. It inflates the layout, starts the ads, restores the shared background,
     * sizes the canvas to a square, shows EditorState.sourceBitmap, creates the deselect listener,
     * then binds the views and loads the stickers and effects. setContentView must come first,
     * canvasLayout must be assigned before setBackgroundIndex and bindMainViews, and touchListener
     * must exist before any click arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageediting);
        loadBannerAd();

        // The interstitial is loaded now so that it may be ready by the time the user saves.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Each closed interstitial triggers a new load, so a later show has a fresh ad.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        this.backImage = (ImageView) findViewById(R.id.back);
        this.backImage.setOnClickListener(new View.OnClickListener() {
            final Image_Edite editor = Image_Edite.this;
            @Override
            public void onClick(View v) {
                editor.onBackPressed();
            }
        });
        ((LinearLayout) findViewById(R.id.ll_bg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the background through indices 0 to 17: 17 wraps to 0 and any other index
                // goes up by one, for example 5 becomes 6.
                if (currentBackgroundIndex == 17) {
                    currentBackgroundIndex = 0;
                    setBackgroundIndex(currentBackgroundIndex);
                } else {
                    currentBackgroundIndex++;
                    setBackgroundIndex(currentBackgroundIndex);
                }
                EraserActivity.lastBackgroundIndex = currentBackgroundIndex;
            }
        });

        // getWidth on Display reports the screen width in pixels; it is used for both sides of the
        // canvas.
        Display display = getWindowManager().getDefaultDisplay();

        // Must be assigned before setBackgroundIndex below and before bindMainViews, since both of
        // them use canvasLayout.
        canvasLayout = (FrameLayout) findViewById(R.id.FLmain);
        // The background index is shared with EraserActivity through a static field, so the editor
        // opens with the background chosen on that screen and any change here is seen there.
        currentBackgroundIndex = EraserActivity.lastBackgroundIndex;
        setBackgroundIndex(currentBackgroundIndex);
        this.mainImage = (ImageView) findViewById(R.id.main_image);
        // Width and height are both the screen width, so on a 1080-pixel-wide screen the canvas is
        // 1080 by 1080 and centred.
        canvasLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getWidth(), Gravity.CENTER));

        // Shows the picture that the eraser's Next stored in EditorState.sourceBitmap.
        this.mainImage.setImageBitmap(EditorState.sourceBitmap);

        this.effectList = (HorizontalListView) findViewById(R.id.effectlist);

        // deselectAll clears edit mode on whichever sticker and text are active; the null checks
        // cover the time before any has been added.
        this.touchListener = new EditActionListener() {
            final Image_Edite editor = Image_Edite.this;
            @Override
            public void deselectAll() {
                if (editor.activeSticker != null) {
                    editor.activeSticker.setInEdit(false);
                }
                if (editor.activeTextView != null) {
                    activeTextView.setInEdit(false);
                }
            }
        };
        // bindMainViews must run after canvasLayout is set, and setupEffectList after effectList
        // is found, or they would work on null views.
        bindMainViews();
        bindEffectViews();
        loadEmotionStickers();
        setupEffectList();
    }

    @Override
    protected void onDestroy() {
        // Asks for garbage collection before the activity is torn down; whether it runs is up to
        // the VM.
        System.gc();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Shows the font picker, hides the colour picker and hides the keyboard. It is only attached
     * inside showTextDialog, after fontLayout, colorLayout and textEditText have been assigned.
     */
    class FontStyleClickListener implements View.OnClickListener {
        Image_Edite editor;
        FontStyleClickListener(Image_Edite editor) {
            this.editor = editor;
        }

        @Override
        public void onClick(View v) {
            // The two pickers share the space below the text field, so showing one always hides
            // the other.
            fontLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.GONE);
            ((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditText.getWindowToken(), 0);
        }
    }

    /**
     * Opens the keyboard for textEditText and hides both pickers.
     */
    class KeyboardClickListener implements View.OnClickListener {
        Image_Edite editor;
        KeyboardClickListener(Image_Edite editor) {
            this.editor = editor;
        }

        @Override
        public void onClick(View v) {
            ((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textEditText, InputMethodManager.SHOW_FORCED);
            fontLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Back does not pop the back stack: it starts MainActivity and finishes this editor, and the
     * edits on the canvas are dropped. The back arrow in the toolbar goes through this method as
     * well.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Image_Edite.this, MainActivity.class));
        finish();
    }


    /**
     * Index of the current canvas background, from 0 to 17; setBackgroundIndex keeps it and
     * EraserActivity.lastBackgroundIndex the same.
     */
    int currentBackgroundIndex = 0;
    /**
     * Maps an index to a background: 0 is the default drawable, 1 white, 2 black, and an index n
     * from 3 to 17 uses drawable b(n-2), so 10 selects b8. Any other index leaves the background
     * unchanged but is still stored.
     */
    public void setBackgroundIndex(int backgroundIndex) {
        switch (backgroundIndex) {
            case 0:
                this.canvasLayout.setBackgroundResource(R.drawable.bg);
                break;
            case 1:
                this.canvasLayout.setBackgroundColor(Color.WHITE);
                break;
            case 2:
                this.canvasLayout.setBackgroundColor(Color.BLACK);
                break;
            case 3:
                this.canvasLayout.setBackgroundResource(R.drawable.b1);
                break;
            case 4:
                this.canvasLayout.setBackgroundResource(R.drawable.b2);
                break;
            case 5:
                this.canvasLayout.setBackgroundResource(R.drawable.b3);
                break;
            case 6:
                this.canvasLayout.setBackgroundResource(R.drawable.b4);
                break;
            case 7:
                this.canvasLayout.setBackgroundResource(R.drawable.b5);
                break;
            case 8:
                this.canvasLayout.setBackgroundResource(R.drawable.b6);
                break;
            case 9:
                this.canvasLayout.setBackgroundResource(R.drawable.b7);
                break;
            case 10:
                this.canvasLayout.setBackgroundResource(R.drawable.b8);
                break;
            case 11:
                this.canvasLayout.setBackgroundResource(R.drawable.b9);
                break;
            case 12:
                this.canvasLayout.setBackgroundResource(R.drawable.b10);
                break;
            case 13:
                this.canvasLayout.setBackgroundResource(R.drawable.b11);
                break;
            case 14:
                this.canvasLayout.setBackgroundResource(R.drawable.b12);
                break;
            case 15:
                this.canvasLayout.setBackgroundResource(R.drawable.b13);
                break;
            case 16:
                this.canvasLayout.setBackgroundResource(R.drawable.b14);
                break;
            case 17:
                this.canvasLayout.setBackgroundResource(R.drawable.b15);
                break;
            // An unknown index leaves the canvas as it is; the stores below still record the
            // index.
            default:
                break;
        }
        this.currentBackgroundIndex = backgroundIndex;
        // Written here so that EraserActivity sees the same background the next time it reads the
        // static field.
        EraserActivity.lastBackgroundIndex = this.currentBackgroundIndex;
    }

    /**
     * Creates the banner in code rather than in the layout, so that its size can follow the screen
     * width, and adds it to the banner container.
     */
    public void loadBannerAd() {
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.banner_container);
        final AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.bannerid));
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The ads library requires the unit id and the size to be set before loadAd, which is why
        // these calls come first.
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }


    /**
     * Fills the horizontal effect list with one preview drawable per row and maps a tapped row to
     * a filter on mainImage.
     */
    private void setupEffectList() {
        ArrayList<Integer> imageItem = new ArrayList();
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        imageItem.add(R.drawable.flower);
        // The list has 17 rows, all showing the same flower drawable; the click handler below
        // gives each row its meaning.
        this.effectList.setAdapter(new EffectAdapter(this, imageItem));
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            final Image_Edite editor = Image_Edite.this;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 restores the original and position n applies filter n, for example
                // row 3 applies applyEffect3.
                if (position == 0) {
                    EffectFilters.applyOriginal(editor.mainImage);
                }
                if (position == 1) {
                    EffectFilters.applyEffect1(editor.mainImage);
                }
                if (position == 2) {
                    EffectFilters.applyEffect2(editor.mainImage);
                }
                if (position == 3) {
                    EffectFilters.applyEffect3(editor.mainImage);
                }
                if (position == 4) {
                    EffectFilters.applyEffect4(editor.mainImage);
                }
                if (position == 5) {
                    EffectFilters.applyEffect5(editor.mainImage);
                }
                if (position == 6) {
                    EffectFilters.applyEffect6(editor.mainImage);
                }
                if (position == 7) {
                    EffectFilters.applyEffect7(editor.mainImage);
                }
                if (position == 8) {
                    EffectFilters.applyEffect8(editor.mainImage);
                }
                if (position == 9) {
                    EffectFilters.applyEffect9(editor.mainImage);
                }
                if (position == 10) {
                    EffectFilters.applyEffect10(editor.mainImage);
                }
                if (position == 11) {
                    EffectFilters.applyEffect11(editor.mainImage);
                }
                if (position == 12) {
                    EffectFilters.applyEffect12(editor.mainImage);
                }
                if (position == 13) {
                    EffectFilters.applyEffect13(editor.mainImage);
                }
                if (position == 14) {
                    EffectFilters.applyEffect14(editor.mainImage);
                }
                if (position == 15) {
                    EffectFilters.applyEffect15(editor.mainImage);
                }
                if (position == 16) {
                    EffectFilters.applyEffect16(editor.mainImage);
                }
                if (position == 17) {
                    EffectFilters.applyEffect17(editor.mainImage);
                }
                if (position == 18) {
                    EffectFilters.applyEffect18(editor.mainImage);
                }
                if (position == 19) {
                    EffectFilters.applyEffect19(editor.mainImage);
                }
                if (position == 20) {
                    EffectFilters.applyEffect20(editor.mainImage);
                }

            }
        });
    }

    /**
     * Restores the adjusted picture when AdjustingPhoto returns under request code 1; other
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // resultCode is not checked, so mainImage shows EditorState.adjustedBitmap however
                // AdjustingPhoto returned. If nothing replaced it, that is the capture made when
                // Adjust was pressed.
                this.mainImage.setImageBitmap(EditorState.adjustedBitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Appends 25 drawable ids in order; onCreate calls it once. Another call would append the same
     * ids again and lengthen the grid.
     */
    public void loadEmotionStickers() {
        this.stickerList.add(R.drawable.emotion_01);
        this.stickerList.add(R.drawable.emotion_02);
        this.stickerList.add(R.drawable.emotion_03);
        this.stickerList.add(R.drawable.emotion_04);
        this.stickerList.add(R.drawable.emotion_05);
        this.stickerList.add(R.drawable.emotion_06);
        this.stickerList.add(R.drawable.emotion_07);
        this.stickerList.add(R.drawable.emotion_08);
        this.stickerList.add(R.drawable.emotion_09);
        this.stickerList.add(R.drawable.emotion_10);
        this.stickerList.add(R.drawable.emotion_11);
        this.stickerList.add(R.drawable.emotion_12);
        this.stickerList.add(R.drawable.emotion_13);
        this.stickerList.add(R.drawable.emotion_14);
        this.stickerList.add(R.drawable.emotion_15);
        this.stickerList.add(R.drawable.emotion_16);
        this.stickerList.add(R.drawable.emotion_17);
        this.stickerList.add(R.drawable.emotion_18);
        this.stickerList.add(R.drawable.emotion_19);
        this.stickerList.add(R.drawable.emotion_20);
        this.stickerList.add(R.drawable.emotion_21);
        this.stickerList.add(R.drawable.emotion_22);
        this.stickerList.add(R.drawable.emotion_23);
        this.stickerList.add(R.drawable.emotion_24);
        this.stickerList.add(R.drawable.emotion_25);
    }


    /**
     * Opens a full-screen, translucent, untitled sticker picker. Its back button and a touch
     * outside it close it, and a tap on a cell adds that sticker and closes it.
     */
    public void showStickerDialog() {

        final Dialog dialog = new Dialog(Image_Edite.this, android.R.style.Theme_Translucent);
        // requestWindowFeature must come before setContentView, or
        // Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.stickerrss);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ((ImageView) dialog.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The grid's adapter is given stickerList itself, and the click position indexes that same
        // list.
        GridView gridView = (GridView) dialog.findViewById(R.id.gridview);
        gridView.setAdapter(new StickerAdapter(this, this.stickerList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored; addSticker looks up the drawable from stickerList.
                selectedStickerIndex = position;
                addSticker(Integer.valueOf(selectedStickerIndex));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a new text entry dialog each time it is called. The user types, picks a font, a
     * colour and an alignment, and Done turns the text into a cropped bitmap and adds it to the
     * canvas as a TextStickerView. The chosen font, colour and gravity state live in fields, so
     * they carry over to the next dialog.
     */
    protected void showTextDialog() {
        // Each call creates a fresh Dialog, so the views found below belong to this dialog only
        // and replace the ones from any earlier call.
        this.textDialog = new Dialog(this);
        this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.textDialog.setContentView(R.layout.activity_text);
        this.textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so that the user can start typing at once; textEditText
        // takes focus just after.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // previewText is never added to a layout; it receives the same font, colour and gravity
        // changes as the edit field.
        final TextView previewText = new TextView(this);
        textEditText = (EditText) this.textDialog.findViewById(R.id.edittext);
        textEditText.requestFocus();

        this.fontLayout = (LinearLayout) this.textDialog.findViewById(R.id.lyfontlist);
        fontLayout.setVisibility(View.GONE);
        this.fontGrid = (GridView) this.textDialog.findViewById(R.id.gvfontlist);
        // The adapter receives fontNames, so grid position i corresponds to fontNames[i].
        this.fontGrid.setAdapter(new FontAdapter(this, fontNames));
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the font file from the app's assets on every tap; the typeface is kept in
                // currentTypeface so that Done can use it.
                currentTypeface = Typeface.createFromAsset(getAssets(), fontNames[position]);
                textEditText.setTypeface(currentTypeface);
                previewText.setTypeface(currentTypeface);
            }
        });
        this.colorLayout = (LinearLayout) this.textDialog.findViewById(R.id.lycolorlist);
        colorLayout.setVisibility(View.GONE);
        this.colorGrid = (GridView) this.textDialog.findViewById(R.id.gvcolorlist);

        final List colorPalette = Image_Edite.buildColorPalette();
        // Built on the platform's simple_list_item_1 layout, whose row is a single TextView, which
        // is why super.getView is cast to TextView below.
        this.colorGrid.setAdapter(new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, colorPalette) {
            @Override
            public View getView(int position, View convertView, ViewGroup row) {
                // Each cell is the row TextView with its text cleared and its background set to
                // the palette colour, so it shows as a plain swatch.
                TextView tv = (TextView) super.getView(position, convertView, row);
                tv.setBackgroundColor(((Integer) colorPalette.get(position)).intValue());
                tv.setText("");
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv.getLayoutParams();
                // The final cell size is stickerCellSize by stickerCellSize pixels, 80 by 80,
                // whatever the grid's column width.
                params.width = stickerCellSize;
                params.height = stickerCellSize;
                tv.setLayoutParams(params);
                tv.requestLayout();
                return tv;
            }
        });
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the Integer colour from colorPalette at that position;
                // storing it in textColor lets Done use it.
                textColor = ((Integer) parent.getItemAtPosition(position)).intValue();
                textEditText.setTextColor(textColor);
                previewText.setTextColor(textColor);
            }
        });
        this.keyboardButton = (ImageView) this.textDialog.findViewById(R.id.iv_keyboard);
        this.keyboardButton.setOnClickListener(new Image_Edite.KeyboardClickListener(this));

        this.fontStyleButton = (ImageView) this.textDialog.findViewById(R.id.iv_fontstyle);
        this.fontStyleButton.setOnClickListener(new Image_Edite.FontStyleClickListener(this));

        this.colorButton = (ImageView) this.textDialog.findViewById(R.id.iv_color);
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            final Image_Edite editor = Image_Edite.this;
            @Override
            public void onClick(View v) {
                ((InputMethodManager) this.editor.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editor.textEditText.getWindowToken(), 0);
                this.editor.colorLayout.setVisibility(View.VISIBLE);
                this.editor.fontLayout.setVisibility(View.GONE);
            }
        });
        // Cycles the alignment of the edit field and of previewText, and swaps the button icon to
        // the next state.
        this.gravityButton = (ImageView) this.textDialog.findViewById(R.id.iv_gravity);
        this.gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles centre, right, left, then centre again. gravityState is a field, so the
                // cycle resumes where the last dialog left it.
                if (gravityState == 0) {
                    gravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignright));
                    textEditText.setGravity(Gravity.RIGHT);
                    previewText.setGravity(Gravity.RIGHT);
                    return;
                } else if (gravityState == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                    textEditText.setGravity(Gravity.LEFT);
                    previewText.setGravity(Gravity.LEFT);
                    gravityState = 2;
                    return;
                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                    textEditText.setGravity(Gravity.CENTER);
                    previewText.setGravity(Gravity.CENTER);
                    return;
                } else {
                    return;
                }
            }
        });
        this.doneButton = (ImageView) this.textDialog.findViewById(R.id.iv_done);
        final TextView enteredText = (TextView) this.textDialog.findViewById(R.id.txtEnteredText);
        // The drawing cache is turned on once when the dialog is built and turned off after the
        // first rendering; the dialog is dismissed right after, so each dialog renders text once.
        enteredText.setDrawingCacheEnabled(true);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before the check, so it closes even when the text is
                // rejected.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String text = textEditText.getText().toString();
                // Text that is empty or only whitespace shows a toast and leaves the dialog open.
                if (text.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "text empty", Toast.LENGTH_SHORT).show();

                } else {
                    enteredText.setText(text);
                    enteredText.setTypeface(currentTypeface);
                    enteredText.setTextColor(textColor);
                    // The rendered text always uses centre gravity; the gravity button changes
                    // only the edit field and previewText.
                    enteredText.setGravity(Gravity.CENTER);
                    ImageView imageView = new ImageView(getApplicationContext());
                    // The drawing cache bitmap of enteredText is put in a fresh ImageView so that
                    // captureViewToBitmap can render it.
                    enteredText.buildDrawingCache();
                    imageView.setImageBitmap(enteredText.getDrawingCache());
                    // The ImageView is unmeasured, so captureViewToBitmap measures it, lays it out
                    // at its measured size and draws it; the result also lands in the static
                    // capture fields.
                    textBitmap = captureViewToBitmap(imageView);
                    // Cropping removes the transparent margins around the glyphs; the result is
                    // null if the rendering has no opaque pixel.
                    textBitmap = cropToContent(textBitmap);
                    enteredText.setDrawingCacheEnabled(false);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditText.getWindowToken(), 0);
                    // The text sticker shows the cropped bitmap and fills the canvas like the
                    // image stickers do.
                    final TextStickerView textStickerView = new TextStickerView(getApplicationContext());
                    textStickerView.setBitmap(textBitmap);
                    // It is added after any existing stickers, so it is the last child of the
                    // canvas.
                    canvasLayout.addView(textStickerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    textViews.add(textStickerView);
                    textStickerView.setInEdit(true);
                    // Clears edit mode on the previously active text and makes this one active.
                    setActiveText(textStickerView);
                    textStickerView.setOperationListener(new TextStickerView.TextOperationListener() {
                        @Override
                        public void onDelete() {
                            // Removes the text from the order list and from the canvas, so Save no
                            // longer captures it.
                            textViews.remove(textStickerView);
                            canvasLayout.removeView(textStickerView);
                        }

                        @Override
                        public void onSelect(TextStickerView stickerTextView) {
                            // activeTextView is non-null here, because setActiveText ran when this
                            // text was added.
                            activeTextView.setInEdit(false);
                            activeTextView = stickerTextView;
                            activeTextView.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(TextStickerView stickerTextView) {
                            // Moves the text to the end of textViews. For example, [X, Y, Z] with
                            // X brought forward: index 0 is not 2, so remove(0) returns X and add
                            // appends it, giving [Y, Z, X].
                            int index = textViews.indexOf(stickerTextView);
                            if (index != textViews.size() - 1) {
                                textViews.add(textViews.remove(index));
                            }
                        }
                    });
                    // The dialog closes only on a successful add; the empty-text case returns
                    // above without dismissing it.
                    textDialog.dismiss();
                }
            }
        });
        this.textDialog.show();
        // Copies the dialog's current attributes so that only width and height change, to
        // MATCH_PARENT.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = this.textDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

    }

    // Crops the bitmap to the bounding box of its non-transparent pixels; null if it has none.
    Bitmap cropToContent(Bitmap bitmap) {
        // left, right, top and bottom start outside the bitmap (width, -1,
        // height, -1), so the first opaque pixel sets all four.
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;

        // Checks every pixel row by row with getPixel, so the cost grows with width times height.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Shifting right by 24 and masking with 255 gives the alpha byte. For 0x80FF0000
                // the alpha is 0x80, which is 128 and counts; a pixel with alpha 0 is skipped. The
                // mask removes the sign bits that the shift brings in for negative ints.
                if ((bitmap.getPixel(x, y) >> 24 & 255) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // For a 10 by 10 bitmap whose only opaque pixels are at (2,3) and (5,7), left is 2, right
        // 5, top 3 and bottom 7, so the crop starts at (2,3) and is 4 by 5. With no opaque pixel,
        // right stays -1, below left, and the check fails.
        if (right >= left && bottom >= top) {
            // One is added to each size because right and bottom are inclusive pixel indices.
            return Bitmap.createBitmap(bitmap, left, top, (right - left) + 1, (bottom - top) + 1);
        }
        // A null return reaches the callers: Save then fails and shows its toast, and a text
        // sticker would get a null bitmap.
        return null;
    }

}
