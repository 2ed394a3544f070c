/*
 * A ViewModel with a shared static factory and an ObjectArray cache. When the ViewModel is
 * cleared, an empty cache is reset to size 0, and a non-empty cache ends in a ClassCastException.
 */
package ui.viewmodel;

import androidx.fragment.app.a0_2;
import androidx.lifecycle.ViewModel;

import collection.ObjectArray;

public class ClearingViewModel extends ViewModel {

    public static final a0_2 factory = new a0_2(1);

    public final ObjectArray cache = new ObjectArray();

    @Override
    public final void onCleared() {
        super.onCleared();
        ObjectArray cache = this.cache;
        int size = cache.size;
        // Only a size of 0 or less gets past this check, so the reset below runs only in that
        // case.
        if (size > 0) {
            // A non-empty cache is not expected: the first entry fails its cast.
            cache.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = cache.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        // Resetting size marks the cache as empty.
        cache.size = 0;
    }
}
