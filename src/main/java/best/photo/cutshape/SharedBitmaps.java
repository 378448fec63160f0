/*
 * Two static bitmap slots that last as long as the process and that any screen can read or
 * replace.
 */
package best.photo.cutshape;

import android.graphics.Bitmap;

/**
 * The photo being edited, shared by the home screen and the crop screen.
 */
public class SharedBitmaps {
    public static Bitmap editedBitmap;
    public static Bitmap baseBitmap;
}
