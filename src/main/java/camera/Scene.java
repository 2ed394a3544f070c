package camera;

/** What an OpenGLCameraOverlay's renderer draws. */
public interface Scene {
}
