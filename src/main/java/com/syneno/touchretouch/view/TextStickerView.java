package com.syneno.touchretouch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * A text sticker on the editor's canvas. Not written yet: it only compiles.
 */
public class TextStickerView extends View {
    public interface TextOperationListener {
        void onDelete();

        void onSelect(TextStickerView textStickerView);

        void onBringToFront(TextStickerView textStickerView);
    }

    public TextStickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public void setOperationListener(TextOperationListener listener) {
    }
}
