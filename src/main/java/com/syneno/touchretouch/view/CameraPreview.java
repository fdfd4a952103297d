package com.syneno.touchretouch.view;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

/**
 * The camera screen's preview. Not written yet: it only compiles.
 */
public class CameraPreview extends SurfaceView {
    public enum LayoutMode {
        FitToParent
    }

    private Camera camera;

    public CameraPreview(Activity activity, int cameraId, LayoutMode layoutMode) {
        super(activity);
    }

    public Camera getCamera() {
        return camera;
    }

    public void releaseCamera() {
    }
}
