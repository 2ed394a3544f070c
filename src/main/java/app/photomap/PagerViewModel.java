/*
 * Holds the gallery position shared across the activity. currentPage starts at 0, while currentUri
 * starts with no value, so readers get null until it is set.
 */
package app.photomap;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PagerViewModel
        extends ViewModel {
    public final MutableLiveData<Integer> currentPage = new MutableLiveData<>(0);
    public final MutableLiveData<Uri> currentUri = new MutableLiveData<>();
}
