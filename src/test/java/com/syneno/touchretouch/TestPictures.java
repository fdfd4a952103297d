package com.syneno.touchretouch;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures that the tests make: plain-coloured areas on a plain background.
 */
public final class TestPictures {
    private TestPictures() {
    }

    /**
     * A width x height picture of the background colour with one square per colour, side by side
     * across the middle, each a fifth of the width wide, with a gap of the background between.
     */
    public static Bitmap areas(int width, int height, int background, int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        int side = width / 5;
        for (int i = 0; i < colors.length; i++) {
            int left = side / 2 + i * (side + side / 2);
            for (int y = height / 2 - side / 2; y < height / 2 + side / 2; y++) {
                for (int x = left; x < left + side && x < width; x++) {
                    bitmap.setPixel(x, y, colors[i]);
                }
            }
        }
        return bitmap;
    }

    /** The usual test picture: red, green and blue squares on white. */
    public static Bitmap areas(int width, int height) {
        return areas(width, height, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE);
    }

    /**
     * Writes the picture to a file of that name in the app's files folder: PNG, or JPEG when the
     * name ends in .jpg, then with that EXIF orientation (0 for none).
     */
    public static File save(Bitmap bitmap, String name, int exifOrientation) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        boolean jpeg = name.endsWith(".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        if (jpeg && exifOrientation != 0) {
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
                exif.saveAttributes();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return file;
    }
}
