/*
 * Checks saving. Without a photo, save only shows a toast. After a capture and one erase stroke,
 * save stores the layer in Best_Photo_HomeActivity.edted at the container's width, marks the ad
 * closed and starts the add-background screen, which must show that same bitmap object.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Test
    public void saveOpensTheAddBackgroundScreenWithTheErasedPhotoThenShowsTheAd() throws InterruptedException {
        Best_Photo_HomeActivity home = Screens.openHome().get();
        home.saveLayout.performClick();
        Screens.idle();
        assertEquals("Capture photo first", ShadowToast.getTextOfLatestToast());

        Screens.capture(home);
        home.eraseButton.performClick();
        Screens.stroke(home, home.photoContainer, 60, 250, 100, 250, 140, 250, 180, 250);
        home.saveLayout.performClick();
        Screens.idle();

        Bitmap saved = Best_Photo_HomeActivity.edted;
        assertEquals(home.photoContainer.getWidth(), saved.getWidth());
        // A finger at y 250 with the default cursor offset of 140 erases row 110.
        assertEquals(0, Color.alpha(saved.getPixel(120, 250 - 140)));
        // The plain grey frame of the camera stand-in, without the grid behind it.
        assertEquals(Color.GRAY, saved.getPixel(120, 300) | 0xFF000000);
        assertTrue(Best_Photo_HomeActivity.adClosed);

        Best_Photo_AddBackgroundActivity next = Screens.next(home, Best_Photo_AddBackgroundActivity.class).get();
        ImageView shown = next.findViewById(R.id.iv_edited);
        assertSame(saved, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
