package app.sunposition.main;

import com.bumptech.glide.manager.u_2;

/**
 * Implemented by the parent fragment or the activity hosting a LocationPickerFragment.
 */
public interface LocationResultListener {
    void onResult(u_2 locationResult);
}
