// Stand-in for androidx.camera.core.Camera (CameraX, not served). The host has no camera device: a bound camera's
// frames are what its Preview's SurfaceProvider (the PreviewView) shows.
package androidx.camera.core;

public final class Camera {
    Preview preview;
    boolean open = true;
    private final CameraControl control = new CameraControl();

    /** Stand-in wiring for ProcessCameraProvider: binds the use cases to this camera. */
    public Camera(UseCase... useCases) {
        for (UseCase u : useCases) {
            u.camera = this;
            if (u instanceof Preview) preview = (Preview) u;
        }
    }

    /** Stand-in wiring for ProcessCameraProvider.unbindAll. */
    public void close() {
        open = false;
    }

    public CameraControl getCameraControl() {
        return control;
    }

    public static final class CameraControl {
        /** The host has no flash unit. */
        public void enableTorch(boolean on) {
        }
    }
}
