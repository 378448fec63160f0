/*
 * Opens the frame picker from the home screen, taps the first of the three shipped frames, and
 * checks that the home screen, back in front, shows that frame's pixels in its zoom view.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    @Test
    public void theChosenFrameShowsOverThePhotoOnReturn() {
        ActivityController<Best_Photo_HomeActivity> controller = Screens.openHome();
        Best_Photo_HomeActivity home = controller.get();
        home.frameButton.performClick();
        // Pausing and stopping home puts it in the background, so the later restart and resume
        // replay a real return.
        controller.pause().stop();

        Best_Photo_SelectAssetActivity select = Screens.next(home, Best_Photo_SelectAssetActivity.class).get();
        ViewGroup frames = select.findViewById(R.id.frames);
        assertEquals(3, frames.getChildCount());
        frames.getChildAt(0).performClick();
        assertTrue(select.isFinishing());

        controller.restart().resume();
        Bitmap frame = ((BitmapDrawable) home.zoomView.getDrawable()).getBitmap();
        // suit1.png: a navy suit at the bottom, transparent above it.
        assertEquals(0xFF1A237E, frame.getPixel(45, 110));
        // >>> 24 takes the alpha byte without sign extension.
        assertEquals(0, frame.getPixel(5, 5) >>> 24);
    }
}
