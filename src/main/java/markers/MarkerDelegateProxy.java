/*
 * RemoteProxy subclass typed as MarkerDelegate; it passes binder, descriptor and int unchanged to
 * the superclass.
 */
package markers;

import android.os.IBinder;

import app.ipc.RemoteProxy;

public final class MarkerDelegateProxy extends RemoteProxy implements MarkerDelegate {

    public MarkerDelegateProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
