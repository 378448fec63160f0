// Stand-in for CameraX (androidx.camera, not served here; a camera is a device): only what the app calls.
package androidx.camera.core;

/** What a camera can be bound to. */
public abstract class UseCase {
}
