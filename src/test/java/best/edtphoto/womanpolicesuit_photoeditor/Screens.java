/*
 * Test helpers that drive the app through its real entry points. openHome resets the app's
 * statics, launches the manifest's launcher, taps start and builds the home screen from the intent
 * it started; next does the same for any later screen. capture and waitFor reach background work
 * by sleeping and running the main looper in turns. stroke sends one finger's events and draws the
 * window after each move, so views that update while drawing are refreshed.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.camera.lifecycle.ProcessCameraProvider;

import best.photo.cutshape.SharedBitmaps;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: from its launcher, through the screens' own buttons. */
final class Screens {
    /** Taps the launcher's button and lets the home screen lay out and bind the camera. */
    static ActivityController<Best_Photo_HomeActivity> openHome() {
        // The app's statics outlive a test in Robolectric's sandbox.
        SharedBitmaps.editedBitmap = null;
        // capture waits for this null field to be filled again.
        Best_Photo_HomeActivity.drawingView = null;
        Best_Photo_HomeActivity.adClosed = false;
        Best_Photo_SelectAssetActivity.selectedAssetName = null;
        ProcessCameraProvider.scene = null;
        Activity first = launch();
        first.findViewById(R.id.start).performClick();
        ActivityController<Best_Photo_HomeActivity> home =
                Robolectric.buildActivity(Best_Photo_HomeActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        // Runs posted work on the main looper before the screen is handed back.
        idle();
        return home;
    }

    /** Starts the manifest's launcher activity, as Android does. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest, so the tests follow whichever activity is
        // declared there.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the activity started last. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the started screen's class before building it, failing when another screen was
        // started.
        assertTrue(type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps capture and waits for the picture to reach the editing layer. */
    static void capture(Best_Photo_HomeActivity home) throws InterruptedException {
        home.findViewById(R.id.capture).performClick();
        waitFor(() -> Best_Photo_HomeActivity.drawingView != null && Best_Photo_HomeActivity.drawingView.bitmap != null);
    }

    static void idle() {
        // idleFor advances the paused main looper's clock by 300 ms and runs every task due in
        // that span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Waits, in real time, for work on the app's background threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a looper run, about five seconds of real time,
        // before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Draws the activity's window once, as the screen would. */
    static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return screen;
    }

    /** A one-finger stroke through the points (x0, y0, x1, y1, ...), the window drawn after each move. */
    static void stroke(Activity activity, View view, float... points) {
        long time = SystemClock.uptimeMillis();
        // The events go straight to the view, so the coordinates are in its own space; every event
        // shares one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
            draw(activity);
        }
        // UP repeats the last point, so the stroke ends where the last move did; at least one pair
        // of points is required.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0));
        draw(activity);
    }
}
