package com.lanlevio.eyephotoeditor.subFile;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects laid on an ImageView as a colour filter, so the view draws, and a capture of it
 * saves, the changed colours while the bitmap itself stays as it is.
 */
public class Effects {

    public static void applyEffectNone(ImageView view) {
        view.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView view) {
        apply(view, saturation(0));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(scale(1f, 0.85f, 0.65f));
        apply(view, matrix);
    }

    /** Invert. */
    public static void applyEffect3(ImageView view) {
        apply(view, linear(-1, 255));
    }

    /** Red tint. */
    public static void applyEffect4(ImageView view) {
        apply(view, scale(1f, 0.6f, 0.6f));
    }

    /** Green tint. */
    public static void applyEffect5(ImageView view) {
        apply(view, scale(0.6f, 1f, 0.6f));
    }

    /** Blue tint. */
    public static void applyEffect6(ImageView view) {
        apply(view, scale(0.6f, 0.6f, 1f));
    }

    /** High contrast. */
    public static void applyEffect7(ImageView view) {
        apply(view, contrast(1.6f));
    }

    /** Brighter. */
    public static void applyEffect8(ImageView view) {
        apply(view, offset(50));
    }

    /** Darker. */
    public static void applyEffect9(ImageView view) {
        apply(view, scale(0.6f, 0.6f, 0.6f));
    }

    /** Vivid: doubled saturation. */
    public static void applyEffect10(ImageView view) {
        apply(view, saturation(2f));
    }

    /** Faded: half saturation, a little lighter. */
    public static void applyEffect11(ImageView view) {
        ColorMatrix matrix = saturation(0.5f);
        matrix.postConcat(offset(30));
        apply(view, matrix);
    }

    /** Red and blue swapped. */
    public static void applyEffect12(ImageView view) {
        apply(view, channels(2, 1, 0));
    }

    /** Channels rotated: red from green, green from blue, blue from red. */
    public static void applyEffect13(ImageView view) {
        apply(view, channels(1, 2, 0));
    }

    /** Channels rotated the other way: red from blue, green from red, blue from green. */
    public static void applyEffect14(ImageView view) {
        apply(view, channels(2, 0, 1));
    }

    /** Yellow tint. */
    public static void applyEffect15(ImageView view) {
        apply(view, scale(1f, 1f, 0.5f));
    }

    /** Cyan tint. */
    public static void applyEffect16(ImageView view) {
        apply(view, scale(0.5f, 1f, 1f));
    }

    /** Magenta tint. */
    public static void applyEffect17(ImageView view) {
        apply(view, scale(1f, 0.5f, 1f));
    }

    /** Warm: red lifted, blue lowered. */
    public static void applyEffect18(ImageView view) {
        apply(view, scale(1.2f, 1f, 0.8f));
    }

    /** Cool: blue lifted, red lowered. */
    public static void applyEffect19(ImageView view) {
        apply(view, scale(0.8f, 1f, 1.2f));
    }

    /** Strong black and white. */
    public static void applyEffect20(ImageView view) {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(contrast(2f));
        apply(view, matrix);
    }

    /** Washed out: low contrast. */
    public static void applyEffect21(ImageView view) {
        apply(view, contrast(0.5f));
    }

    /** Night: a dark green. */
    public static void applyEffect22(ImageView view) {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(scale(0.3f, 0.9f, 0.3f));
        apply(view, matrix);
    }

    private static void apply(ImageView view, ColorMatrix matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    private static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1f);
        return matrix;
    }

    private static ColorMatrix offset(float add) {
        return linear(1, add);
    }

    /** Scales each channel away from the middle grey, 128, by the given factor. */
    private static ColorMatrix contrast(float factor) {
        return linear(factor, 128 * (1 - factor));
    }

    /** Each colour channel becomes channel * factor + add. */
    private static ColorMatrix linear(float factor, float add) {
        return new ColorMatrix(new float[]{
                factor, 0, 0, 0, add,
                0, factor, 0, 0, add,
                0, 0, factor, 0, add,
                0, 0, 0, 1, 0});
    }

    /** Red, green and blue each take the source channel given by its index (0 red, 1 green, 2 blue). */
    private static ColorMatrix channels(int red, int green, int blue) {
        float[] matrix = new float[20];
        matrix[red] = 1;
        matrix[5 + green] = 1;
        matrix[10 + blue] = 1;
        matrix[18] = 1;
        return new ColorMatrix(matrix);
    }
}
