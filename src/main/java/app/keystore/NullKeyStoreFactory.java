/*
 * Always answers null in place of a keystore, ignoring the context.
 */
package app.keystore;

import android.content.Context;

import java.security.KeyStore;

public final class NullKeyStoreFactory implements KeyStoreFactory {
    @Override
    public final KeyStore create(Context context) {
        return null;
    }
}
