/*
 * Keeps an arbitrary presenter object across configuration changes; getPresenter casts it
 * unchecked to whatever type the caller expects.
 */
package com.melvario.sunpositioncore.locations;

import androidx.annotation.Keep;
import androidx.lifecycle.ViewModel;

@Keep
public class PresenterViewModel extends ViewModel {
    public Object presenter;

    public <T> T getPresenter() {
        return (T) presenter;
    }
}
