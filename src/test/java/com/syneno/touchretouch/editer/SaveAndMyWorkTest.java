/*
 * Robolectric tests that drive a save from the Image_Edite screen and follow the result through
 * ShareActivity, MyWork and ViewImage. The screens pass data through static EditorState fields.
 * sourceBitmap is set before the editor is built, and savedBitmap, imagePath and creations are
 * read back after a save. The save helper builds the editor, presses save and returns the intent
 * the editor started, which later steps feed to the next screen; click does the same for any
 * button. Because the state is static, the tests that count entries in creations clear it first.
 */
package com.syneno.touchretouch.editer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.syneno.touchretouch.TestPictures;
import com.syneno.touchretouch.activity.MainActivity;
import com.syneno.touchretouch.view.EditorState;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveAndMyWorkTest {
    /** Saves the picture through the editor; returns what save started. */
    private static Intent save(Bitmap picture) {
        // The editor gets its picture only through this static field, so it has to be set before
        // the activity is built.
        EditorState.sourceBitmap = picture;
        Image_Edite editor = Robolectric.buildActivity(Image_Edite.class).setup().get();
        editor.findViewById(R.id.save).performClick();
        // A successful save finishes the editor. The failed-write test checks the opposite.
        assertTrue(editor.isFinishing());
        // This is null if save started nothing; the first test builds ShareActivity from it.
        return shadowOf(editor).getNextStartedActivity();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static MyWork openMyWork() {
        // Granting before the build lets MyWork list pictures during setup. Without the grant it
        // shows its empty view and asks with request code 45, as
        // myWorkListsSavedPicturesOnceReadingIsGranted shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MyWork.class).setup().get();
    }

    @Test
    public void saveWritesADatedJpegThatTheShareScreenShowsAndSends() throws Exception {
        Intent next = save(TestPictures.areas(80, 60));
        // After one save the album folder must hold exactly that one file.
        File[] saved = new File(Environment.getExternalStorageDirectory(), EditorState.albumFolder).listFiles();
        assertEquals(1, saved.length);
        // The name must be eight digits, an underscore, six digits and .jpeg; the name is passed
        // as the failure message.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            in.read(head);
        }
        // FF D8 FF is the JPEG start-of-image marker followed by the first byte of the next
        // marker, so the file really holds JPEG data whatever its name says.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);
        // Matching the width of savedBitmap, not the source, shows the file holds the bitmap the
        // editor produced.
        assertEquals(EditorState.savedBitmap.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView shown = share.findViewById(R.id.finalimg);
        // The share screen must show the very Bitmap object the save left in EditorState.
        assertEquals(EditorState.savedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        Intent chooser = click(share, R.id.iv_Share_More);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT. That inner intent carries
        // the file Uri and the share text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(EditorState.shareText, send.getStringExtra(Intent.EXTRA_TEXT));
        // Back from the share screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), click(share, R.id.ic_back).getComponent().getClassName());
    }

    @Test
    public void aSaveThatCannotBeWrittenStaysInTheEditor() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), EditorState.albumFolder);
        // mkdirs on the parent makes createNewFile able to succeed. Its true result confirms
        // nothing stood at that path before.
        folder.getParentFile().mkdirs();
        // A plain file now sits where the album folder should be, so it cannot be made a directory
        // and the write fails.
        assertTrue(folder.createNewFile());
        EditorState.sourceBitmap = TestPictures.areas(80, 60);
        Image_Edite editor = Robolectric.buildActivity(Image_Edite.class).setup().get();
        editor.findViewById(R.id.save).performClick();
        // On failure the editor stays open, starts no activity and shows this toast instead.
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myWorkListsSavedPicturesOnceReadingIsGranted() {
        // creations is static and can still hold paths from an earlier test in the same run.
        EditorState.creations.clear();
        save(TestPictures.areas(80, 60));
        // No read permission was granted, so MyWork starts on its empty view and asks for it.
        ActivityController<MyWork> controller = Robolectric.buildActivity(MyWork.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.novideoimg).getVisibility());
        assertEquals(45, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result is delivered with the same code 45, as the platform would after the user
        // accepts.
        controller.get().onRequestPermissionsResult(45, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Running the main looper lets any work the permission handler posted finish before the
        // grid is checked.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = controller.get().findViewById(R.id.lv_my_creation);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The first grid item is imagePath, the path written by the save above.
        assertEquals(EditorState.imagePath, grid.getAdapter().getItem(0));
    }

    @Test
    public void viewImageSharesWithoutTheShareScreenBeforeIt() {
        EditorState.creations.clear();
        // creations holds exactly one path. The extra val 0 below makes ViewImage show that entry.
        EditorState.creations.add(TestPictures.save(TestPictures.areas(60, 40), "kept.png", 0).getAbsolutePath());
        // What the platform sets for an app that targets Android 7 or later.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        // No ShareActivity has run in this test, so ViewImage must share on its own state under
        // the strict policy above. Reaching the chooser with no error toast proves it.
        ViewImage view = Robolectric.buildActivity(ViewImage.class, new Intent().putExtra("val", 0)).setup().get();
        assertEquals(Intent.ACTION_CHOOSER, click(view, R.id.imgShare).getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myWorkListsSavedPicturesNewestFirstAndViewImageSharesAndDeletesThem() throws Exception {
        MyWork empty = openMyWork();
        // With nothing saved, MyWork shows its empty view and hides the grid.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lv_my_creation).getVisibility());

        save(TestPictures.areas(80, 60, Color.YELLOW, Color.BLACK));
        // imagePath is overwritten by each save, so it is copied after each one.
        String older = EditorState.imagePath;
        // Waiting over a second gives the two saves distinct dated names and times, so the
        // newest-first order below is testable.
        Thread.sleep(1100);
        save(TestPictures.areas(80, 60));
        String newer = EditorState.imagePath;
        MyWork myWork = openMyWork();
        assertEquals(View.GONE, myWork.findViewById(R.id.novideoimg).getVisibility());
        GridView grid = myWork.findViewById(R.id.lv_my_creation);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, grid.getAdapter().getItem(0));
        assertEquals(older, grid.getAdapter().getItem(1));
        // The older picture's cell has a loaded drawable, so thumbnails are filled in, not left
        // blank.
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());

        grid.getChildAt(1).performClick();
        Intent open = shadowOf(myWork).getNextStartedActivity();
        // The click passes the clicked grid position, 1, as val.
        assertEquals(1, open.getIntExtra("val", -1));
        ViewImage view = Robolectric.buildActivity(ViewImage.class, open).setup().get();
        assertNotNull(((ImageView) view.findViewById(R.id.iv_image)).getDrawable());

        Intent chooser = click(view, R.id.imgShare);
        File temp = new File(Environment.getExternalStorageDirectory(), "temp/temp.png");
        // Sharing copies the picture to temp/temp.png under external storage and sends that file's
        // Uri.
        assertEquals(Uri.fromFile(temp), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap shared = BitmapFactory.decodeFile(temp.getPath());
        int[] expected = new int[shared.getWidth()];
        int[] actual = new int[shared.getWidth()];
        Bitmap original = BitmapFactory.decodeFile(older);
        // Only one full row at half the height is compared. The expected array is sized by the
        // shared copy's width, so both pictures must be equally wide.
        original.getPixels(expected, 0, original.getWidth(), 0, original.getHeight() / 2, original.getWidth(), 1);
        shared.getPixels(actual, 0, shared.getWidth(), 0, shared.getHeight() / 2, shared.getWidth(), 1);
        // The decoded pixels of the older JPEG and of the shared PNG copy must match, so the copy
        // is of the viewed picture, not the newer one.
        assertArrayEquals(expected, actual);

        Intent back = click(view, R.id.imgDelete);
        // Delete removes the viewed file from storage and returns to MyWork.
        assertFalse(new File(older).exists());
        assertEquals(MyWork.class.getName(), back.getComponent().getClassName());
        // A fresh MyWork built from the returned intent lists only the picture that is left.
        GridView after = Robolectric.buildActivity(MyWork.class, back).setup().get().findViewById(R.id.lv_my_creation);
        assertEquals(1, after.getAdapter().getCount());
        assertEquals(newer, after.getAdapter().getItem(0));
    }
}
