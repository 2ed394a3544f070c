/*
 * Supplies certificate bytes from the raw resource resourceId, for AbstractKeyStoreFactory to
 * parse.
 */
package app.keystore;

import android.content.Context;

import java.io.InputStream;

public final class ResourceKeyStoreSource extends AbstractKeyStoreFactory {
    public final int resourceId;

    public ResourceKeyStoreSource(String algorithm, int resourceId) {
        super(algorithm);
        this.resourceId = resourceId;
    }

    @Override
    public final InputStream openStream(Context context) {
        // openRawResource throws Resources.NotFoundException for an unknown id instead of
        // returning null, and create's handlers do not catch it.
        return context.getResources().openRawResource(this.resourceId);
    }
}
