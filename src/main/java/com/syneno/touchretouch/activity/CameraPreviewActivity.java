/*
 * Shows a live camera preview at a fixed 4:3 size, lets the user switch between the front and back
 * cameras, and captures a JPEG. The JPEG is saved to external storage with an EXIF orientation
 * tag, and EraserActivity is then opened with the file's path. onCreate must run first, because it
 * sets the container and the preview size that addPreview uses. The preview is built in onResume
 * and torn down in onPause, and a switch does the same teardown and rebuild in place. Saving runs
 * on a background AsyncTask, and its result is handled back on the main thread.
 */
package com.syneno.touchretouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaActionSound;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syneno.touchretouch.view.CameraPreview;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraPreviewActivity extends Activity implements
        View.OnClickListener {
    /**
     * Holds this activity so that the inner save task can finish it.
     */
    Activity activity;
    Button cancelButton;
    Button captureButton;
    private RelativeLayout previewContainer;
    public CameraPreview cameraPreview;
    /**
     * Facing of the current camera. Only the two find methods change it, so it keeps its old value
     * when no camera of the wanted facing exists.
     */
    private boolean usingFrontCamera = false;
    Button switchButton;
    int screenWidth;
    int previewWidth;
    int previewHeight;
    /**
     * JPEG-stage callback for takePicture: the camera hands over the compressed bytes, which are
     * then written off the main thread.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            new SaveImageTask().execute(new byte[][]{data});
        }
    };
    /**
     * Id passed to CameraPreview. It starts at 0 and keeps its last value when selectCamera finds
     * no match.
     */
    public int cameraId = 0;
    /**
     * One player for every capture, released in onDestroy.
     */
    private final MediaActionSound shutterSound = new MediaActionSound();

    /**
     * Needs previewContainer, previewWidth and previewHeight from onCreate. It picks the next
     * camera, then builds a preview as wide as the screen.
     */
    private void addPreview() {
        selectCamera();
        this.cameraPreview = new CameraPreview(this, this.cameraId, CameraPreview.LayoutMode.FitToParent);
        // WRAP_CONTENT is replaced at once by the fixed 4:3 size. Index 0 keeps the preview
        // beneath the buttons.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = this.previewHeight;
        layoutParams.width = this.previewWidth;
        this.previewContainer.addView(this.cameraPreview, 0, layoutParams);
    }

    /**
     * Returns the first back-facing camera, or -1 with usingFrontCamera left
     * unchanged.
     */
    private int findBackCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                this.usingFrontCamera = false;
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first front-facing camera, or -1 with the flag left
     * unchanged.
     */
    private int findFrontCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                this.usingFrontCamera = true;
                return i;
            }
        }
        return -1;
    }

    /**
     * Flips to the other facing. The flag starts false, so the first call, from onResume, looks
     * for a front camera; later calls alternate, and that includes each pause and resume.
     */
    public void selectCamera() {
        if (this.usingFrontCamera) {
            int findBackCamera = findBackCamera();
            if (findBackCamera >= 0) {
                this.cameraId = findBackCamera;
                return;
            }
            return;
        }
        int findFrontCamera = findFrontCamera();
        if (findFrontCamera >= 0) {
            this.cameraId = findFrontCamera;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                finish();
                return;
            case R.id.btnCapture:
                this.shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                // The shutter and raw callbacks are null, so only the JPEG stage reaches
                // pictureCallback.
                this.cameraPreview.getCamera().takePicture(null, null, this.pictureCallback);
                return;
            case R.id.switchButton:
                // The old camera is released before its view is removed and a new preview is made,
                // so the new preview can open a camera.
                this.cameraPreview.releaseCamera();
                this.previewContainer.removeView(this.cameraPreview);
                addPreview();
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.camera_layout);
        this.activity = this;
        this.previewContainer = (RelativeLayout) findViewById(R.id.layout);
        this.switchButton = (Button) findViewById(R.id.switchButton);
        this.switchButton.setOnClickListener(this);
        this.captureButton = (Button) findViewById(R.id.btnCapture);
        this.captureButton.setOnClickListener(this);
        this.cancelButton = (Button) findViewById(R.id.btnCancel);
        this.cancelButton.setOnClickListener(this);
        // Example: a 1080 px wide screen gives a 1080 by 1440 preview. Integer division rounds
        // down, so a 1081 px screen gives a height of 1441.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.previewWidth = this.screenWidth;
        this.previewHeight = (this.screenWidth * 4) / 3;
    }

    public void onPause() {
        super.onPause();
        // The camera and its view are dropped while paused, and onResume builds fresh ones.
        // Nulling the field lets a later onPostExecute skip the release.
        this.cameraPreview.releaseCamera();
        this.previewContainer.removeView(this.cameraPreview);
        this.cameraPreview = null;
    }

    public void onResume() {
        super.onResume();
        addPreview();
    }

    public void onDestroy() {
        super.onDestroy();
        this.shutterSound.release();
    }

    /**
     * Writes the captured JPEG to a fixed file off the main thread, then opens the editor with
     * that file's path.
     */
    private class SaveImageTask extends AsyncTask<byte[], Void, String> {

        public String doInBackground(byte[]... images) {
            try {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                // Every capture goes to the same file under external storage and overwrites the
                // last one. The result of mkdirs is not checked, so a missing folder shows up as a
                // failure to open the stream.
                File file = new File(externalStorageDirectory.getAbsolutePath() + "/Selfie");
                file.mkdirs();
                File imageFile = new File(file, "._temp_head.jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                try {
                    fileOutputStream.write(images[0]);
                    fileOutputStream.flush();
                    // The stream is closed before ExifInterface reopens the file by path, so every
                    // byte is on disk before the tag is written.
                    fileOutputStream.close();

                    ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
                    // TRANSVERSE also mirrors the image
                    if (cameraId == 0) {
                        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
                    } else {
                        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_TRANSVERSE));
                    }

                    // saveAttributes rewrites the file with the new orientation tag.
                    exifInterface.saveAttributes();
                    return externalStorageDirectory.getAbsolutePath() + "/Selfie/._temp_head.jpg";
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // the image could not be saved
                } catch (Throwable t) {
                    // the image could not be saved
                } finally {
                    // Runs on every exit from the inner try, including the return. If this close
                    // throws, the outer catch returns null instead of the path.
                    fileOutputStream.close();
                }
            } catch (Throwable t) {
                // Any failure outside the inner catches, such as being unable to open the file,
                // gives a null path.
                return null;
            }
            // Reached when one of the inner catches has absorbed an error.
            return null;
        }

        /**
         * Runs on the main thread. A null path from a failed save is still passed on. If the
         * screen was left before the save ended, onPause has already released the camera.
         */
        public void onPostExecute(String path) {
            if (cameraPreview != null) {
                cameraPreview.releaseCamera();
            }
            Intent intent = new Intent(getApplicationContext(), EraserActivity.class);
            intent.putExtra("imagepath", path);
            startActivity(intent);
            // Finishes the camera screen through the stored reference, so Back from the editor
            // does not land here.
            activity.finish();
            super.onPostExecute(path);
        }
    }
}
