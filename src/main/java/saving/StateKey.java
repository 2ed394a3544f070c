/*
 * Saves and restores one value in a Bundle for StateSaver, with read using getSerializable and
 * write using putSerializable under key.
 */
package saving;

import android.os.Bundle;

import java.io.Serializable;

import app.state.StateSaver;

/** Keeps a form field's value in the saved-state Bundle under one key (kind 2: Serializable). */
public final class StateKey implements StateSaver {
    public final String key;
    public final int kind;

    public StateKey(String key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final Object read(Bundle bundle) {
        return bundle.getSerializable(key);
    }

    @Override
    public final void write(Bundle bundle, Object value) {
        // A value that is not Serializable fails the cast with ClassCastException; null passes the
        // cast and is stored as null.
        bundle.putSerializable(key, (Serializable) value);
    }
}
