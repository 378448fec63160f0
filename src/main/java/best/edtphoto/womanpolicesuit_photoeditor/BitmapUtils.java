/*
 * Static helpers that turn and scale bitmaps; the rotation itself is done by the home screen's
 * rotateBitmap.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import android.graphics.Bitmap;

public class BitmapUtils {
    /**
     * Degrees that turn a camera picture upright: a picture that lies the other way from the
     * screen (wider than tall on a portrait screen) is turned by 90.
     */
    public static int readOrientation(Bitmap bitmap, boolean portrait) {
        // Example: on a portrait screen a 200x100 bitmap gives true == true, so 90, while a
        // 100x200 one gives 0; a square bitmap gives 0 on portrait but 90 on landscape.
        return (bitmap.getWidth() > bitmap.getHeight()) == portrait ? 90 : 0;
    }

    /**
     * Returns the same bitmap for 0 degrees.
     */
    public static Bitmap applyOrientation(Bitmap bitmap, int degrees) {
        return degrees == 0 ? bitmap : Best_Photo_HomeActivity.rotateBitmap(bitmap, degrees);
    }

    public static Bitmap resizeTo(Bitmap bitmap, int width, int height) {
        // Filtering smooths the scaling; the aspect ratio is not kept when the target's
        // proportions differ from the source's.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
