package com.solvario.peacemetro;

/**
 * Styleable attribute arrays read by the custom views (in place of R.styleable).
 */
public final class StyleableAttrs {

    /** LoadingGifView: [0] gif (raw GIF resource), [1] paused (boolean). */
    public static final int[] GifView = R.styleable.GifView;

    private StyleableAttrs() {
    }
}
