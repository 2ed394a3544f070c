/*
 * Extras whose map is filled with every entry of another extras object, or of
 * DefaultCreationExtras.INSTANCE when built from an int.
 */
package app.viewmodel;

import checks.IntrinsicChecks;

import extras.BaseExtras;

import java.util.LinkedHashMap;

public final class MutableCreationExtras extends BaseExtras {
    public MutableCreationExtras(int i) {
        // The int argument is ignored; the copy always comes from the shared default instance.
        this(DefaultCreationExtras.INSTANCE);
    }

    public MutableCreationExtras(BaseExtras initialExtras) {
        super(2);
        // Checked before the entries are copied, so a null source fails here instead of inside
        // putAll.
        IntrinsicChecks.checkNotNull("initialExtras", initialExtras);
        ((LinkedHashMap) this.map).putAll((LinkedHashMap) initialExtras.map);
    }
}
