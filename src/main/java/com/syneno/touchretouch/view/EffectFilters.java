package com.syneno.touchretouch.view;

import android.widget.ImageView;

/**
 * The editor's effects. Not written yet: it only compiles.
 */
public class EffectFilters {
    public static void applyOriginal(ImageView imageView) {
    }

    public static void applyEffect1(ImageView imageView) {
    }

    public static void applyEffect2(ImageView imageView) {
    }

    public static void applyEffect3(ImageView imageView) {
    }

    public static void applyEffect4(ImageView imageView) {
    }

    public static void applyEffect5(ImageView imageView) {
    }

    public static void applyEffect6(ImageView imageView) {
    }

    public static void applyEffect7(ImageView imageView) {
    }

    public static void applyEffect8(ImageView imageView) {
    }

    public static void applyEffect9(ImageView imageView) {
    }

    public static void applyEffect10(ImageView imageView) {
    }

    public static void applyEffect11(ImageView imageView) {
    }

    public static void applyEffect12(ImageView imageView) {
    }

    public static void applyEffect13(ImageView imageView) {
    }

    public static void applyEffect14(ImageView imageView) {
    }

    public static void applyEffect15(ImageView imageView) {
    }

    public static void applyEffect16(ImageView imageView) {
    }

    public static void applyEffect17(ImageView imageView) {
    }

    public static void applyEffect18(ImageView imageView) {
    }

    public static void applyEffect19(ImageView imageView) {
    }

    public static void applyEffect20(ImageView imageView) {
    }

    public static void applyEffect21(ImageView imageView) {
    }

    public static void applyEffect22(ImageView imageView) {
    }
}
