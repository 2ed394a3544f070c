/*
 * Single callback that asks the host to show a notice dialog.
 */
package camera;

/** Host of the camera overlay, told when the camera's field of view is unusable. */
public interface CompassDataListener {
    void showNoticeDialog();
}
