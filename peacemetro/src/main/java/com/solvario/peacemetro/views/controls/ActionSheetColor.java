/*
 * Three item text colours, each an ARGB int with full alpha (the 0xFF prefix), ready for
 * TextView.setTextColor.
 */
package com.solvario.peacemetro.views.controls;

/**
 * Text colours of ActionSheetDialog items.
 */
public enum ActionSheetColor {
    Blue(0xFF037BFF), Red(0xFFFD4A2E), Dark(0xFF333333);

    private final int color;

    ActionSheetColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
