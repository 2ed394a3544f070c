package app.map;

import mapcore.MapHandle;

/**
 * Receives the MapHandle whenever the camera state changes.
 */
public interface CameraStateListener {
	void onCameraStateChange(MapHandle camera);
}
