/*
 * An ImageView that sizes itself to keep a height-to-width ratio, with an optional square outline.
 * onMeasure uses the XML ratio if one is set, otherwise the drawable's intrinsic proportions.
 * preferMode 0 keeps the measured width and derives the height; any other value keeps the height
 * and derives the width. drawFrame is a separate public helper that draws a red square on a given
 * canvas; onDraw does not call it.
 */
package com.selmenex.livenesscheck.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.selmenex.livenesscheck.R;

public class AutoRatioImageview extends AppCompatImageView {
    public AutoRatioImageview(Context context) {
        super(context);
    }

    /**
     * -1 means unset; the value is height divided by width, since width*ratio gives the height.
     */
    private float ratio = -1;
    private int preferMode = 0;
    private RectF rect;
    private Paint paint;

    public AutoRatioImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads attributes; the other two leave ratio at -1 and preferMode
        // at 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoRatioImageView);
        if(typedArray!=null){
            ratio = typedArray.getFloat(R.styleable.AutoRatioImageView_ratio,-1);
            preferMode = typedArray.getInt(R.styleable.AutoRatioImageView_prefer,0);
            typedArray.recycle();
        }
    }

    public AutoRatioImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void drawFrame(Canvas canvas){
        // The fractions of the view size give a box, which is then made a square of side
        // right-left and centred vertically. For a 1000x1000 view: left 180.6, right 830.6, side
        // 650, top 137.4 + (816.3-650)/2 = 220.6, bottom 870.6.
        float left = 0.18055555f * getWidth();
        float top = 0.1374474f * getHeight();
        float right = 0.83055556f * getWidth();
        float bottom = 0.95371672f * getHeight();
        float side = right-left;
        top += (bottom-top-side)/2;
        bottom = side+top;

        // A new RectF is made on every call, while the paint is created once and reused.
        rect = new RectF(left,top,right,bottom );
        if(paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(5f);
        }

        canvas.drawRect(rect,paint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(ratio<0){//没设置比例
            // With no ratio and no usable drawable size, the default ImageView measurement
            // applies.
            if(getDrawable()==null || getDrawable().getIntrinsicWidth()<=0 || getDrawable().getIntrinsicHeight()<=0){
                super.onMeasure(widthMeasureSpec,heightMeasureSpec);

            }else {//获取图片的宽高比
                int imageWidth = getDrawable().getIntrinsicWidth();
                int imageHeight = getDrawable().getIntrinsicHeight();
                // Integer math: a 400x300 image at width 800 gives height 800*300/400 = 600.
                if(preferMode==0){
                    //宽度固定，设置高度
                    setMeasuredDimension(width,width*imageHeight/imageWidth);

                }else {
                    //高度固定，设置宽度
                    setMeasuredDimension(height*imageWidth/imageHeight,height);

                }
            }
        }else{
            // With ratio 0.75, width 800 gives height 600; in height mode, height 600 gives width
            // 600/0.75 = 800.
            if(preferMode==0){
                //宽度固定，设置高度
                setMeasuredDimension(width,(int)(width*ratio));

            }else {
                //高度固定，设置宽度
                setMeasuredDimension((int)(height/ratio),height);

            }
        }
    }
}
