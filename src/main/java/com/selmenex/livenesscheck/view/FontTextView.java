/*
 * A TextView that, whenever a text appearance style is applied, also loads the font file that
 * style names in its fontPath attribute, using Calligraphy. The constructors only delegate to the
 * superclass.
 */
package com.selmenex.livenesscheck.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selmenex.livenesscheck.R;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Only fontPath is requested, so index 0 below refers to it.
        TypedArray typedArray = context.obtainStyledAttributes(resId, new int[] {
                R.attr.fontPath
        });
        if (typedArray != null) {
            try {
                String customFontPath = typedArray.getString(0);
                // A missing or empty path keeps the typeface that the superclass call set.
                if (!TextUtils.isEmpty(customFontPath)) {
                    CalligraphyUtils.applyFontToTextView(context, this, customFontPath);
                }
            } catch (Exception e) {} finally {
                typedArray.recycle();
            }
        }
    }
}
