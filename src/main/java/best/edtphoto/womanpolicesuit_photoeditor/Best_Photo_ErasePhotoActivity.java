/*
 * Plain class, not an activity, whose one static bitmap outlives any single screen.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import android.graphics.Bitmap;

/**
 * Holds the cut-out that the crop screen returns; the home screen builds its editing layer from it.
 */
public class Best_Photo_ErasePhotoActivity {
    public static Bitmap resultBitmap;
}
