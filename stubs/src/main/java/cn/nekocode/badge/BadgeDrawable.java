// Stand-in for nekocode Badge (cn.nekocode.badge, not served): a number or text on a coloured round rect.
package cn.nekocode.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Draws the badge text in white at a fixed 12sp, centred on a round rect in the badge colour, and
 * sizes itself from the padding values. The width is never less than the height.
 */
public class BadgeDrawable extends Drawable {
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_ONLY_ONE_TEXT = 2;

    private final String text;
    private final int color;
    private final float left, top, right, bottom, corner;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    private BadgeDrawable(Builder b) {
        text = b.type == TYPE_NUMBER ? String.valueOf(b.number) : (b.text1 == null ? "" : b.text1);
        color = b.badgeColor;
        left = b.padding[0];
        top = b.padding[1];
        right = b.padding[2];
        bottom = b.padding[3];
        corner = b.padding[4];
        paint.setTypeface(b.typeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(Math.max(left + paint.measureText(text) + right, getIntrinsicHeight()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics m = paint.getFontMetrics();
        return (int) Math.ceil(top + m.descent - m.ascent + bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        canvas.drawRoundRect(r, corner, corner, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        Paint.FontMetrics m = paint.getFontMetrics();
        canvas.drawText(text, r.centerX(), r.centerY() - (m.ascent + m.descent) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int type = TYPE_NUMBER;
        private int number;
        private String text1;
        private int badgeColor = Color.RED;
        private Typeface typeface;
        private final float[] padding = new float[5];

        public Builder type(int type) { this.type = type; return this; }
        public Builder number(int number) { this.number = number; return this; }
        public Builder text1(String text) { text1 = text; return this; }
        public Builder badgeColor(int color) { badgeColor = color; return this; }
        public Builder typeFace(Typeface typeface) { this.typeface = typeface; return this; }

        /** Padding around the text in px; the last value is the corner radius. */
        public Builder padding(float left, float top, float right, float bottom, float corner) {
            padding[0] = left;
            padding[1] = top;
            padding[2] = right;
            padding[3] = bottom;
            padding[4] = corner;
            return this;
        }

        public BadgeDrawable build() { return new BadgeDrawable(this); }
    }
}
