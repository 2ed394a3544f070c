/*
 * RemoteProxy subclass typed as Delegate; it passes binder, descriptor and int unchanged to the
 * superclass.
 */
package markers;

import android.os.IBinder;

import app.ipc.RemoteProxy;

public final class DelegateProxy extends RemoteProxy implements Delegate {

    public DelegateProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
