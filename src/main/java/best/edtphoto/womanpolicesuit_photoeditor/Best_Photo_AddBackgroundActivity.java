/*
 * Screen that shows one bitmap taken from a static field of the home screen. The field is read
 * once in onCreate, so it must be set before this screen starts.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the picture that the home screen saved into Best_Photo_HomeActivity.edted.
 */
public class Best_Photo_AddBackgroundActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_add_background);
        ImageView edited = findViewById(R.id.iv_edited);
        // A null field leaves the image view empty.
        edited.setImageBitmap(Best_Photo_HomeActivity.edted);
    }
}
