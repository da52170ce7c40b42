// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer, not served). A plain View that renders one
// page (the default page) of a PDF file with android.graphics.pdf.PdfRenderer at the view's width and draws it;
// failures (unreadable, encrypted or empty documents, or a host without PdfRenderer such as Robolectric) go to the
// onPageError listener. Gesture options are accepted for the call chain: one rendered page has nothing to swipe.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap page;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void render(File file, int pageIndex, OnPageErrorListener onPageError) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page p = renderer.openPage(Math.max(0, Math.min(pageIndex, renderer.getPageCount() - 1)))) {
            int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, (int) ((long) w * p.getHeight() / p.getWidth())),
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page = bitmap;
            invalidate();
        } catch (IOException | RuntimeException | LinkageError e) { // LinkageError: no PdfRenderer on this host
            if (onPageError != null) onPageError.onPageError(pageIndex, e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (page == null || getWidth() == 0) return;
        int h = (int) ((long) getWidth() * page.getHeight() / page.getWidth());
        canvas.drawBitmap(page, null, new Rect(0, 0, getWidth(), h), paint);
    }

    public final class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageErrorListener onPageError;

        Configurator(File file) {
            this.file = file;
        }

        /** PdfRenderer opens no encrypted documents; those are reported through onPageError. */
        public Configurator password(String password) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public void load() {
            render(file, defaultPage, onPageError);
        }
    }
}
