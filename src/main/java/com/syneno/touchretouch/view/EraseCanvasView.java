package com.syneno.touchretouch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * The eraser's canvas. Not written yet: it only compiles.
 */
public class EraseCanvasView extends View {
    public static final int MODE_ERASE = 0;
    public static final int MODE_UNERASE = 1;
    public static final int MODE_MAGIC_REMOVE = 2;
    public static final int MODE_MAGIC_RESTORE = 3;
    public static final int MODE_POSITION = 4;
    private final Bitmap image;
    private int mode = MODE_ERASE;

    public EraseCanvasView(Context context, Bitmap image, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        super(context);
        this.image = image;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setEraseOffset(int offset) {
    }

    public void setMagicThreshold(int threshold) {
    }

    public void applyMagicRemove() {
    }

    public void applyMagicRestore() {
    }

    public void refreshCanvas() {
        invalidate();
    }

    public void mirror() {
    }

    public void undo() {
    }

    public void redo() {
    }

    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public Bitmap getResultBitmap() {
        return image;
    }
}
