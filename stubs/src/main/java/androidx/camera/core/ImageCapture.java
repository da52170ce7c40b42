// Stand-in for androidx.camera.core.ImageCapture (CameraX, not served). takePicture takes the bound Preview's
// current frame (what the PreviewView shows), encodes it as a JPEG and hands it to the callback on the executor;
// with no bound camera or no frame, onError gets an ImageCaptureException.
package androidx.camera.core;

import android.graphics.Bitmap;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executor;

/**
 * Encodes the bound preview's current frame as a JPEG instead of capturing from a camera; unlike
 * CameraX, every builder setting is ignored.
 */
public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private ImageCapture() {
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        ImageCaptureException error = null;
        byte[] jpeg = null;
        try {
            Preview preview = camera != null && camera.open ? camera.preview : null;
            Bitmap frame = preview != null && preview.surfaceProvider != null ? preview.surfaceProvider.currentFrame() : null;
            if (frame == null) throw new IllegalStateException("no camera frame: camera not bound or preview not shown");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg = out.toByteArray();
        } catch (RuntimeException e) {
            error = new ImageCaptureException("Capture failed: " + e.getMessage(), e);
        }
        ImageCaptureException failure = error;
        byte[] bytes = jpeg;
        executor.execute(() -> {
            // Rotation is always 0 here, while CameraX reports the rotation that turns the image
            // upright.
            if (failure != null) callback.onError(failure);
            else callback.onCaptureSuccess(new ImageProxy(bytes, 0));
        });
    }

    public static final class Builder {
        public Builder setCaptureMode(int mode) {
            return this;
        }

        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
