/*
 * Draws a circular progress ring: a grey full circle and a coloured arc starting at twelve o'clock
 * whose sweep is progress/max of a full turn. onMeasure makes the view square at the smaller spec
 * size and rescales strokeWidth and radius so that their sum is half that size. onDraw then draws
 * with those values. setProgress triggers a redraw, but setMax and setCircleColor take effect only
 * on the next draw.
 */
package com.selmenex.livenesscheck.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.selmenex.livenesscheck.R;

public class CircleProgressBar extends View {

    private int progress = 100;
    private int max = 100;
    private int strokeWidth = 15;//外圈圆弧宽度
    private int radius = 75;//内圈圆弧半径
    private int circleColor = 0xFF3FD1E4;
    private int backgroundColor = Color.parseColor("#e1e1e1");
    SweepGradient gradient = null;
    private Paint paint = new Paint();
    private RectF arcRect = new RectF();
    private final TextPaint textPaint = new TextPaint();
    private Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle);

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        gradient = new SweepGradient(getWidth() / 2, getHeight() / 2, new int[]{0xFFFE9A8E, 0xFF3FD1E4, 0xFFDC968E}, null);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Centring at radius+strokeWidth on both axes puts the circle inside a square of side
        // 2*(radius+strokeWidth), the size onMeasure reserves.
        canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, radius, paint);

        paint.setColor(circleColor);
        arcRect.set(strokeWidth, strokeWidth, radius * 2 + strokeWidth, radius * 2 + strokeWidth);
        // A start of -90 degrees is the top of the circle; progress 30 of 100 sweeps 0.3*360 = 108
        // degrees clockwise.
        canvas.drawArc(arcRect, -90, (progress / (float) max) * 360, false, paint);//绘制进度

        // Resetting means every draw sets all paint properties again from defaults.
        paint.reset();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
            int total = strokeWidth + radius;
            if (total != 0 && size > 0) {
                // size/2 is taken first, and the current values set the proportions. For size 300
                // with 15 and 75 (total 90): stroke = 150*15/90 = 25 and radius = 150*75/90 = 125,
                // summing to 150.
                strokeWidth = size / 2 * strokeWidth / total;
                radius = size / 2 * radius / total;
            }
            setMeasuredDimension(size, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
