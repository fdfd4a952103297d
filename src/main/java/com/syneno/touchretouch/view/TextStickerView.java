package com.syneno.touchretouch.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A text sticker on the editor's canvas: the text drawn into a bitmap, which the user moves,
 * scales, turns and deletes.
 */
public class TextStickerView extends BaseStickerView {
    public interface TextOperationListener {
        void onDelete();

        void onSelect(TextStickerView textStickerView);

        void onBringToFront(TextStickerView textStickerView);
    }

    private TextOperationListener listener;

    public TextStickerView(Context context) {
        super(context);
    }

    /**
     * Shows the text's bitmap in the middle of the view. A null bitmap shows nothing.
     */
    public void setBitmap(Bitmap bitmap) {
        setPicture(bitmap);
    }

    public void setOperationListener(TextOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void notifyDelete() {
        listener.onDelete();
    }

    @Override
    protected void notifySelect() {
        listener.onSelect(this);
    }

    @Override
    protected void notifyBringToFront() {
        listener.onBringToFront(this);
    }
}
