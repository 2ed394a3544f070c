/*
 * Holds one SunRowHolder, set at construction; it has no behaviour of its own.
 */
package app.binding;

import app.ui.rows.SunRowHolder;

/** Hands the row holder to the moon phase icon row. */
public final class HolderCallback {
    public final SunRowHolder holder;

    public HolderCallback(SunRowHolder holder) {
        this.holder = holder;
    }
}
