/*
 * Robolectric tests of the eraser screen. open() saves a test picture into the app's files folder
 * and starts the activity with its path. touch(), stroke() and pinch() send events to the erase
 * canvas in its view coordinates, while pixel() and erasedIn() read the result bitmap in picture
 * coordinates. As the fitted picture is 320 px wide, view x equals picture x and picture y is view
 * y minus 70, until the picture is moved or scaled.
 */
package com.syneno.touchretouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syneno.touchretouch.TestPictures;
import com.syneno.touchretouch.editer.Image_Edite;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The screen is 320 x 300 px between the bars. A 400 x 200 picture is fitted to 320 x 160 and
 * shown at y 70: red at x 32-95, grey (or green) at 128-191, blue at 224-287, y 48-111.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    /**
     * Close to white, so the magic tool first leaves it and takes it in once the bar is raised to
     * 30.
     */
    private static final int GREY = 0xFFE0E0E0;
    private EraserActivity a;

    private EraserActivity open(Bitmap picture, String name, int exif) {
        File file = TestPictures.save(picture, name, exif);
        a = Robolectric.buildActivity(EraserActivity.class,
                new Intent().putExtra("imagepath", file.getAbsolutePath())).setup().get();
        return a;
    }

    private void open() {
        open(TestPictures.areas(400, 200), "wide.png", 0);
    }

    private void click(int id) {
        View button = a.findViewById(id);
        // performClick runs the listener even on a disabled view, so this check stops a greyed-out
        // button from being clicked unnoticed.
        assertTrue(button.isEnabled());
        button.performClick();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both 0 and there is no meta state; the canvas sees one
        // pointer at (x, y).
        a.eraseCanvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private void pinch(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[0].x = x0;
        c[1].x = x1;
        c[0].y = c[1].y = 150;
        // Two pointers with ids 0 and 1, precision 1 and no flags; for a second finger going down,
        // the action carries that pointer's index.
        a.eraseCanvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private int pixel(int x, int y) {
        return a.eraseCanvas.getResultBitmap().getPixel(x, y);
    }

    // Transparent pixels down the picture's column x
    private int erasedIn(int x) {
        int n = 0;
        for (int y = 0; y < 160; y++) {
            n += Color.alpha(pixel(x, y)) == 0 ? 1 : 0;
        }
        return n;
    }

    private void letGoOfBar(int value) {
        SeekBar bar = a.findViewById(R.id.magic_seekbar);
        bar.setProgress(value);
        // setProgress from code reports the change but never calls onStopTrackingTouch, so the
        // test calls it as lifting the finger would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private Bitmap screen() {
        View main = a.findViewById(R.id.mainLayout);
        Bitmap shot = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole main layout, background included, so the shot shows what the user sees,
        // not only the result bitmap.
        main.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void picturesAreUprightAndFitted() {
        Bitmap tall = open(TestPictures.areas(200, 400), "tall.png", 0).eraseCanvas.getResultBitmap();
        // The 200 x 400 picture is limited by the 300 px height: scale 0.75 gives 150 x 300.
        assertEquals(150, tall.getWidth());
        assertEquals(300, tall.getHeight());
        // Red covers picture x 20-59 and y 180-219, which is 15-44 and 135-164 after scaling, so
        // (30, 150) is inside; green's 80-119 becomes 60-89.
        assertEquals(Color.RED, tall.getPixel(30, 150));
        assertEquals(Color.GREEN, tall.getPixel(75, 150));
        open();
        assertEquals(Color.BLUE, pixel(256, 80));
        assertEquals(Color.WHITE, pixel(256, 20));
        // EXIF 6 turns the 400 x 200 file a quarter turn: it shows taller than wide
        Bitmap turned = open(TestPictures.areas(400, 200), "turned.jpg", 6).eraseCanvas.getResultBitmap();
        assertEquals(150, turned.getWidth());
        assertEquals(300, turned.getHeight());
    }

    @Test
    public void eraseAndUneraseChangeOnlyThePixelsUnderTheStroke() {
        open();
        stroke(40, 150, 280, 150);
        // The stroke along view y 150 erases rows 60 to 99 of column 160, which is 40 pixels, and
        // row 59 stays green.
        assertEquals(40, erasedIn(160));
        assertEquals(0, erasedIn(10));
        assertEquals(Color.GREEN, pixel(160, 50));
        assertEquals(Color.GREEN, pixel(160, 59));
        assertEquals(0, pixel(160, 60));
        click(R.id.eraseButton);
        click(R.id.unerase_sub_button);
        stroke(160, 150, 160, 150);
        assertEquals(Color.GREEN, pixel(160, 80));
        // Unerasing the dab at x 160 leaves x 100, erased by the first stroke, still transparent.
        assertEquals(0, pixel(100, 80));
        stroke(0, 150, 320, 150);
        // A stroke across the full width brings back the whole band, so nothing in column 160
        // stays erased.
        assertEquals(0, erasedIn(160));
        click(R.id.erase_sub_button);
        int last = 0;
        for (int id : new int[]{R.id.brush_size_1_button, R.id.brush_size_2_button,
                R.id.brush_size_3_button, R.id.brush_size_4_button}) {
            click(id);
            stroke(160, 150, 160, 150);
            assertTrue(erasedIn(160) > last);
            last = erasedIn(160);
            // Undo after each size puts the column back, so every count measures one brush size
            // alone; the largest covers 100 rows.
            click(R.id.undoButton);
        }
        assertEquals(100, last);
    }

    @Test
    public void magicTakesOneAreaAndTheBarTakesInANearColour() {
        open(TestPictures.areas(400, 200, Color.WHITE, Color.RED, GREY, Color.BLUE), "grey.png", 0);
        click(R.id.magicButton);
        // View (10, 80) is picture (10, 10), in the white background.
        touch(MotionEvent.ACTION_DOWN, 10, 80);
        assertEquals(0, pixel(10, 10));
        // (300, 150) is the picture's bottom right, far from (10, 10), so the whole white area
        // goes, not just the part near the tap.
        assertEquals(0, pixel(300, 150));
        assertEquals(Color.RED, pixel(64, 80));
        assertEquals(GREY, pixel(160, 80));
        letGoOfBar(30);
        assertEquals(0, pixel(160, 80));
        assertEquals(Color.RED, pixel(64, 80));
        assertEquals(Color.BLUE, pixel(256, 80));
        click(R.id.magic_restore_button);
        // Restore tapped on the erased background brings white back, but the grey square taken
        // through the bar stays out until the bar is raised again.
        touch(MotionEvent.ACTION_DOWN, 10, 80);
        assertEquals(Color.WHITE, pixel(10, 10));
        assertEquals(0, pixel(160, 80));
        letGoOfBar(30);
        assertEquals(GREY, pixel(160, 80));
        click(R.id.undoButton);
        click(R.id.undoButton);
        assertEquals(Color.WHITE, pixel(10, 10));
        // Two undos reach the untouched picture with undo disabled, so the four magic actions make
        // only two undo steps.
        assertFalse(a.findViewById(R.id.undoButton).isEnabled());
    }

    @Test
    public void mirrorFlipsThePictureAndWhatUneraseBringsBack() {
        open();
        click(R.id.mirrorButton);
        assertEquals(Color.BLUE, pixel(64, 80));
        assertEquals(Color.RED, pixel(256, 80));
        stroke(64, 150, 64, 150);
        assertEquals(0, pixel(64, 80));
        click(R.id.eraseButton);
        click(R.id.unerase_sub_button);
        stroke(64, 150, 64, 150);
        // Unerase brings back blue, the mirrored picture's colour at that spot, not the red first
        // shown there.
        assertEquals(Color.BLUE, pixel(64, 80));
    }

    @Test
    public void strokesLandWhereTheMovedPictureIsShown() {
        open();
        click(R.id.positionButton);
        // In position mode this drag moves the picture 40 px right and 20 px down.
        stroke(160, 150, 200, 170);
        // Picture x 64, red, now shows at view (104, 170), while view (64, 150) shows picture x
        // 24, the white background.
        assertEquals(Color.RED, screen().getPixel(104, 170));
        assertEquals(Color.WHITE, screen().getPixel(64, 150));
        click(R.id.eraseButton);
        // In erase mode the touch is mapped back through the move: view (104, 170) hits picture
        // (64, 80).
        stroke(104, 170, 104, 170);
        assertEquals(0, pixel(64, 80));
        click(R.id.positionButton);
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        // The second finger goes down 100 px from the first; moving the fingers to 50 and 250
        // doubles their spread, so the picture is shown twice as large.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        pinch(MotionEvent.ACTION_MOVE, 50, 250);
        click(R.id.eraseButton);
        // Twice the size: view (240, 170) is picture (180, 80) and the brush is 20 px wide there
        stroke(240, 170, 240, 170);
        assertEquals(0, pixel(180, 80));
        assertEquals(20, erasedIn(180));
        // Green ends at x 191, 11 px right of the dab's centre, and stays.
        assertEquals(Color.GREEN, pixel(191, 80));
    }

    @Test
    public void undoAndRedoStepAndGreyAtTheEnds() {
        open();
        View undo = a.findViewById(R.id.undoButton);
        View redo = a.findViewById(R.id.redoButton);
        assertEquals(0.3f, undo.getAlpha(), 0);
        stroke(64, 150, 64, 150);
        click(R.id.mirrorButton);
        assertEquals(1f, undo.getAlpha(), 0);
        assertFalse(redo.isEnabled());
        click(R.id.undoButton);
        // One undo takes back only the mirror, so the erased dot at (64, 80) is still transparent.
        assertEquals(0, pixel(64, 80));
        assertEquals(1f, redo.getAlpha(), 0);
        click(R.id.undoButton);
        assertEquals(Color.RED, pixel(64, 80));
        assertFalse(undo.isEnabled());
        assertEquals(0.3f, undo.getAlpha(), 0);
        click(R.id.redoButton);
        assertEquals(0, pixel(64, 80));
        stroke(160, 150, 160, 150);
        assertFalse(redo.isEnabled());
        assertEquals(0.3f, redo.getAlpha(), 0);
    }

    @Test
    public void colourButtonCyclesBackgroundsSeenThroughErasedParts() {
        open();
        stroke(64, 150, 64, 150);
        click(R.id.colorButton);
        // Two clicks give the black background, set on the main layout while the canvas has none,
        // so black shows through erased pixels.
        click(R.id.colorButton);
        ColorDrawable behind = (ColorDrawable) a.findViewById(R.id.mainLayout).getBackground();
        assertEquals(Color.BLACK, behind.getColor());
        assertNull(a.eraseCanvas.getBackground());
        // Red at view x 40 lies outside the dab around x 64, which now shows black.
        assertEquals(Color.RED, screen().getPixel(40, 150));
        assertNotEquals(Color.RED, screen().getPixel(64, 150));
        for (int i = 3; i <= 18; i++) {
            click(R.id.colorButton);
            // Indexes run up to 17, and the 18th click wraps back to 0.
            assertEquals(i % 18, a.backgroundIndex);
        }
    }

    @Test
    public void hintsShowAndHide() {
        open();
        click(R.id.overlayPopup);
        assertEquals(View.GONE, a.findViewById(R.id.overlayPopup).getVisibility());
        View hint = a.findViewById(R.id.magicPopup);
        for (int id : new int[]{R.id.eraseButton, R.id.unerase_sub_button, R.id.magicButton, R.id.magic_restore_button}) {
            click(id);
            assertEquals(View.VISIBLE, hint.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.GONE, hint.getVisibility());
        }
    }

    @Test
    public void backGoesHome() {
        open();
        click(R.id.back);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPictureThatCannotBeReadGoesHome() {
        // A path with no file behind it: the screen is expected to show a toast, open the home
        // screen and finish.
        a = Robolectric.buildActivity(EraserActivity.class, new Intent().putExtra("imagepath", "/nowhere/gone.jpg")).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("Could not open this picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextOpensTheEditorWithTheErasedPicture() {
        open();
        stroke(64, 150, 64, 150);
        click(R.id.nextButton);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Image_Edite.class.getName(), next.getComponent().getClassName());
        Image_Edite editor = Robolectric.buildActivity(Image_Edite.class, next).setup().get();
        ImageView shown = editor.findViewById(R.id.main_image);
        Bitmap picture = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The editor shows the fitted 320 px picture, not the 400 px file, with the erased spot
        // still transparent.
        assertEquals(320, picture.getWidth());
        assertEquals(0, picture.getPixel(64, 80));
        assertEquals(Color.BLUE, picture.getPixel(256, 80));
    }
}
