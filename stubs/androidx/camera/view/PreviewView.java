// Stand-in for CameraX (androidx.camera, not served here; a camera is a device): only what the app calls.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/** The view the preview would show in; the stand-in camera renders no stream. */
public class PreviewView extends FrameLayout {
    /**
     * Takes no frames; CameraX's provider renders them into this view.
     */
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
