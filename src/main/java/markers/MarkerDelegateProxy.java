package markers;

import android.os.IBinder;

import app.ipc.a_2;

public final class MarkerDelegateProxy extends a_2 implements MarkerDelegate {

    /**
     * Binder-side MarkerDelegate; all three arguments pass unchanged to the superclass.
     */
    public MarkerDelegateProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
