/*
 * Launcher screen whose start button opens the home screen and then finishes itself.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher screen. The home screen comes back here on Back.
 */
public class Best_Photo_AppFirstActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_first);
        findViewById(R.id.start).setOnClickListener(v -> {
            startActivity(new Intent(this, Best_Photo_HomeActivity.class));
            // Finishing removes this instance from the back stack, so the home screen must start
            // it anew on Back, as AppStartTest checks.
            finish();
        });
    }
}
