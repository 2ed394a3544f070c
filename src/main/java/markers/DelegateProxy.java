package markers;

import android.os.IBinder;

import app.ipc.a_2;

public final class DelegateProxy extends a_2 implements Delegate {

    /**
     * All three arguments pass unchanged to the superclass constructor.
     */
    public DelegateProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
