/*
 * Checks what a capture puts into the editing layer, using a two-colour camera frame whose halves
 * reveal both rotation and mirroring. The layer must match the photo container's size. The front
 * lens's shot must be mirrored and turned, while the back lens's shot is only turned. The help
 * dialog must show after the first capture only. A second test makes the write target a folder so
 * that the capture fails, then checks the progress dialog, the toast and the lens buttons.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.lifecycle.ProcessCameraProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /** A camera frame, red on its left half and blue on its right. */
    static Bitmap redLeftBlueRight(int width, int height) {
        Bitmap scene = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.RED);
        Canvas right = new Canvas(scene);
        // The clip limits drawColor to x from width/2 onward, for example 100 to 200 for a
        // 200-wide frame.
        right.clipRect(width / 2, 0, width, height);
        right.drawColor(Color.BLUE);
        return scene;
    }

    static boolean isRed(int color) {
        // Loose thresholds leave room for scaling and encoding to shift the colours.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    static boolean isBlue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60;
    }

    @Test
    public void captureShowsThePictureUprightSizedAndMirroredForTheFrontLensOnly() throws InterruptedException {
        Best_Photo_HomeActivity home = Screens.openHome().get();
        // Wider than tall.
        ProcessCameraProvider.scene = redLeftBlueRight(200, 100);

        // The front lens comes first: its shot is mirrored, then turned upright, left going to the top.
        Screens.capture(home);
        Bitmap layer = Best_Photo_HomeActivity.drawingView.bitmap;
        assertEquals(home.photoContainer.getWidth(), layer.getWidth());
        assertEquals(home.photoContainer.getHeight(), layer.getHeight());
        // Mirroring puts blue on the left, and the turn sends the left to the top, so blue is
        // sampled at a quarter of the height and red at three quarters.
        assertTrue(isBlue(layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 4)));
        assertTrue(isRed(layer.getPixel(layer.getWidth() / 2, layer.getHeight() * 3 / 4)));
        assertTrue(home.cropButton.isEnabled() && home.eraseButton.isEnabled());
        // The preview hides once a photo is shown.
        assertEquals(View.GONE, home.previewView.getVisibility());

        // The first capture shows the help dialog, closed by iv_close.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.iv_close).performClick();
        Screens.idle();
        assertFalse(help.isShowing());

        // With a photo shown, capture asks first; Yes brings the camera back.
        home.captureButton.performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Yes clears the static drawing view, which is what the next Screens.capture waits to see
        // filled again.
        assertNull(Best_Photo_HomeActivity.drawingView);
        assertEquals(View.VISIBLE, home.previewView.getVisibility());

        // The back lens's shot is not mirrored, and no help dialog shows again.
        home.toggleButton.performClick();
        Screens.idle();
        Screens.capture(home);
        layer = Best_Photo_HomeActivity.drawingView.bitmap;
        // Unmirrored, red is on the left and so ends up on top after the turn.
        assertTrue(isRed(layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 4)));
        assertTrue(isBlue(layer.getPixel(layer.getWidth() / 2, layer.getHeight() * 3 / 4)));
        // Counts every dialog shown during the test that has iv_close, so the second capture must
        // not have added one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.iv_close) != null).count());
    }

    @Test
    public void aCaptureThatCannotBeWrittenClosesTheProgressDialogAndSaysSo() throws InterruptedException {
        Best_Photo_HomeActivity home = Screens.openHome().get();
        // A folder stands where the picture is to be written.
        new File(home.getFilesDir(), home.getString(R.string.app_name) + "/.temp/photo.jpg").mkdirs();
        home.captureButton.performClick();
        // The dialog closes only after the failed write, so the test polls in real time instead of
        // idling the looper once.
        Screens.waitFor(() -> !home.progressDialog.isShowing());
        assertEquals("Capturing failed", ShadowToast.getTextOfLatestToast());
        // No photo: the lens toggle shows again, not flip.
        assertEquals(View.VISIBLE, home.toggleButton.getVisibility());
        assertEquals(View.GONE, home.flipButton.getVisibility());
    }
}
