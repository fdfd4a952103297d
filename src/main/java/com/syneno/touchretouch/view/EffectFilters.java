package com.syneno.touchretouch.view;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editor's effects. Each one sets a colour filter of its own on the image view, so the view
 * draws its picture through it: a thumbnail shows what the same effect does to the main image,
 * and a capture of the view takes it in. The matrices are 4x5 in ColorMatrix's row-major layout
 * (rows red, green, blue, alpha; the fifth column an offset on the 0..255 scale).
 */
public class EffectFilters {
    /**
     * Clears the view's colour filter, so it shows its picture as it is.
     */
    public static void applyOriginal(ImageView imageView) {
        imageView.clearColorFilter();
    }

    private static void apply(ImageView imageView, float... matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Sepia. */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Greyscale. */
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Invert. */
    public static void applyEffect3(ImageView imageView) {
        apply(imageView, -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0);
    }

    /** Warm: more red, less blue. */
    public static void applyEffect4(ImageView imageView) {
        apply(imageView, 1.2f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Cool: less red, more blue. */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, 0.8f, 0, 0, 0, 0, 0, 1.05f, 0, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0);
    }

    /** Vintage: faded, yellowed. */
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, 0.6f, 0.3f, 0.1f, 0, 30, 0.2f, 0.7f, 0.1f, 0, 20, 0.2f, 0.2f, 0.4f, 0, 10, 0, 0, 0, 1, 0);
    }

    /** Channel swap: red, green and blue become blue, red and green. */
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Channel swap: red, green and blue become green, blue and red. */
    public static void applyEffect8(ImageView imageView) {
        apply(imageView, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** High contrast. */
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, 2, 0, 0, 0, -128, 0, 2, 0, 0, -128, 0, 0, 2, 0, -128, 0, 0, 0, 1, 0);
    }

    /** Low contrast. */
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, 0.5f, 0, 0, 0, 64, 0, 0.5f, 0, 0, 64, 0, 0, 0.5f, 0, 64, 0, 0, 0, 1, 0);
    }

    /** Brighter. */
    public static void applyEffect11(ImageView imageView) {
        apply(imageView, 1, 0, 0, 0, 60, 0, 1, 0, 0, 60, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0);
    }

    /** Darker. */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, 0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Saturated: each channel pushed away from the grey of the pixel. */
    public static void applyEffect13(ImageView imageView) {
        apply(imageView, 1.7f, -0.6f, -0.1f, 0, 0, -0.3f, 1.4f, -0.1f, 0, 0, -0.3f, -0.6f, 1.9f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Red only: green and blue dropped. */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Green only: red and blue dropped. */
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Blue only: red and green dropped. */
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Red tone: the grey of the pixel, tinted red. */
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, 0.4f, 0.8f, 0.15f, 0, 40, 0.2f, 0.4f, 0.08f, 0, 0, 0.2f, 0.4f, 0.08f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Green tone: the grey of the pixel, tinted green. */
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, 0.2f, 0.4f, 0.08f, 0, 0, 0.4f, 0.8f, 0.15f, 0, 40, 0.2f, 0.4f, 0.08f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Blue tone: the grey of the pixel, tinted blue. */
    public static void applyEffect19(ImageView imageView) {
        apply(imageView, 0.2f, 0.4f, 0.08f, 0, 0, 0.2f, 0.4f, 0.08f, 0, 0, 0.4f, 0.8f, 0.15f, 0, 40, 0, 0, 0, 1, 0);
    }

    /** Polaroid: a little more contrast, faded shadows. */
    public static void applyEffect20(ImageView imageView) {
        apply(imageView, 1.438f, -0.062f, -0.062f, 0, -8, -0.122f, 1.378f, -0.122f, 0, 13, -0.016f, -0.016f, 1.483f, 0, -5, 0, 0, 0, 1, 0);
    }

    /** Black and white: the grey of the pixel at high contrast. */
    public static void applyEffect21(ImageView imageView) {
        apply(imageView, 0.6f, 1.2f, 0.2f, 0, -128, 0.6f, 1.2f, 0.2f, 0, -128, 0.6f, 1.2f, 0.2f, 0, -128, 0, 0, 0, 1, 0);
    }

    /** Night vision: the grey of the pixel in green, red and blue dimmed. */
    public static void applyEffect22(ImageView imageView) {
        apply(imageView, 0.1f, 0.4f, 0, 0, 0, 0.3f, 1, 0.3f, 0, 0, 0, 0.4f, 0.1f, 0, 0, 0, 0, 0, 1, 0);
    }
}
