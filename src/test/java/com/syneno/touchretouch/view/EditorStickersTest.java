/*
 * Robolectric tests of the sticker and text overlays placed on the editor's FLmain canvas, which
 * holds two children before any overlay is added. Each test opens Image_Edite on a 320 by 320
 * picture, so new overlays are centred on (160, 160). pick and addText add an overlay through its
 * dialog and return the canvas's last child. touch replays one gesture and then runs the main
 * looper. assertAt checks framePoints, which the expected values read as four corners, clockwise
 * from top-left, then the centre. The top-left corner works as the delete handle and the
 * bottom-right as the scale-and-turn handle.
 */
package com.syneno.touchretouch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.touchretouch.TestPictures;
import com.syneno.touchretouch.editer.Image_Edite;
import com.syneno.touchretouch.editer.StickerView;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorStickersTest {
    private Image_Edite editor;
    private FrameLayout canvas;

    @Before
    public void openEditor() {
        EditorState.sourceBitmap = TestPictures.areas(320, 320);
        editor = Robolectric.buildActivity(Image_Edite.class).setup().get();
        canvas = editor.findViewById(R.id.FLmain);
    }

    private BaseStickerView pick(int position) {
        editor.findViewById(R.id.sticker).performClick();
        // The dialog must close once a cell is picked. The new sticker is appended, so it is the
        // last child.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.gridview)).performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
        idle();
        return (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private void touch(float... xy) {
        // Coordinates come in x, y pairs: the first pair is DOWN and later pairs are MOVE. For
        // example, touch(160, 160, 180, 170, 200, 180) sends DOWN at (160, 160) and MOVEs to (180,
        // 170) and (200, 180).
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        // UP repeats the last point, so a single pair is a tap at that spot.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertAt(BaseStickerView sticker, float... expected) {
        float[] points = sticker.framePoints();
        for (int i = 0; i < expected.length; i++) {
            // Only as many points as given are checked, each within half a pixel.
            assertEquals(expected[i], points[i], 0.5f);
        }
    }

    @Test
    public void stickerButtonOffers25AndAPickLandsInTheMiddleInEditMode() {
        editor.findViewById(R.id.sticker).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // Cell 24 is the last of the 25, and it shows emotion_25, so positions count from 0.
        assertEquals(25, grid.getAdapter().getCount());
        ImageView cell = (ImageView) grid.getAdapter().getView(24, null, grid);
        assertEquals(R.drawable.emotion_25, shadowOf(cell.getDrawable()).getCreatedFromResId());

        BaseStickerView sticker = pick(3);
        assertEquals(3, canvas.getChildCount());
        assertTrue(sticker.inEdit);
        assertEquals(0xFFF2B924, sticker.bitmap.getPixel(48, 48));
        // A 96 pixel frame centred on (160, 160) spans 112 to 208 on both axes.
        assertAt(sticker, 112, 112, 208, 112, 208, 208, 112, 208, 160, 160);
    }

    @Test
    public void dragMovesHandleScalesAndTurnsDeleteHandleRemoves() {
        BaseStickerView sticker = pick(0);
        touch(160, 160, 180, 170, 200, 180);
        // Dragging from the centre by (40, 20) moves every point by the same amount, putting the
        // centre at (200, 180).
        assertAt(sticker, 152, 132, 248, 132, 248, 228, 152, 228, 200, 180);
        // Handle from (248, 228) to twice as far from the centre, a quarter turn on.
        touch(248, 228, 104, 276);
        // The corner offset went from (48, 48) to (-96, 96), so each side is now 192, and the
        // top-left corner ends at (296, 84).
        assertAt(sticker, 296, 84, 296, 276, 104, 276, 104, 84, 200, 180);
        // A tap on the top-left corner, the delete handle, removes the sticker and leaves the two
        // base children.
        touch(296, 84);
        assertEquals(2, canvas.getChildCount());
    }

    @Test
    public void touchOnOneOfTwoSelectsAndRaisesItAndDeselectsTheOther() {
        BaseStickerView first = pick(0);
        BaseStickerView second = pick(1);
        // Adding a second sticker takes the first out of edit mode.
        assertFalse(first.inEdit);
        // Both stickers sit over (160, 160) and the second is on top, so this drag moves only the
        // second, 130 pixels right.
        touch(160, 160, 290, 160);
        touch(150, 150);
        // Tapping the first sticker, now uncovered, makes it the top child (index 3 of 4) and
        // selects it alone.
        assertSame(first, canvas.getChildAt(3));
        assertTrue(first.inEdit);
        assertFalse(second.inEdit);
    }

    @Test
    public void tapOnBareCanvasTakesAllOutOfEditMode() {
        // Only the most recently added overlay is in edit mode.
        BaseStickerView[] items = {addText(openTextDialog()), addText(openTextDialog()), pick(0), pick(1)};
        assertFalse(items[0].inEdit);
        assertTrue(items[3].inEdit);
        // (10, 300) lies outside every overlay's frame, so the tap lands on bare canvas.
        touch(10, 300);
        for (BaseStickerView item : items) {
            assertFalse(item.inEdit);
        }
    }

    private Dialog openTextDialog() {
        editor.findViewById(R.id.text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The looper runs before typing so the dialog finishes its setup. Non-empty text lets done
        // add an overlay.
        idle();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Text");
        return dialog;
    }

    private BaseStickerView addText(Dialog dialog) {
        dialog.findViewById(R.id.iv_done).performClick();
        idle();
        return (TextStickerView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    @Test
    public void textDialogButtonsShowKeyboardFontsColoursAndAlignment() {
        Dialog dialog = openTextDialog();
        View fonts = dialog.findViewById(R.id.lyfontlist);
        View colours = dialog.findViewById(R.id.lycolorlist);
        InputMethodManager keyboard = editor.getSystemService(InputMethodManager.class);
        dialog.findViewById(R.id.iv_fontstyle).performClick();
        // Showing the font list hides the colour list and the keyboard.
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(View.GONE, colours.getVisibility());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        GridView fontGrid = dialog.findViewById(R.id.gvfontlist);
        TextView cell = (TextView) fontGrid.getAdapter().getView(6, null, fontGrid);
        assertEquals("ShindlerFont", cell.getText().toString());
        // Cell 6 is labelled with the font's name and drawn in the typeface loaded from the
        // matching font file.
        assertEquals("ShindlerFont.TTF", shadowOf(cell.getTypeface()).getFontDescription().getFamilyName());
        dialog.findViewById(R.id.iv_color).performClick();
        assertEquals(View.GONE, fonts.getVisibility());
        assertEquals(View.VISIBLE, colours.getVisibility());
        dialog.findViewById(R.id.iv_keyboard).performClick();
        assertEquals(View.GONE, colours.getVisibility());
        // The keyboard button hides the colour list and raises the soft keyboard.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        ImageView gravity = dialog.findViewById(R.id.iv_gravity);
        int[] icons = {R.drawable.alignright, R.drawable.alignleft, R.drawable.aligncenter};
        // Each click steps the alignment right, left, centre, and the icon shows the alignment
        // just chosen; the next test shows one click gives right gravity.
        for (int icon : icons) {
            gravity.performClick();
            assertEquals(icon, shadowOf(gravity.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void doneWithNoTextAddsNothingAndKeepsTheDialog() {
        Dialog dialog = openTextDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("");
        dialog.findViewById(R.id.iv_done).performClick();
        idle();
        // With empty text, done adds no overlay and leaves the dialog open.
        assertEquals(2, canvas.getChildCount());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void typedTextBecomesATextStickerThatMovesRaisesAndDeletes() {
        Dialog dialog = openTextDialog();
        EditText edit = dialog.findViewById(R.id.edittext);
        edit.setText("Hello");
        ((GridView) dialog.findViewById(R.id.gvfontlist)).performItemClick(null, 1, 1);
        ((GridView) dialog.findViewById(R.id.gvcolorlist)).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.iv_gravity).performClick();
        // Font cell 1 and colour cell 0 apply to the EditText at once.
        assertEquals("Albatross.ttf", shadowOf(edit.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(Color.RED, edit.getCurrentTextColor());
        assertEquals(Gravity.RIGHT, edit.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        BaseStickerView text = addText(dialog);
        // Done copies the text, colour and typeface into txtEnteredText.
        TextView entered = dialog.findViewById(R.id.txtEnteredText);
        assertEquals("Hello", entered.getText().toString());
        assertEquals(Color.RED, entered.getCurrentTextColor());
        assertSame(edit.getTypeface(), entered.getTypeface());
        assertEquals(3, canvas.getChildCount());
        assertTrue(text.inEdit);
        // The host draws no text, so the done button's bitmap is empty: give it one.
        ((TextStickerView) text).setBitmap(TestPictures.areas(40, 20, Color.RED));
        touch(160, 160, 100, 100);
        // The text overlay is sized to its 40 by 20 bitmap; dragging its centre from (160, 160) to
        // (100, 100) gives a frame from 80 to 120 across and 90 to 110 down.
        assertAt(text, 80, 90, 120, 90, 120, 110, 80, 110, 100, 100);
        touch(120, 110, 140, 120);
        // Dragging the bottom-right corner from offset (20, 10) to (40, 20) doubles the size with
        // no turn, giving 80 by 40 around the same centre.
        assertAt(text, 60, 80, 140, 80, 140, 120, 60, 120, 100, 100);
        ((TextStickerView) addText(openTextDialog())).setBitmap(TestPictures.areas(40, 20, Color.RED));
        touch(100, 100);
        // The second text overlay sits at the canvas centre, clear of (100, 100), so this tap
        // selects and raises the first.
        assertSame(text, canvas.getChildAt(3));
        touch(60, 80);
        // (60, 80) is the first overlay's top-left corner, so it is deleted and the base two plus
        // the second overlay remain.
        assertEquals(3, canvas.getChildCount());
    }

    @Test
    public void saveCapturesStickersAndTextWithThePicture() {
        pick(3);
        Dialog dialog = openTextDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hi");
        ((TextStickerView) addText(dialog)).setBitmap(TestPictures.areas(20, 10, Color.MAGENTA));
        editor.findViewById(R.id.save).performClick();
        Bitmap saved = EditorState.savedBitmap;
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        // The saved bitmap is scanned pixel by pixel.
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        int sticker = 0, text = 0, picture = 0;
        for (int pixel : pixels) {
            sticker += pixel == 0xFFF2B924 ? 1 : 0;
            text += pixel == Color.MAGENTA ? 1 : 0;
            picture += pixel == Color.BLUE ? 1 : 0;
        }
        // Each colour must appear at least once: the sticker's 0xFFF2B924, the text bitmap's
        // magenta and the picture's blue. This shows the save drew both overlays onto the picture.
        assertTrue(sticker > 0 && text > 0 && picture > 0);
    }
}
