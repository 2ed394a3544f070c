package billing;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Stand-in for the in-app billing client, which cannot run here. It answers "not paid": no
 * purchase date, paid false, the half-angle unlock false. connect() does nothing.
 */
public final class BillingConfiguration {
    public final MutableLiveData<Long> purchaseDate = new MutableLiveData<>();
    public final MutableLiveData<Boolean> paid = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> halfAngle = new MutableLiveData<>(false);

    public BillingConfiguration(Context context) {
    }

    public LiveData<Boolean> paid() {
        return paid;
    }

    public LiveData<Boolean> halfAngle() {
        return halfAngle;
    }

    public void connect() {
    }
}
