/*
 * Singleton options value with no fields of its own. equals returns true for the same instance and
 * false for anything that is not a DefaultOptions; otherwise it returns the result of
 * EqualityHelper comparisons on pairs of nulls. hashCode hashes a fixed array, so every instance
 * gets the same hash.
 */
package client;

import common.EqualityHelper;

import java.util.Arrays;

public final class DefaultOptions {
    public static final DefaultOptions INSTANCE = new DefaultOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DefaultOptions)) {
            return false;
        }
        ((DefaultOptions) obj).getClass();
        return EqualityHelper.areEqual(null, null) && EqualityHelper.areEqual(null, null) && EqualityHelper.areEqual(null, null) && EqualityHelper.areEqual(null, null) && EqualityHelper.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
