package com.melvario.sunpositioncore.locations;

import androidx.annotation.Keep;
import androidx.lifecycle.Y_2;

@Keep
public class PresenterViewModel extends Y_2 {
    public Object presenter;

    public <T> T getPresenter() {
        return (T) presenter;
    }
}
