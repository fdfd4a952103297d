package com.syneno.touchretouch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.touchretouch.activity.EraserActivity;

import java.util.ArrayList;

/**
 * The eraser's canvas. It shows the picture centred in the view, transparent where it is erased,
 * so that the background of the layout behind it shows through. The picture's pixels are kept in
 * two arrays: the original, which unerase and magic restore bring back from, and the current
 * one, which every tool changes and getResultBitmap returns.
 */
public class EraseCanvasView extends View {
    public static final int MODE_ERASE = 0;
    public static final int MODE_UNERASE = 1;
    public static final int MODE_MAGIC_REMOVE = 2;
    public static final int MODE_MAGIC_RESTORE = 3;
    public static final int MODE_POSITION = 4;
    private int mode = MODE_ERASE;
    private final int imageWidth;
    private final int imageHeight;
    private final int viewWidth;
    private final int viewHeight;
    // The picture as it was loaded (mirrored along with mirror()) and as it is now
    private final int[] original;
    private final int[] current;
    // What onDraw shows: the current pixels, updated after each change
    private final Bitmap shownBitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF shownRect = new RectF();
    // The brush's diameter in view pixels
    private int eraseOffset = 40;
    // 0 to 100, as the bar gives it
    private int magicThreshold = 0;
    // Position: the picture's centre is moved by offsetX, offsetY from the view's centre and
    // scaled by scale around it
    private float offsetX = 0;
    private float offsetY = 0;
    private float scale = 1f;
    private float lastTouchX;
    private float lastTouchY;
    private boolean pinching = false;
    private float pinchStartDistance;
    private float pinchStartScale;
    // The stroke under way: the pixels before it and the box it has changed
    private int[] strokeBefore;
    private float lastStrokeX;
    private float lastStrokeY;
    private int dirtyLeft, dirtyTop, dirtyRight, dirtyBottom;
    // The last magic tap, while it is still the last step, so the bar can apply it again
    private boolean hasLastTap = false;
    private int lastTapMode;
    private int lastTapX;
    private int lastTapY;
    private final ArrayList<Step> undoSteps = new ArrayList<>();
    private final ArrayList<Step> redoSteps = new ArrayList<>();

    /**
     * One step: a mirror, or a box of pixels as they were before and after a stroke or a tap.
     */
    private static class Step {
        boolean mirror;
        int left, top, width, height;
        int[] before;
        int[] after;
    }

    public EraseCanvasView(Context context, Bitmap image, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        original = new int[imageWidth * imageHeight];
        image.getPixels(original, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        current = original.clone();
        shownBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        shownBitmap.setPixels(current, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Sets the diameter of the erase and unerase brush, in view pixels.
     */
    public void setEraseOffset(int offset) {
        eraseOffset = offset;
    }

    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    /**
     * Takes the last magic remove tap back and makes it again with the current threshold, as the
     * same step. Does nothing when the last step is not a remove tap.
     */
    public void applyMagicRemove() {
        reapplyLastTap(MODE_MAGIC_REMOVE);
    }

    /**
     * Takes the last magic restore tap back and makes it again with the current threshold, as the
     * same step. Does nothing when the last step is not a restore tap.
     */
    public void applyMagicRestore() {
        reapplyLastTap(MODE_MAGIC_RESTORE);
    }

    public void refreshCanvas() {
        invalidate();
    }

    /**
     * Flips the picture and its original left to right, as one step.
     */
    public void mirror() {
        flip();
        Step step = new Step();
        step.mirror = true;
        pushStep(step);
        invalidate();
    }

    public void undo() {
        moveStep(undoSteps, redoSteps, false);
    }

    public void redo() {
        moveStep(redoSteps, undoSteps, true);
    }

    /**
     * Takes the last step off one list, undoes it (or does it again, forward) and puts it on the
     * other list. An empty list does nothing.
     */
    private void moveStep(ArrayList<Step> from, ArrayList<Step> to, boolean forward) {
        if (from.isEmpty()) {
            return;
        }
        Step step = from.remove(from.size() - 1);
        applyStep(step, forward);
        to.add(step);
        hasLastTap = false;
        invalidate();
    }

    public boolean canUndo() {
        return !undoSteps.isEmpty();
    }

    public boolean canRedo() {
        return !redoSteps.isEmpty();
    }

    /**
     * A new bitmap of the picture as it is now, at its image size, transparent where erased.
     */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        result.setPixels(current, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = viewWidth / 2f + offsetX - scale * imageWidth / 2f;
        float top = viewHeight / 2f + offsetY - scale * imageHeight / 2f;
        if (scale == 1f) {
            // Unscaled, the picture is drawn pixel for pixel
            canvas.drawBitmap(shownBitmap, left, top, paint);
        } else {
            shownRect.set(left, top, left + scale * imageWidth, top + scale * imageHeight);
            canvas.drawBitmap(shownBitmap, null, shownRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_POSITION) {
            movePicture(event);
        } else if (mode == MODE_ERASE || mode == MODE_UNERASE) {
            stroke(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            magicTap(event.getX(), event.getY());
        }
        return true;
    }

    // The picture's x for a view x: the inverse of where onDraw puts the picture
    private float toImageX(float x) {
        return (x - viewWidth / 2f - offsetX) / scale + imageWidth / 2f;
    }

    private float toImageY(float y) {
        return (y - viewHeight / 2f - offsetY) / scale + imageHeight / 2f;
    }

    private void movePicture(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    pinchStartDistance = distance(event);
                    pinchStartScale = scale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    if (pinchStartDistance > 0 && d > 0) {
                        scale = pinchStartScale * d / pinchStartDistance;
                    }
                } else if (!pinching) {
                    offsetX += event.getX() - lastTouchX;
                    offsetY += event.getY() - lastTouchY;
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays
                pinching = false;
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(stays);
                lastTouchY = event.getY(stays);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                break;
        }
        invalidate();
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void stroke(MotionEvent event) {
        float x = toImageX(event.getX());
        float y = toImageY(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokeBefore = current.clone();
                dirtyLeft = imageWidth;
                dirtyTop = imageHeight;
                dirtyRight = -1;
                dirtyBottom = -1;
                paintSegment(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (strokeBefore != null) {
                    paintSegment(lastStrokeX, lastStrokeY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (strokeBefore != null) {
                    if (dirtyRight >= dirtyLeft && dirtyBottom >= dirtyTop) {
                        pushStep(boxStep(strokeBefore, dirtyLeft, dirtyTop,
                                dirtyRight - dirtyLeft + 1, dirtyBottom - dirtyTop + 1));
                    }
                    strokeBefore = null;
                }
                return;
            default:
                return;
        }
        lastStrokeX = x;
        lastStrokeY = y;
    }

    /**
     * Clears (erase) or brings back from the original (unerase) every pixel whose centre lies
     * within the brush's radius of the segment, both ends given in picture pixels.
     */
    private void paintSegment(float x0, float y0, float x1, float y1) {
        float radius = eraseOffset / 2f / scale;
        int left = Math.max(0, (int) Math.floor(Math.min(x0, x1) - radius));
        int top = Math.max(0, (int) Math.floor(Math.min(y0, y1) - radius));
        int right = Math.min(imageWidth - 1, (int) Math.ceil(Math.max(x0, x1) + radius));
        int bottom = Math.min(imageHeight - 1, (int) Math.ceil(Math.max(y0, y1) + radius));
        if (right < left || bottom < top) {
            return;
        }
        float dx = x1 - x0;
        float dy = y1 - y0;
        float lengthSquared = dx * dx + dy * dy;
        float radiusSquared = radius * radius;
        boolean unerase = mode == MODE_UNERASE;
        for (int py = top; py <= bottom; py++) {
            for (int px = left; px <= right; px++) {
                float cx = px + 0.5f - x0;
                float cy = py + 0.5f - y0;
                float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, (cx * dx + cy * dy) / lengthSquared));
                float ex = cx - t * dx;
                float ey = cy - t * dy;
                if (ex * ex + ey * ey <= radiusSquared) {
                    int i = py * imageWidth + px;
                    current[i] = unerase ? original[i] : 0;
                }
            }
        }
        dirtyLeft = Math.min(dirtyLeft, left);
        dirtyTop = Math.min(dirtyTop, top);
        dirtyRight = Math.max(dirtyRight, right);
        dirtyBottom = Math.max(dirtyBottom, bottom);
        shownBitmap.setPixels(current, top * imageWidth + left, imageWidth, left, top,
                right - left + 1, bottom - top + 1);
        invalidate();
    }

    private void magicTap(float viewX, float viewY) {
        int x = (int) Math.floor(toImageX(viewX));
        int y = (int) Math.floor(toImageY(viewY));
        if (x < 0 || y < 0 || x >= imageWidth || y >= imageHeight) {
            return;
        }
        pushStep(fill(mode, x, y));
        hasLastTap = true;
        lastTapMode = mode;
        lastTapX = x;
        lastTapY = y;
        invalidate();
    }

    private void reapplyLastTap(int tapMode) {
        if (!hasLastTap || lastTapMode != tapMode) {
            return;
        }
        Step step = undoSteps.get(undoSteps.size() - 1);
        putBox(step, step.before);
        Step again = fill(tapMode, lastTapX, lastTapY);
        undoSteps.set(undoSteps.size() - 1, again);
        shownBitmap.setPixels(current, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    }

    /**
     * The magic fill from the point (x, y): remove clears the connected pixels whose colour is
     * within the threshold of the point's colour; restore brings back from the original the
     * connected pixels whose original colour is within the threshold of the point's original
     * colour. Returns the step it made.
     */
    private Step fill(int tapMode, int x, int y) {
        int[] before = current.clone();
        int[] source = tapMode == MODE_MAGIC_RESTORE ? original : current;
        int seedColor = source[y * imageWidth + x];
        // Each channel (alpha too) may differ by up to the threshold's share of 255
        int limit = magicThreshold * 255 / 100;
        boolean[] seen = new boolean[current.length];
        int[] queue = new int[current.length];
        int head = 0;
        int tail = 0;
        queue[tail++] = y * imageWidth + x;
        seen[y * imageWidth + x] = true;
        int left = x, top = y, right = x, bottom = y;
        while (head < tail) {
            int i = queue[head++];
            int px = i % imageWidth;
            int py = i / imageWidth;
            current[i] = tapMode == MODE_MAGIC_RESTORE ? original[i] : 0;
            left = Math.min(left, px);
            right = Math.max(right, px);
            top = Math.min(top, py);
            bottom = Math.max(bottom, py);
            int[] next = {px > 0 ? i - 1 : -1, px < imageWidth - 1 ? i + 1 : -1,
                    py > 0 ? i - imageWidth : -1, py < imageHeight - 1 ? i + imageWidth : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && near(source[n], seedColor, limit)) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        shownBitmap.setPixels(current, top * imageWidth + left, imageWidth, left, top,
                right - left + 1, bottom - top + 1);
        return boxStep(before, left, top, right - left + 1, bottom - top + 1);
    }

    private static boolean near(int a, int b, int limit) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((a >>> shift) & 0xff) - ((b >>> shift) & 0xff)) > limit) {
                return false;
            }
        }
        return true;
    }

    // A step for the box, with its pixels from before and from the current picture
    private Step boxStep(int[] before, int left, int top, int width, int height) {
        Step step = new Step();
        step.left = left;
        step.top = top;
        step.width = width;
        step.height = height;
        step.before = new int[width * height];
        step.after = new int[width * height];
        for (int row = 0; row < height; row++) {
            int from = (top + row) * imageWidth + left;
            System.arraycopy(before, from, step.before, row * width, width);
            System.arraycopy(current, from, step.after, row * width, width);
        }
        return step;
    }

    private void putBox(Step step, int[] pixels) {
        for (int row = 0; row < step.height; row++) {
            System.arraycopy(pixels, row * step.width, current,
                    (step.top + row) * imageWidth + step.left, step.width);
        }
    }

    private void applyStep(Step step, boolean forward) {
        if (step.mirror) {
            flip();
            return;
        }
        putBox(step, forward ? step.after : step.before);
        shownBitmap.setPixels(current, step.top * imageWidth + step.left, imageWidth,
                step.left, step.top, step.width, step.height);
    }

    private void flip() {
        for (int[] pixels : new int[][]{current, original}) {
            for (int row = 0; row < imageHeight; row++) {
                int start = row * imageWidth;
                for (int a = start, b = start + imageWidth - 1; a < b; a++, b--) {
                    int keep = pixels[a];
                    pixels[a] = pixels[b];
                    pixels[b] = keep;
                }
            }
        }
        shownBitmap.setPixels(current, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    }

    /**
     * Adds a step, which drops what could have been redone, and lets the eraser screen grey or
     * light its undo and redo buttons.
     */
    private void pushStep(Step step) {
        undoSteps.add(step);
        redoSteps.clear();
        hasLastTap = false;
        if (getContext() instanceof EraserActivity) {
            ((EraserActivity) getContext()).updateUndoState();
            ((EraserActivity) getContext()).updateRedoState();
        }
    }
}
