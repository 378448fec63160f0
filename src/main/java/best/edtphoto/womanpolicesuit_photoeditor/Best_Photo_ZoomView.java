/*
 * Plain image view used as the frame layer, with only the inflation constructor.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The suit frame drawn over the photo. It is not clickable, so touches pass through to the
 * editing layer below it.
 */
public class Best_Photo_ZoomView extends ImageView {
    public Best_Photo_ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
