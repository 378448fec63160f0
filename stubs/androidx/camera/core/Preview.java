// Stand-in for CameraX (androidx.camera, not served here; a camera is a device): only what the app calls.
package androidx.camera.core;

/** The preview stream. The stand-in camera renders no stream, so the surface is only taken. */
public final class Preview extends UseCase {
    /**
     * Does nothing; CameraX streams preview frames to it.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
