package com.syneno.touchretouch.view;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

/**
 * What the screens hand each other: static fields only, shared by every activity and kept for as
 * long as the process lives.
 */
public class EditorState {
    /**
     * The editor's picture: the eraser's result, then the adjust screen's. The adjust screen
     * starts from it.
     */
    public static Bitmap sourceBitmap;
    /**
     * The picture as the adjust screen leaves it, which the editor shows when it comes back.
     */
    public static Bitmap adjustedBitmap;
    /**
     * The temperature palette, from cool to warm, that the adjust screen fills.
     */
    public static ArrayList<RgbColor> colorList = new ArrayList<>();
    /**
     * The last positions of the adjust screen's brightness and contrast bars.
     */
    public static int brightness;
    public static int contrast;
    /**
     * The folder in external storage that saved pictures go to and My Work lists.
     */
    public static String albumFolder = "PhotoEraser";
    /**
     * The last saved picture and its path, which the share screen shows and sends.
     */
    public static Bitmap savedBitmap;
    public static String imagePath;
    /**
     * The text sent with a shared picture.
     */
    public static String shareText = "Made with Photo Eraser";
    /**
     * The paths of the saved pictures that My Work shows, in its order.
     */
    public static ArrayList<String> creations = new ArrayList<>();

    /**
     * Adds the path of each picture in the folder to creations. A folder that does not exist
     * yet adds none.
     */
    public static void loadFiles(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".png"))) {
                creations.add(file.getAbsolutePath());
            }
        }
    }
}
