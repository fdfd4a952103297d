package com.syneno.touchretouch.editer;

import android.content.Context;
import android.view.View;

/**
 * A sticker on the editor's canvas. Not written yet: it only compiles.
 */
public class StickerView extends View {
    public interface StickerOperationListener {
        void onDelete();

        void onBringToFront(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public void setOperationListener(StickerOperationListener listener) {
    }
}
