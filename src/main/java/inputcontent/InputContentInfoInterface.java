/*
 * Abstraction over committed rich content: its URI, description, link, permission request and raw
 * object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoInterface {
    ClipDescription getDescription();

    Object getInfoObject();

    Uri getContentUri();

    void requestPermission();

    Uri getLinkUri();
}
