/*
 * Tests the erase, repair, undo, redo, reset, move and flip tools on a photo captured in the
 * setup. Setup first checks that erase refuses to work without a photo. It then captures a 100x200
 * frame, so no turn is applied. Strokes go to the photo container through Screens.stroke, and
 * results are read straight from the drawing view's bitmap.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import androidx.camera.lifecycle.ProcessCameraProvider;

import best.photo.cutshape.SharedBitmaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditingToolsTest {
    Best_Photo_HomeActivity home;

    @Before
    public void captureAPhoto() throws InterruptedException {
        home = Screens.openHome().get();
        home.eraseButton.performClick();
        assertEquals("Capture photo first", ShadowToast.getTextOfLatestToast());
        // Taller than wide, so it stays upright: red left, blue right (the front lens mirrors it).
        ProcessCameraProvider.scene = CaptureTest.redLeftBlueRight(100, 200);
        Screens.capture(home);
        Screens.idle();
    }

    /** A finger stroke across the photo area at finger height y, through the frame above the layer. */
    void strokeAt(float y) {
        // Six points, 40 apart along x from 60 to 260, all at the same y.
        Screens.stroke(home, home.photoContainer, 60, y, 100, y, 140, y, 180, y, 220, y, 260, y);
    }

    int alpha(int x, int y) {
        return Color.alpha(Best_Photo_HomeActivity.drawingView.bitmap.getPixel(x, y));
    }

    @Test
    public void eraseClearsUnderTheCursorAndUndoRedoResetReplayTheStrokes() {
        home.eraseButton.performClick();
        home.eraserSeekBar.setProgress(60);
        home.cursorSeekBar.setProgress(40);
        strokeAt(200);

        // The cursor sits 80 pixels above the finger and the brush is 60 wide.
        assertEquals(0, alpha(100, 120));
        // At the stroke's last x, 220, a point 27 pixels up is still inside the 30-pixel half
        // width of a 60-wide brush.
        assertEquals(0, alpha(220, 120 - 27));
        // The finger's own row and rows below it stay opaque, so erasing follows the cursor, not
        // the finger.
        assertEquals(255, alpha(100, 200));
        assertEquals(255, alpha(100, 300));

        // Undo removes the single stroke, redo replays it, and reset clears everything while
        // leaving drawing mode on.
        home.undoButton.performClick();
        assertEquals(255, alpha(100, 120));
        home.redoButton.performClick();
        assertEquals(0, alpha(100, 120));
        home.resetButton.performClick();
        assertEquals(255, alpha(100, 120));
        assertEquals("Reset Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(Best_Photo_HomeActivity.drawingView.isDrawingOn());
    }

    @Test
    public void repairPaintsTheErasedPhotoBack() {
        // With default settings, a finger at y 200 erases y 60, so the original pixel there is
        // saved for an exact comparison after repair.
        int before = Best_Photo_HomeActivity.drawingView.bitmap.getPixel(100, 60);
        home.eraseButton.performClick();
        strokeAt(200);
        assertEquals(0, alpha(100, 60));

        home.repairButton.performClick();
        strokeAt(200);
        // Repair with the same stroke must bring back the exact original colour, not just full
        // opacity.
        assertEquals(before, Best_Photo_HomeActivity.drawingView.bitmap.getPixel(100, 60));
    }

    @Test
    public void moveDragsThePhotoAndFlipMirrorsIt() {
        home.zoomButton.performClick();
        // A drag from (100, 100) to (150, 130) must move the matrix by the finger's total travel:
        // 50 in x and 30 in y.
        Screens.stroke(home, home.photoContainer, 100, 100, 130, 110, 150, 130);
        float[] values = new float[9];
        Best_Photo_HomeActivity.drawingView.matrix.getValues(values);
        assertEquals(50f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, values[Matrix.MTRANS_Y], 0.01f);

        Bitmap edited = SharedBitmaps.editedBitmap;
        int left = edited.getPixel(10, 10);
        // The two sample points lie in different colour halves, so they differ before the flip.
        assertNotEquals(left, edited.getPixel(edited.getWidth() - 11, 10));
        home.flipButton.performClick();
        assertEquals(left, SharedBitmaps.editedBitmap.getPixel(edited.getWidth() - 11, 10));
        // Flip also mirrors the view itself through scaleX -1.
        assertEquals(-1f, Best_Photo_HomeActivity.drawingView.getScaleX(), 0f);
    }
}
