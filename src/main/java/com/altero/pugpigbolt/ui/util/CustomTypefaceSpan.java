package com.altero.pugpigbolt.ui.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

/**
 * Sets a Typeface object on text; the framework's TypefaceSpan only takes a family name, while the
 * theme's fonts are loaded from the bundle as Typeface objects.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(@NonNull Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        apply(paint);
    }

    /**
     * Applied for measuring too, so the text is laid out with the widths of the font it is drawn
     * with.
     */
    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        apply(paint);
    }

    /**
     * Only the typeface is replaced; size and colour stay as other spans and the text set them.
     */
    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
