/*
 * A metric-affecting span that sets one fixed, non-null typeface on the paint for both measuring
 * and drawing, so measured widths match the drawn glyphs. It fakes any bold or italic the previous
 * typeface had but this one lacks.
 */
package app.ui2;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceMetricSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public TypefaceMetricSpan(final Typeface typeface) {
        // A null typeface is rejected here with IllegalArgumentException instead of failing later
        // inside applyTypeface.
        if (typeface == null) {
            throw new IllegalArgumentException("typeface is null");
        }
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(final TextPaint drawState) {
        applyTypeface(drawState);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyTypeface(paint);
    }

    public final void applyTypeface(final Paint paint) {
        final Typeface oldTypeface = paint.getTypeface();
        final int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        final int fakeStyle = oldStyle & ~typeface.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }
}
