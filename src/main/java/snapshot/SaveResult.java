/*
 * Mutable result: messageId stays -1 unless an error message is set.
 */
package snapshot;

import android.content.Context;

/** Outcome of saving a screenshot: the context it was saved with and the error message, -1 for none. */
public final class SaveResult {
    public final Context context;
    public int messageId = -1;

    public SaveResult(Context context) {
        this.context = context;
    }
}
