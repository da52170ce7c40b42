// Stand-in for androidx.camera.core.ImageProxy (CameraX, not served): a captured JPEG image; plane 0 holds its bytes.
package androidx.camera.core;

import java.nio.ByteBuffer;

public final class ImageProxy implements AutoCloseable {
    private final PlaneProxy[] planes;
    private final ImageInfo imageInfo;
    private boolean closed;

    ImageProxy(byte[] jpeg, int rotationDegrees) {
        planes = new PlaneProxy[] {new PlaneProxy(ByteBuffer.wrap(jpeg))};
        imageInfo = new ImageInfo(rotationDegrees);
    }

    public PlaneProxy[] getPlanes() {
        if (closed) throw new IllegalStateException("Image is already closed");
        return planes;
    }

    /** Gives the image's buffer back; its planes can't be read after this. */
    @Override
    public void close() {
        closed = true;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public static final class PlaneProxy {
        private final ByteBuffer buffer;

        PlaneProxy(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    public static final class ImageInfo {
        private final int rotationDegrees;

        ImageInfo(int rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
        }

        public int getRotationDegrees() {
            return rotationDegrees;
        }
    }
}
