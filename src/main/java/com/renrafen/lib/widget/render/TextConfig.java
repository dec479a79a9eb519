package com.renrafen.lib.widget.render;

import android.graphics.Typeface;

/**
 * Colour, size (in pixels) and typeface of the text RemoteViewUtil draws into bitmaps.
 */
public class TextConfig {
    private int textColor;
    private int textSize;
    private Typeface typeface;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
