/*
 * Typed binder proxy for the map fragment delegate, with no methods beyond RemoteProxy.
 */
package maps;

import android.os.IBinder;

import app.ipc.RemoteProxy;

public final class MapFragmentProxy extends RemoteProxy {
    public MapFragmentProxy(IBinder binder, String descriptor, int version) {
        super(binder, descriptor, version);
    }
}
