/*
 * Adapts the platform InputContentInfo to InputContentInfoInterface, passing every call straight
 * to the wrapped object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoImpl implements InputContentInfoInterface {
    public final InputContentInfo info;

    /**
     * The argument must be an InputContentInfo, or the cast throws ClassCastException.
     */
    public InputContentInfoImpl(Object obj) {
        this.info = (InputContentInfo) obj;
    }

    @Override
    public final ClipDescription getDescription() {
        return this.info.getDescription();
    }

    @Override
    public final Object getInfoObject() {
        return this.info;
    }

    @Override
    public final Uri getContentUri() {
        return this.info.getContentUri();
    }

    @Override
    public final void requestPermission() {
        this.info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    /**
     * Builds a new platform object from a content URI, its description and an optional link URI.
     */
    public InputContentInfoImpl(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        this.info = new InputContentInfo(uri, clipDescription, linkUri);
    }
}
