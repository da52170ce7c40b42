// Stand-in for androidx.camera.view.PreviewView (CameraX, not served). With no camera device the "feed" is this
// view's own content (black unless children are added); its SurfaceProvider hands that over as the current frame.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return () -> {
            if (getWidth() == 0 || getHeight() == 0 || !isShown()) return null;
            Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(frame));
            return frame;
        };
    }
}
