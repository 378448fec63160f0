/*
 * Tests the gallery path. The pick result is fed back into the home screen, which must start the
 * crop screen with request code 503; that screen is then built from the started intent, and its
 * result is fed back in turn. One test cuts out a diamond and checks the layer. Another checks the
 * refusal without a photo, a failed pick and a cancelled crop. A third serves the image from a
 * provider that gives no file path.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;

import best.photo.cutshape.Best_Photo_CropPictureActivity;
import best.photo.cutshape.SharedBitmaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryCropTest {
    Best_Photo_HomeActivity home;
    File picked;

    @Before
    public void openHome() {
        home = Screens.openHome().get();
        picked = new File(home.getCacheDir(), "picked.jpg");
    }

    /** Serves the cache's files, as many pickers do, with a name but no _data column. */
    public static class NoPathProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens, read-only, the same cache file the test wrote; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are not supported: these methods report that nothing was inserted, deleted or
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Taps gallary and answers the pick with the given image. */
    void pick(Uri image) {
        home.galleryButton.performClick();
        // The pick request is only recorded by the shadow and not run, so the test answers it
        // itself.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult delivers the result to the home screen's onActivityResult, with the picked
        // URI as data.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        Screens.idle();
    }

    /** Writes a green JPEG to picked, picks it through the given URI and returns the crop screen that it opens. */
    Best_Photo_CropPictureActivity pickAJpeg(Uri image) throws IOException {
        Bitmap green = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(picked)) {
            green.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        pick(image);
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(503, crop.requestCode);
        // The crop screen reads SharedBitmaps.editedBitmap in onCreate, so building it only works
        // once the home screen has filled that slot from the pick.
        return Robolectric.buildActivity(Best_Photo_CropPictureActivity.class, crop.intent).setup().get();
    }

    void returnFrom(Best_Photo_CropPictureActivity crop) {
        assertTrue(crop.isFinishing());
        // The result code comes from the crop activity itself: RESULT_OK after Done and
        // RESULT_CANCELED otherwise.
        shadowOf(home).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
        Screens.idle();
    }

    @Test
    public void aPickedImageIsCutOutOnTheCropScreenAndBecomesTheLayer() throws IOException {
        Best_Photo_CropPictureActivity crop = pickAJpeg(Uri.fromFile(picked));
        View cutView = ((ViewGroup) crop.findViewById(R.id.crop_area)).getChildAt(0);
        // A diamond around the middle of the fitted picture.
        float x = cutView.getWidth() / 2f;
        float y = cutView.getHeight() / 2f;
        // The stroke returns to its start, forming a 120 by 120 diamond in view coordinates; UP
        // closes it anyway.
        Screens.stroke(crop, cutView, x, y - 60, x + 60, y, x, y + 60, x - 60, y, x, y - 60);
        crop.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        Bitmap cut = Best_Photo_ErasePhotoActivity.resultBitmap;
        // (1, 1) is a corner of the diamond's bounding box and lies outside the diamond, so it
        // must be transparent.
        assertEquals(0, Color.alpha(cut.getPixel(1, 1)));
        int middle = cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2);
        // Loose thresholds allow for JPEG shifting the pure green slightly.
        assertTrue(Color.alpha(middle) == 255 && Color.green(middle) > 200 && Color.red(middle) < 60);

        returnFrom(crop);
        Bitmap layer = Best_Photo_HomeActivity.drawingView.bitmap;
        assertEquals(255, Color.alpha(layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)));
        // (5, 5) lies far from the centred cut-out, so it is transparent in the layer.
        assertEquals(0, Color.alpha(layer.getPixel(5, 5)));
        assertTrue(home.cropButton.isEnabled() && home.eraseButton.isEnabled());
        assertEquals(View.VISIBLE, home.flipButton.getVisibility());
    }

    @Test
    public void withoutAPhotoCropAsksForOneAndAFailedPickOrCancelledCropGoBackToTheCamera() throws IOException {
        home.cropButton.performClick();
        assertEquals("Capture photo first", ShadowToast.getTextOfLatestToast());

        // missing.jpg is never written, so the picked image cannot be read.
        pick(Uri.fromFile(new File(home.getCacheDir(), "missing.jpg")));
        assertEquals("Pick another image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.previewView.getVisibility());

        Best_Photo_CropPictureActivity crop = pickAJpeg(Uri.fromFile(picked));
        crop.onBackPressed();
        returnFrom(crop);
        assertEquals(View.VISIBLE, home.previewView.getVisibility());
        assertEquals(View.VISIBLE, home.toggleButton.getVisibility());
        // A cancelled crop also clears the shared picture.
        assertNull(SharedBitmaps.editedBitmap);
    }

    @Test
    public void anImageFromAProviderWithoutAPathStillOpensTheCropScreen() throws IOException {
        Robolectric.setupContentProvider(NoPathProvider.class, "picker");
        pickAJpeg(Uri.parse("content://picker/picked.jpg"));
        // No toast means the pick was not rejected.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
