/*
 * Robolectric tests for the editor screen (Image_Edite) and the adjust screen (AdjustingPhoto):
 * effect thumbnails and the effect list, the adjust tabs and bars, the compare button, the back
 * and next results, and the background button. The RecordingPaint shadow logs every colour filter
 * set on a Paint. move() clears that log, moves one bar, then runs sample colours through each
 * logged filter in turn, modelling the layered redraws the move set off. matrix() turns lighting
 * and matrix filters into one 4x5 colour matrix and through() applies it to a colour, so look()
 * can compare what two image views show as plain strings. editor() must run before adjust(),
 * because the editor reads its picture from the static EditorState.
 */
package com.syneno.touchretouch.editer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syneno.touchretouch.TestPictures;
import com.syneno.touchretouch.activity.EraserActivity;
import com.syneno.touchretouch.activity.MainActivity;
import com.syneno.touchretouch.view.EditorState;
import com.syneno.touchretouch.view.HorizontalListView;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPaint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EffectsAndAdjustTest.RecordingPaint.class)
public class EffectsAndAdjustTest {
    /** Keeps the colour filters given to paints, in order: the draws of a redraw chain. */
    @Implements(Paint.class)
    public static class RecordingPaint extends ShadowPaint {
        /**
         * Static and shared across tests; move() clears it before each bar change. List order is
         * the order the draws set their filters.
         */
        static final List<ColorFilter> filters = new ArrayList<>();

        @Implementation
        @Override
        protected ColorFilter setColorFilter(ColorFilter filter) {
            filters.add(filter);
            // Passes the call to the default shadow so the paint still holds the filter.
            return super.setColorFilter(filter);
        }
    }

    /**
     * 200 by 200, which is why assertShowsPicture scales its fractions by 200.
     */
    private final Bitmap picture = TestPictures.areas(200, 200);

    private Image_Edite editor() {
        // Must be set before the build, because the editor reads the source bitmap during
        // creation.
        EditorState.sourceBitmap = picture;
        return Robolectric.buildActivity(Image_Edite.class).setup().get();
    }

    private AdjustingPhoto adjust(Image_Edite editor) {
        editor.findViewById(R.id.ll_Adjust).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The adjust screen must be started for a result under code 1. Robolectric does not launch
        // it, so the test builds it from the recorded intent.
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(AdjustingPhoto.class, started.intent).setup().get();
    }

    /**
     * A null filter gives the identity matrix. A lighting filter's multiply colour becomes the
     * diagonal scale, so multiply 0xFFFFFF keeps each channel. Its add colour becomes the offsets.
     * Any other filter type would fail the cast.
     */
    private static float[] matrix(ColorFilter filter) {
        ColorMatrix m = new ColorMatrix();
        if (filter instanceof LightingColorFilter) {
            int mul = ((LightingColorFilter) filter).getColorMultiply(), add = ((LightingColorFilter) filter).getColorAdd();
            m.setScale(Color.red(mul) / 255f, Color.green(mul) / 255f, Color.blue(mul) / 255f, 1);
            float[] a = m.getArray();
            // Indexes 4, 9 and 14 are the constant column of the red, green and blue rows.
            a[4] = Color.red(add);
            a[9] = Color.green(add);
            a[14] = Color.blue(add);
        } else if (filter != null) {
            ((ColorMatrixColorFilter) filter).getColorMatrix(m);
        }
        return m.getArray();
    }

    /** The colour drawn through the matrix into a bitmap, each channel cut to 0..255. */
    private static int through(float[] m, int c) {
        int[] v = new int[3];
        // r takes 0, 5 and 10 for the red, green and blue rows; the alpha input and alpha row are
        // ignored. For example, identity plus a red offset of 20 maps (60,120,180) to
        // (80,120,180), and any sum above 255 is cut to 255.
        for (int r = 0; r < 15; r += 5) {
            float x = m[r] * Color.red(c) + m[r + 1] * Color.green(c) + m[r + 2] * Color.blue(c) + m[r + 4];
            v[r / 5] = Math.max(0, Math.min(255, Math.round(x)));
        }
        return Color.rgb(v[0], v[1], v[2]);
    }

    /** The picture's colours as the view draws them through its colour filter. */
    private static String look(ImageView view) {
        StringBuilder s = new StringBuilder();
        // White, the three primaries and a mixed colour, so filters that differ on any channel for
        // these inputs give different strings.
        for (int c : new int[]{Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.rgb(60, 120, 180)}) {
            s.append(Integer.toHexString(through(matrix(view.getColorFilter()), c))).append(' ');
        }
        return s.toString();
    }

    /** Moves the bar and runs each colour through the draws of the chain that this starts. */
    private static int[] move(AdjustingPhoto adjust, int bar, int progress, int... colors) {
        // Cleared first, so only filters set while this bar moves are counted.
        RecordingPaint.filters.clear();
        ((SeekBar) adjust.findViewById(bar)).setProgress(progress);
        // Each recorded filter is applied to the result of the one before. Null and other filter
        // types are skipped.
        for (ColorFilter f : RecordingPaint.filters) {
            if (f instanceof ColorMatrixColorFilter || f instanceof LightingColorFilter) {
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = through(matrix(f), colors[i]);
                }
            }
        }
        // The same array that was passed in, changed in place. Called with no colours, it only
        // moves the bar, which the tests use to set a bar back.
        return colors;
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void assertShowsPicture(ImageView view) {
        Bitmap shown = bitmap(view);
        // Points are fractions of width and height, so a scaled copy is compared at the same
        // relative place.
        for (float[] p : new float[][]{{.2f, .5f}, {.5f, .5f}, {.8f, .5f}, {.05f, .05f}}) {
            assertEquals(picture.getPixel((int) (p[0] * 200), (int) (p[1] * 200)),
                    shown.getPixel((int) (p[0] * shown.getWidth()), (int) (p[1] * shown.getHeight())));
        }
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at y = 10, with no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void effectThumbnailsChangeMainImageAsTheyShow() {
        Image_Edite editor = editor();
        ImageView main = editor.findViewById(R.id.main_image);
        Set<String> looks = new HashSet<>();
        looks.add(look(main));
        // Thumbnails ef1 to ef22 are found by resource name. A total of 23 distinct looks,
        // counting the unfiltered start, means every effect looks different from the others and
        // from the original.
        for (int i = 1; i <= 22; i++) {
            ImageView thumb = editor.findViewById(editor.getResources().getIdentifier("ef" + i, "id", editor.getPackageName()));
            thumb.performClick();
            assertEquals(look(thumb), look(main));
            looks.add(look(main));
        }
        assertEquals(23, looks.size());
        editor.findViewById(R.id.ef_original).performClick();
        // The original button must remove the filter, not just set a neutral one.
        assertNull(main.getColorFilter());
    }

    @Test
    public void effectListItemsChangeMainImageAsTheyShow() {
        Image_Edite editor = editor();
        editor.findViewById(R.id.effect).performClick();
        // Runs pending main-thread work so the list lays out its children.
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView list = editor.findViewById(R.id.effectlist);
        ImageView main = editor.findViewById(R.id.main_image);
        assertEquals(17, list.getChildCount());
        Set<String> looks = new HashSet<>();
        // n % 17 visits items 1 to 16 and then item 0, so the run ends on the first item, which
        // leaves the main image with no filter.
        for (int n = 1; n <= 17; n++) {
            View item = list.getChildAt(n % 17);
            // Dragging left by the item's left offset scrolls the item toward the left edge. After
            // the looper settles, the item must be at least partly on screen.
            touch(list, MotionEvent.ACTION_DOWN, 200);
            touch(list, MotionEvent.ACTION_MOVE, 200 - item.getLeft());
            touch(list, MotionEvent.ACTION_UP, 200 - item.getLeft());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(item.getRight() > 0 && item.getLeft() < list.getWidth());
            // The tap lands at the item's horizontal centre.
            touch(list, MotionEvent.ACTION_DOWN, (item.getLeft() + item.getRight()) / 2f);
            touch(list, MotionEvent.ACTION_UP, (item.getLeft() + item.getRight()) / 2f);
            assertEquals(look(item.findViewById(R.id.effect1111)), look(main));
            looks.add(look(main));
        }
        assertEquals(17, looks.size());
        assertNull(main.getColorFilter());
    }

    @Test
    public void adjustButtonOpensTheAdjustScreenOnTheEditorsPicture() {
        AdjustingPhoto adjust = adjust(editor());
        assertShowsPicture(adjust.findViewById(R.id.adjust_iv_Original_Image));
    }

    @Test
    public void eachTabShowsItsOwnPanel() {
        AdjustingPhoto adjust = adjust(editor());
        // Tabs and panels are paired by index. Clicking a tab must show only its own panel and
        // hide the other eight.
        int[] tabs = {R.id.lll_Hue, R.id.lll_Sat, R.id.lll_Br, R.id.lll_Cont, R.id.lll_Temp, R.id.lll_Glow,
                R.id.lll_Lightness, R.id.lll_Vibrance, R.id.lll_RGB};
        int[] panels = {R.id.ll_Hue_Panel, R.id.ll_Saturation_Panel, R.id.ll_Bright_Panel, R.id.ll_Contrast_Panel,
                R.id.ll_Temp_Panel, R.id.ll_Glow_Panel, R.id.ll_Lightness_Panel, R.id.ll_Vibrance_Panel, R.id.ll_RGB_Panel};
        for (int t = 0; t < tabs.length; t++) {
            adjust.findViewById(tabs[t]).performClick();
            for (int p = 0; p < panels.length; p++) {
                assertEquals(t == p ? View.VISIBLE : View.GONE, adjust.findViewById(panels[p]).getVisibility());
            }
        }
    }

    @Test
    public void eachBarChangesThePictureInItsOwnWay() {
        AdjustingPhoto a = adjust(editor());
        // Each bar is moved, checked, and then moved to another position before the next bar is
        // tested. Later chains therefore still draw with every earlier bar at that position.
        int grey = Color.rgb(100, 100, 100), dark = Color.rgb(40, 40, 40);
        // Hue at 315 must make red mostly green, and at 135 mostly blue.
        int red = move(a, R.id.huebar, 315, Color.RED)[0];
        assertTrue(Color.green(red) > Color.red(red) && Color.green(red) > Color.blue(red));
        red = move(a, R.id.huebar, 135, Color.RED)[0];
        assertTrue(Color.blue(red) > Color.red(red) && Color.blue(red) > Color.green(red));
        move(a, R.id.huebar, 225);
        // Saturation at 0 must bring red close to grey, with green equal to blue.
        red = move(a, R.id.satbar, 0, Color.RED)[0];
        assertTrue(Color.red(red) - Color.green(red) < 30 && Color.green(red) == Color.blue(red));
        move(a, R.id.satbar, 237);
        // Brightness at 130 must lift black above 50 and grey above 150. At 0, grey must fall
        // below 50.
        int[] c = move(a, R.id.brightbar, 130, Color.BLACK, grey);
        assertTrue(Color.red(c[0]) > 50 && Color.red(c[1]) > 150);
        assertTrue(Color.red(move(a, R.id.brightbar, 0, grey)[0]) < 50);
        move(a, R.id.brightbar, 65);
        // Contrast at 100 must push dark and grey more than 110 apart.
        c = move(a, R.id.contbar, 100, dark, grey);
        assertTrue(Color.red(c[1]) - Color.red(c[0]) > 110);
        move(a, R.id.contbar, 0);
        // Glow at 50 must leave black as it is but lift grey above 110.
        c = move(a, R.id.glowbar, 50, Color.BLACK, grey);
        assertTrue(c[0] == Color.BLACK && Color.red(c[1]) > 110);
        move(a, R.id.glowbar, 0);
        // Lightness runs from nearly white at 400 to nearly black at 0.
        assertTrue(Color.red(move(a, R.id.lightbar, 400, grey)[0]) > 250);
        assertTrue(Color.red(move(a, R.id.lightbar, 0, grey)[0]) < 5);
        move(a, R.id.lightbar, 200);
        // Vibrance at 3 must keep dark almost unchanged while pushing a reddish grey further
        // toward red.
        c = move(a, R.id.Vibrancebar, 3, dark, Color.rgb(150, 100, 100));
        assertTrue(Math.abs(Color.red(c[0]) - 40) < 3 && Color.red(c[1]) > 200 && Color.green(c[1]) < 90);
        red = move(a, R.id.Vibrancebar, 0, Color.RED)[0];
        // Grey, not black; the RGB draw adds 1 to blue.
        assertTrue(Color.red(red) > 50 && Color.red(red) == Color.green(red) && Color.blue(red) - Color.green(red) < 2);
        move(a, R.id.Vibrancebar, 1);
        int[] bars = {R.id.redbar, R.id.greenbar, R.id.bluebar};
        for (int b = 0; b < 3; b++) {
            int white = move(a, bars[b], 128, Color.WHITE)[0];
            for (int ch = 0; ch < 3; ch++) {
                // Shifts of 16, 8 and 0 pick red, green and blue for ch 0 to 2. With bar b at 128,
                // white's channel b must drop below 130 while the other two stay above 245.
                int value = (white >> (16 - 8 * ch)) & 0xff;
                assertTrue(ch == b ? value < 130 : value > 245);
            }
            move(a, bars[b], 255);
        }
        // The red bar at 400 must lift grey's red above 200 and keep green below 110.
        c = move(a, R.id.redbar, 400, grey);
        assertTrue(Color.red(c[0]) > 200 && Color.green(c[0]) < 110);
        move(a, R.id.redbar, 255);
        ImageView image = a.findViewById(R.id.adjust_iv_Original_Image);
        // Temperature is read from the image view's current filter alone, not from the recorded
        // chain. At 0, white must lean blue; at 100, red.
        move(a, R.id.tempbar, 0);
        int cool = through(matrix(image.getColorFilter()), Color.WHITE);
        move(a, R.id.tempbar, 100);
        int warm = through(matrix(image.getColorFilter()), Color.WHITE);
        assertTrue(Color.blue(cool) > Color.red(cool) && Color.red(warm) > Color.blue(warm));
    }

    @Test
    public void compareShowsThePictureAsItCameWhilePressed() {
        AdjustingPhoto adjust = adjust(editor());
        move(adjust, R.id.lightbar, 300);
        ImageView compareImage = adjust.findViewById(R.id.adjust_iv_CompareImage);
        View compare = adjust.findViewById(R.id.adjust_iv_Compare);
        // While pressed, a second image view must show the incoming picture from a different
        // bitmap object than the adjusted view. Releasing must hide it.
        touch(compare, MotionEvent.ACTION_DOWN, 5);
        assertEquals(View.VISIBLE, compareImage.getVisibility());
        assertShowsPicture(compareImage);
        assertNotSame(bitmap(compareImage), bitmap(adjust.findViewById(R.id.adjust_iv_Original_Image)));
        touch(compare, MotionEvent.ACTION_UP, 5);
        assertEquals(View.GONE, compareImage.getVisibility());
    }

    @Test
    public void backReturnsWithoutChangeAndNextShowsTheAdjustedPicture() {
        Image_Edite editor = editor();
        ImageView main = editor.findViewById(R.id.main_image);
        // Both buttons run against the same editor, back first and then next.
        for (int button : new int[]{R.id.adjust_Back, R.id.adjust_Next}) {
            AdjustingPhoto adjust = adjust(editor);
            move(adjust, R.id.lightbar, 300);
            adjust.findViewById(button).performClick();
            assertTrue(adjust.isFinishing());
            // Robolectric does not link the two screens, so the adjust screen's result code and
            // intent are handed to the editor by hand.
            shadowOf(editor).receiveResult(adjust.getIntent(), shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());
            // Either way, the main image shows the bitmap held in EditorState.adjustedBitmap.
            // After back it must still match the picture; after next, its height must equal the
            // adjust screen's main frame.
            assertSame(EditorState.adjustedBitmap, bitmap(main));
            if (button == R.id.adjust_Back) {
                assertShowsPicture(main);
            } else {
                assertEquals(adjust.findViewById(R.id.adjust_fl_Main).getHeight(), bitmap(main).getHeight());
            }
        }
    }

    @Test
    public void backgroundButtonCyclesFromTheErasersChoiceAndBackGoesHome() {
        // The eraser's last background index, seeded at 2, sets where the cycle starts. The editor
        // must first show black, then the b1 drawable.
        EraserActivity.lastBackgroundIndex = 2;
        Image_Edite editor = editor();
        View canvas = editor.findViewById(R.id.FLmain);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i <= 18; i++) {
            Drawable bg = canvas.getBackground();
            // Colours are recorded as "#" plus their int and resources as "r" plus their id, so
            // both kinds can be compared in one list.
            seen.add(bg instanceof ColorDrawable ? "#" + ((ColorDrawable) bg).getColor() : "r" + shadowOf(bg).getCreatedFromResId());
            editor.findViewById(R.id.ll_bg).performClick();
        }
        assertEquals("#" + Color.BLACK, seen.get(0));
        assertEquals("r" + R.drawable.b1, seen.get(1));
        // Nineteen readings holding 18 distinct backgrounds, with the last equal to the first,
        // mean 18 clicks make one full cycle. The shared index must end at 3.
        assertEquals(18, new HashSet<>(seen).size());
        assertEquals(seen.get(0), seen.get(18));
        assertEquals(3, EraserActivity.lastBackgroundIndex);
        // Back must start MainActivity and finish the editor.
        editor.findViewById(R.id.back).performClick();
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
