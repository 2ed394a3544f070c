package camera;

import android.content.Context;

/**
 * The state of one screenshot save (ScreenshotSaveAction kind 2): the context it runs in and the
 * message to show when the save fails (messageId, -1 while none; set through
 * ActionDispatcher.updateSummaryForMode).
 */
public final class CameraConfig {
    public final Object context;
    public final int kind;
    public final boolean silent;
    public int cameraId;
    public int messageId = -1;

    public CameraConfig(Context context, int kind, boolean silent) {
        this.context = context;
        this.kind = kind;
        this.silent = silent;
    }
}
