/*
 * Contract for producing a KeyStore for a given Android context; the implementations here may
 * return null.
 */
package app.keystore;

import android.content.Context;

import java.security.KeyStore;

public interface KeyStoreFactory {
    KeyStore create(Context context);
}
