/*
 * Robolectric tests of the camera screen. They register two shadow cameras, build the activity,
 * and drive it through the surface callbacks, its buttons, the picture callback, and pause and
 * resume. They check which camera is open or released, how the preview is set up, what the saved
 * capture holds and which screen opens next. Each test calls open() first, which also fills the
 * controller that click() and the lifecycle steps use.
 */
package com.syneno.touchretouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.syneno.touchretouch.TestPictures;
import com.syneno.touchretouch.view.CameraPreview;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {
    private ActivityController<CameraPreviewActivity> controller;

    /** A phone's cameras: back (id 0) and front (id 1), mounted as usual at 90 and 270 degrees. */
    private CameraPreviewActivity open() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Facing takes the id, so 0 is the platform's back value and 1 its front value; the
            // mount is 90 for id 0 and 90 + 180 = 270 for id 1.
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Makes AsyncTask work run inline on the calling thread instead of a pool thread, so after
        // a capture only the main looper is left to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        return controller.get();
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
    }

    @Test
    public void showsThePreviewOnceTheSurfaceExists() {
        CameraPreviewActivity activity = open();
        CameraPreview preview = activity.cameraPreview;
        assertSame(preview, ((ViewGroup) activity.findViewById(R.id.layout)).getChildAt(0));
        Camera camera = preview.getCamera();
        // Adds 400 x 240 to the sizes the shadow parameters offer; the test later expects 320 x
        // 240 to be chosen, not this one.
        shadowOf(camera.getParameters()).addSupportedPreviewSize(400, 240);
        assertFalse(shadowOf(camera).isPreviewing());
        // Tells every registered callback that the surface now exists, which is what the test
        // expects to start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
        // The screen starts on the front camera (id 1, mounted at 270), and 90 is 360 - 270.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals("320x240", size.width + "x" + size.height);
    }

    @Test
    public void switchChangesSideAndBackAgain() {
        CameraPreviewActivity activity = open();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera front = activity.cameraPreview.getCamera();
        click(R.id.switchButton);
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(R.id.switchButton);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The layout still has three children after two switches, so switching leaves no old
        // previews behind.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.layout)).getChildCount());
    }

    @Test
    public void captureSavesTheTurnedPictureAndOpensTheEraser() throws Exception {
        // A 40 x 30 JPEG with no orientation tag, handed to the picture callback as the capture's
        // bytes.
        byte[] jpeg = Files.readAllBytes(TestPictures.save(TestPictures.areas(40, 30), "x.jpg", 0).toPath());
        File saved = new File(Environment.getExternalStorageDirectory(), "Selfie/._temp_head.jpg");
        // The first pass keeps the front camera and expects tag 7; the second switches to the back
        // camera and expects 6. In EXIF, 6 is the plain quarter turn and 7 also mirrors.
        for (int orientation : new int[]{7, 6}) {
            CameraPreviewActivity activity = open();
            if (orientation == 6) {
                click(R.id.switchButton);
            }
            Camera camera = activity.cameraPreview.getCamera();
            click(R.id.btnCapture);
            // The test passes the bytes to the activity's callback itself, as the camera would
            // after the capture click.
            activity.pictureCallback.onPictureTaken(jpeg, camera);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(orientation, new ExifInterface(saved.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
            // The width stays 40, so the turn is recorded only in the tag, not in the pixels.
            assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(EraserActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(saved.getPath(), intent.getStringExtra("imagepath"));
            assertTrue(shadowOf(camera).isReleased());
            assertTrue(activity.isFinishing());
            // Pausing releases this pass's camera before the next open() builds a new screen.
            controller.pause();
        }
    }

    @Test
    public void leavingBeforeTheSaveEndsStillOpensTheEraser() throws Exception {
        byte[] jpeg = Files.readAllBytes(TestPictures.save(TestPictures.areas(40, 30), "x.jpg", 0).toPath());
        CameraPreviewActivity activity = open();
        click(R.id.btnCapture);
        activity.pictureCallback.onPictureTaken(jpeg, activity.cameraPreview.getCamera());
        // Pausing before the looper runs the save's follow-up must still let the eraser open.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EraserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() {
        open();
        click(R.id.btnCancel);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeOpensOneAgain() {
        CameraPreviewActivity activity = open();
        Camera camera = activity.cameraPreview.getCamera();
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(activity.cameraPreview);
        controller.resume();
        assertFalse(shadowOf(activity.cameraPreview.getCamera()).isReleased());
        // After resume the screen opens camera 0, the back one, although it began on the front.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
