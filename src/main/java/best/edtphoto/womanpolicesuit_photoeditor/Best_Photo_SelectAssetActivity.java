/*
 * Builds a row of image views, one for each file in an asset folder, each decoded straight from
 * the assets. A tap copies that asset byte for byte into a nested folder under the app's files
 * directory, records its name in the static field and closes the screen. A listing or decoding
 * failure ends the loop and leaves the row partly built.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lists the suit frames shipped in the assets. A tap copies the frame to the files folder where
 * the home screen reads it, under selectedAssetName, and closes this screen.
 */
public class Best_Photo_SelectAssetActivity extends AppCompatActivity {
    public static String selectedAssetName;
    /**
     * Names both the asset subfolder and, doubled, the path under the files directory where a
     * chosen frame is copied.
     */
    static final String ASSET_FOLDER = "woman_police_suit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_select_asset);
        LinearLayout frames = findViewById(R.id.frames);
        try {
            // list returns names relative to the folder, so each one is joined back onto the
            // folder to open it; an IOException from any open leaves the loop, keeping only the
            // frames added so far.
            for (String name : getAssets().list(ASSET_FOLDER)) {
                ImageView frame = new ImageView(this);
                try (InputStream in = getAssets().open(ASSET_FOLDER + "/" + name)) {
                    frame.setImageBitmap(BitmapFactory.decodeStream(in));
                }
                // name is a fresh variable on each pass, so each listener captures its own frame's
                // name.
                frame.setOnClickListener(v -> selectFrame(name));
                frames.addView(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void selectFrame(String name) {
        // The copy lands at files/woman_police_suit/woman_police_suit/<name>; mkdirs creates both
        // levels, and its false result when they already exist is ignored.
        File folder = new File(getFilesDir(), ASSET_FOLDER + "/" + ASSET_FOLDER);
        folder.mkdirs();
        try (InputStream in = getAssets().open(ASSET_FOLDER + "/" + name);
             OutputStream out = new FileOutputStream(new File(folder, name))) {
            ByteStreams.copy(in, out);
            // The name is set only after a complete copy, so a failed copy keeps the previous
            // choice and leaves this screen open.
            selectedAssetName = name;
            finish();
        } catch (IOException e) {
            Toast.makeText(this, "Frame not saved", Toast.LENGTH_SHORT).show();
        }
    }
}
