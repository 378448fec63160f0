/*
 * Robolectric tests of start-up and of leaving the home screen. With no photo, Back leaves at
 * once. After a capture, Back first asks and leaves only on the positive button. Both tests expect
 * the launcher screen to be started again.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensHomeWhichBindsTheCameraAndGoesBack() {
        Best_Photo_HomeActivity home = Screens.openHome().get();

        // Positive sizes show that layout has already run by the time openHome returns.
        assertTrue(home.viewWidth > 0 && home.viewHeight > 0);
        // bindCamera hands the capture button its camera listener once the camera is bound.
        assertTrue(shadowOf(home.captureButton).getOnClickListener() instanceof BaseClickListener);

        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(Best_Photo_AppFirstActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithAnEditedPhotoAsksBeforeLeaving() throws InterruptedException {
        Best_Photo_HomeActivity home = Screens.openHome().get();
        Screens.capture(home);

        home.onBackPressed();
        // With a photo present, Back only opens the question, so the activity is still alive.
        assertFalse(home.isFinishing());
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button handling goes through the main looper, so the looper is run before
        // checking the result.
        Screens.idle();
        assertTrue(home.isFinishing());
        assertEquals(Best_Photo_AppFirstActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
