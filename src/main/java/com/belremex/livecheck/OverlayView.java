/*
 * Lets other classes draw on top of this view: draw paints the view normally, then hands the same
 * canvas to each registered listener in the order they were added.
 */
package com.belremex.livecheck;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/** A simple View providing a render callback to other classes. */
public class OverlayView extends View {
    /**
     * No method removes listeners, so each one stays for the view's lifetime.
     */
    private final List<DrawListener> listeners = new LinkedList();

    public OverlayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** Interface defining the callback for client classes. */
    public interface DrawListener {
        void onDraw(Canvas canvas);
    }

    public void addListener(final DrawListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners run after super.draw, so their output lies above the view's own content.
     */
    @Override
    public synchronized void draw(final Canvas canvas) {
        super.draw(canvas);
        for (final DrawListener listener : listeners) {
            listener.onDraw(canvas);
        }
    }
}
