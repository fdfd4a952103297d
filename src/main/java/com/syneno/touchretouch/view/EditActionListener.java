package com.syneno.touchretouch.view;

/**
 * The editor's actions on its stickers and texts.
 */
public interface EditActionListener {
    /**
     * Takes every sticker and text out of edit mode.
     */
    void deselectAll();
}
