/*
 * Wraps one Camera1 front camera for the detection screen, and openCamera must run first. That
 * call releases any earlier camera and finds the front camera. It then picks the supported preview
 * size nearest 640x480, records the size actually in use, turns the display to match the activity,
 * and reads the screen width. getPreviewLayoutParams sizes the preview view from those recorded
 * values. startPreview and setPreviewCallback do nothing unless a camera is open, and release
 * clears the callback, stops the preview and frees the camera.
 */
package com.selmenex.livenesscheck.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * The front camera (Camera1) of the detection screen: a preview of about 640x480, turned to the
 * screen, whose frames go to a preview callback.
 */
public class CameraController {
    private static final int WANTED_WIDTH = 640;
    private static final int WANTED_HEIGHT = 480;
    private Camera camera;
    /**
     * Stays -1 until a front camera is found. openCamera returns null while it is negative.
     */
    private int cameraId = -1;
    /**
     * Start at the wanted size and are replaced by the size the camera reports after setup.
     */
    private int previewWidth = WANTED_WIDTH;
    private int previewHeight = WANTED_HEIGHT;
    private int screenWidth;

    /** Opens the front camera; null when there is none or it can't be opened. */
    public Camera openCamera(Activity activity) {
        // Frees any camera from an earlier call, so opening twice never holds two cameras.
        release();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) return null;
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            // Read back from the camera rather than taken from size, because setParameters is
            // skipped when no supported sizes are listed.
            Camera.Size used = camera.getParameters().getPreviewSize();
            previewWidth = used.width;
            previewHeight = used.height;
            camera.setDisplayOrientation(getCameraRotation(activity, cameraId));
        } catch (RuntimeException e) {
            Logger.e("open camera failed: " + e.getMessage());
            release();
            return null;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        return camera;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) return null;
        for (Camera.Size s : sizes) {
            // Distance is the sum of the width gap and the height gap. With 640x480 wanted,
            // 720x480 scores 80 and 640x360 scores 120, so 720x480 wins. The strict comparison
            // keeps the first listed size on a tie.
            int d = Math.abs(s.width - WANTED_WIDTH) + Math.abs(s.height - WANTED_HEIGHT);
            if (best == null || d < Math.abs(best.width - WANTED_WIDTH) + Math.abs(best.height - WANTED_HEIGHT)) best = s;
        }
        return best;
    }

    /** The full screen width, and the height that keeps the upright preview's aspect ratio. */
    public RelativeLayout.LayoutParams getPreviewLayoutParams() {
        int width = screenWidth;
        // Uses long side over short side because the preview is shown upright. A 640x480 preview
        // on a 1080-pixel-wide screen gets height 1080*640/480 = 1440. Math.max(1, ...) keeps a
        // zero size from dividing by zero.
        int height = width * Math.max(previewWidth, previewHeight) / Math.max(1, Math.min(previewWidth, previewHeight));
        return new RelativeLayout.LayoutParams(width, height);
    }

    public void startPreview(SurfaceTexture surfaceTexture) {
        if (camera == null) return;
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException e) {
            Logger.e("start preview failed: " + e.getMessage());
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) camera.setPreviewCallback(callback);
    }

    public void release() {
        if (camera != null) {
            // Clears the callback before stopping, so no frame is delivered for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Degrees the camera's image must turn clockwise to show upright on the activity's screen (the
     * value for Camera.setDisplayOrientation); a front camera's image is mirrored.
     */
    public static int getCameraRotation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored, so the angle is negated. With sensor orientation
            // 270 and display rotation 0, this gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera with orientation 90 on a display turned 90 degrees, this gives (90 -
        // 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }
}
