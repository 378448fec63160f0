/*
 * Each screen goes through save, which runs Screens.idle, draws the activity and writes the PNG.
 * The second screen is the one Screens.next gives for the launcher after the tap.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric (the README's start command, not part of the test run): the
 * launcher as Android starts it, a tap on its button, the home screen laid out with its camera
 * bound, and a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws IOException {
        Activity first = Screens.launch();
        save(first, "1-launcher");
        // The tap comes only after the first save, so the launcher picture shows the screen before
        // it.
        first.findViewById(R.id.start).performClick();
        save(Screens.next(first, Best_Photo_HomeActivity.class).get(), "2-home");
    }

    private static void save(Activity screen, String name) throws IOException {
        Screens.idle();
        File file = new File("target/screens/" + name + ".png");
        // This makes target/screens, relative to the working directory, on the first save; later
        // saves find it already there.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality of 100.
            Screens.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showed " + screen.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }
}
