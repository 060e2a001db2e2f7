// Replacement for the sticker library's text sticker: one line of text, as large as its maximum
// size allows within four fifths of the screen's width.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * resizeText must follow setText and setMaxTextSize; it scales the size down in proportion, so 40
 * px text 1000 px wide on a 1000 px screen gets 32 px.
 */
public class TextSticker extends Sticker {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DisplayMetrics metrics;
    private String text = "";
    private float maxTextSize;

    public TextSticker(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    /** The largest text size, in sp. */
    public TextSticker setMaxTextSize(float size) {
        maxTextSize = size * metrics.scaledDensity;
        return this;
    }

    public TextSticker resizeText() {
        paint.setTextSize(maxTextSize);
        float width = paint.measureText(text);
        if (width > metrics.widthPixels * 0.8f) {
            paint.setTextSize(maxTextSize * metrics.widthPixels * 0.8f / width);
        }
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    @Override
    public int getWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getHeight() {
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawText(text, 0, -paint.ascent(), paint);
    }
}
