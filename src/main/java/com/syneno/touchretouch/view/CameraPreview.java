package com.syneno.touchretouch.view;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The camera screen's preview: opens camera cameraId at once and shows its preview on this view's
 * surface as soon as the surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * FitToParent picks the preview size whose shape is closest to the view's, the largest that
     * fits in the view.
     */
    public enum LayoutMode {
        FitToParent
    }

    private Activity activity;
    private int cameraId;
    private Camera camera;

    public CameraPreview(Activity activity, int cameraId, LayoutMode layoutMode) {
        super(activity);
        this.activity = activity;
        this.cameraId = cameraId;
        this.camera = Camera.open(cameraId);
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Stops the preview and frees the camera for others. A second call finds nothing to release.
     */
    public void releaseCamera() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Turns the preview upright for the screen's rotation (mirrored for the front camera), sets
     * the best preview size for the view and starts the preview on the new surface.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        int displayOrientation;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        } else {
            displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
        // Preview sizes are given in the camera's own orientation: turned by 90 or 270 degrees
        // their width lies along the view's height.
        boolean turned = displayOrientation % 180 != 0;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes(),
                turned ? getHeight() : getWidth(), turned ? getWidth() : getHeight());
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // the surface cannot take the preview
            return;
        }
        camera.startPreview();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Among the sizes whose width/height ratio is closest to width/height, the largest that fits
     * in width x height, or the smallest if none fits.
     */
    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes, int width, int height) {
        double ratio = (double) width / height;
        double closest = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            closest = Math.min(closest, Math.abs((double) size.width / size.height - ratio));
        }
        Camera.Size largestFitting = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            if (Math.abs((double) size.width / size.height - ratio) > closest + 0.01) {
                continue;
            }
            int area = size.width * size.height;
            if (size.width <= width && size.height <= height
                    && (largestFitting == null || area > largestFitting.width * largestFitting.height)) {
                largestFitting = size;
            }
            if (smallest == null || area < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return largestFitting != null ? largestFitting : smallest;
    }
}
