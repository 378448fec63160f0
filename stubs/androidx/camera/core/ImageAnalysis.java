// Stand-in for CameraX (androidx.camera, not served here; a camera is a device): only what the app calls.
package androidx.camera.core;

public final class ImageAnalysis extends UseCase {
    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
