/*
 * Robolectric tests that drive the launcher activity with clicks, activity results and permission
 * answers, then read the intents it starts from its shadow. JUnit builds a new test instance for
 * each test, so the field initializers give every test a freshly resumed MainActivity. The Picker
 * provider stands in for a gallery that hands over only a content stream. The permission test
 * relies on a fixed order: camera, read storage, then write storage, under request codes 1 to 3.
 * The banner test also fills the static EditorState before it builds the editor screens, which
 * read it when they are created.
 */
package com.syneno.touchretouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syneno.touchretouch.TestPictures;
import com.syneno.touchretouch.editer.AdjustingPhoto;
import com.syneno.touchretouch.editer.Image_Edite;
import com.syneno.touchretouch.editer.MyWork;
import com.syneno.touchretouch.editer.ShareActivity;
import com.syneno.touchretouch.editer.ViewImage;
import com.syneno.touchretouch.view.EditorState;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Taken through create, start and resume. The shadow below wraps this same instance.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);

    /**
     * Performs the click and returns the next intent the shadow recorded, or null if nothing was
     * started. Each call uses up one recorded intent, so calls made in a row see successive
     * launches.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void launcherShowsItsFourButtons() {
        for (int id : new int[]{R.id.cameraButton, R.id.libraryButton, R.id.mywork, R.id.rateus}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void galleryPickOpensTheEraserOnThePickedFile() {
        File picture = TestPictures.save(TestPictures.areas(60, 40), "picked.png", 0);
        activity.findViewById(R.id.libraryButton).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The picker is started for a result under request code 3. receiveResult below answers
        // that same intent.
        assertEquals(3, pick.requestCode);

        // A file URI carries a direct path, so the eraser should get that absolute path unchanged
        // as "imagepath", and the launcher should finish itself.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent eraser = shadow.getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), eraser.getStringExtra("imagepath"));
        assertTrue(activity.isFinishing());
    }

    /** A picker that gives the picture's bytes and its name, but no file path. */
    public static class Picker extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider. It is shared by
         * every test that registers the provider.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the display-name column is offered and no path column, so the activity can
            // reach the picture only through openFile.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{picture.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The bytes can be read only, so the activity has to copy them to get a file it can
            // pass on.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPickWithNoFilePathOpensTheEraserOnACopy() {
        Picker.picture = TestPictures.save(TestPictures.areas(60, 40), "provided.png", 0);
        // Registered under the authority "picker" to match the URI below. query and openFile
        // ignore the "image/7" path.
        Robolectric.setupContentProvider(Picker.class, "picker");
        activity.findViewById(R.id.libraryButton).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/image/7")));
        Intent eraser = shadow.getNextStartedActivity();
        // Builds the eraser from the intent it was sent. It must stay open, and a pixel of its
        // result bitmap must be red, which shows the copied picture was read.
        EraserActivity opened = Robolectric.buildActivity(EraserActivity.class, eraser).setup().get();
        assertFalse(opened.isFinishing());
        assertEquals(Color.RED, opened.eraseCanvas.getResultBitmap().getPixel(64, 106));
    }

    @Test
    public void buttonsOpenCameraMyWorkAndThePolicyPage() {
        // Each click() uses up one recorded intent, so each assertion sees only its own button's
        // launch.
        assertEquals(CameraPreviewActivity.class.getName(), click(R.id.cameraButton).getComponent().getClassName());
        assertEquals(MyWork.class.getName(), click(R.id.mywork).getComponent().getClassName());
        Intent rate = click(R.id.rateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button opens a web page through ACTION_VIEW with a fixed address.
        assertEquals("https://docs.example/document/d/app-policy/edit", rate.getDataString());
    }

    /** Answers a permission request the way the system does, through the activity's dispatch. */
    private static void answer(Activity activity, int requestCode, String permission, int result) {
        // The names and results go in the extras that the framework's permission-result path reads
        // back.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Calls the private dispatchActivityResult with the "@android:requestPermissions:" marker,
        // the route the system itself takes, so the activity's own permission callback runs with
        // this request code. The last string fills the reason parameter.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "answer"));
    }

    @Test
    public void permissionsAreAskedInTurnAndADenialClosesTheApp() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Each grant must trigger the next request, so after answering step n the last request
        // recorded is step n+1.
        for (int step = 1; step <= 3; step++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(step, request.requestCode);
            assertEquals(asked[step - 1], request.requestedPermissions[0]);
            answer(activity, step, asked[step - 1], PackageManager.PERMISSION_GRANTED);
        }
        assertFalse(activity.isFinishing());

        // For each step, a new activity grants the earlier permissions and then denies this one. A
        // denial at any of the three steps must finish the activity.
        for (int step = 1; step <= 3; step++) {
            MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int granted = 1; granted < step; granted++) {
                answer(fresh, granted, asked[granted - 1], PackageManager.PERMISSION_GRANTED);
            }
            answer(fresh, step, asked[step - 1], PackageManager.PERMISSION_DENIED);
            assertTrue(fresh.isFinishing());
        }
    }

    @Test
    public void everyScreenShowsItsBanner() {
        File picture = TestPictures.save(TestPictures.areas(60, 40), "banner.png", 0);
        // The editor screens read these statics when created, so they must be set before the
        // screens are built. clear() drops paths left by earlier tests.
        EditorState.sourceBitmap = TestPictures.areas(60, 40);
        EditorState.creations.clear();
        EditorState.creations.add(picture.getAbsolutePath());
        // ViewImage gets "val" 0, the index of the only creation added above.
        Activity[] screens = {
                activity,
                Robolectric.buildActivity(EraserActivity.class, new Intent().putExtra("imagepath", picture.getAbsolutePath())).setup().get(),
                Robolectric.buildActivity(Image_Edite.class).setup().get(),
                Robolectric.buildActivity(AdjustingPhoto.class).setup().get(),
                Robolectric.buildActivity(ShareActivity.class).setup().get(),
                Robolectric.buildActivity(MyWork.class).setup().get(),
                Robolectric.buildActivity(ViewImage.class, new Intent().putExtra("val", 0)).setup().get()};
        for (Activity screen : screens) {
            RelativeLayout banner = screen.findViewById(R.id.banner_container);
            // The screen's simple name is the assertion message, so a failure names the screen.
            assertTrue(screen.getClass().getSimpleName(), banner.getChildAt(0) instanceof AdView);
            // An adaptive banner as wide as the screen, in dp
            AdSize size = ((AdView) banner.getChildAt(0)).getAdSize();
            DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
            // The expected width is the screen width in dp: pixels divided by density, truncated
            // by the cast. For example, 1080 px at density 2.625 gives 411.
            assertEquals(screen.getClass().getSimpleName(), (int) (metrics.widthPixels / metrics.density), size.getWidth());
            assertTrue(screen.getClass().getSimpleName(), size.getHeight() > 0);
        }
    }
}
