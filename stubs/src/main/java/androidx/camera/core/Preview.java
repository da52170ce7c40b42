// Stand-in for androidx.camera.core.Preview (CameraX, not served). A SurfaceProvider (PreviewView) supplies the
// frames a bound ImageCapture takes.
package androidx.camera.core;

import android.graphics.Bitmap;
import androidx.camera.core.resolutionselector.ResolutionSelector;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
        /** The current frame, or null when there is none to show. */
        Bitmap currentFrame();
    }

    SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }

    public static final class Builder {
        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
