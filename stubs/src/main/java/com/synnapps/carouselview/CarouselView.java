// Stand-in for synnapps CarouselView (com.synnapps.carouselview, not served): one page at a time, a tap shows the next.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows the page the listener makes for the current position, starting with the first. */
public class CarouselView extends FrameLayout {
    private ViewListener viewListener;
    private int pageCount;
    private int current;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (pageCount > 1) {
                current = (current + 1) % pageCount;
                showPage();
            }
        });
    }

    public void setViewListener(ViewListener listener) {
        viewListener = listener;
        current = 0;
        showPage();
    }

    public int getPageCount() { return pageCount; }

    public void setPageCount(int count) {
        pageCount = count;
        current = 0;
        showPage();
    }

    private void showPage() {
        removeAllViews();
        if (viewListener != null && current < pageCount) addView(viewListener.setViewForPosition(current));
    }
}
