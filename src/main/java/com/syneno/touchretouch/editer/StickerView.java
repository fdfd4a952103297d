package com.syneno.touchretouch.editer;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.syneno.touchretouch.view.BaseStickerView;

/**
 * An image sticker on the editor's canvas: a drawable that the user moves, scales, turns and
 * deletes.
 */
public class StickerView extends BaseStickerView {
    public interface StickerOperationListener {
        void onDelete();

        void onBringToFront(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }

    private StickerOperationListener listener;

    public StickerView(Context context) {
        super(context);
    }

    /**
     * Shows the drawable, decoded at the screen's density, in the middle of the view.
     */
    public void setImageResource(int resId) {
        setPicture(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(StickerOperationListener listener) {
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
