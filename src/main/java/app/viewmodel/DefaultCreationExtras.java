/*
 * Provides one shared instance, built with argument 2, which MutableCreationExtras copies from by
 * default.
 */
package app.viewmodel;

import extras.BaseExtras;

public final class DefaultCreationExtras extends BaseExtras {
    public static final DefaultCreationExtras INSTANCE = new DefaultCreationExtras(2);

    public DefaultCreationExtras(int i) {
        super(i);
    }
}
