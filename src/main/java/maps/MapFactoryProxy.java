/*
 * Client-side binder proxy for a remote maps factory. Each of its three methods sends a request
 * through transactRaw under its own transaction code, reads a strong binder from the reply and
 * turns it into a typed proxy, or returns null when the reply carries no binder. When
 * queryLocalInterface finds an in-process object of the expected type, that object is returned
 * directly; otherwise a new proxy wraps the remote binder under the matching interface descriptor.
 * The reply parcel is recycled before each method returns.
 */
package maps;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.RemoteProxy;

import markers.Delegate;
import markers.DelegateProxy;
import markers.WrapperParcels;

import wrappers.WrappedObject;

public final class MapFactoryProxy extends RemoteProxy {
    public final CameraUpdateFactoryProxy getCameraUpdateFactory() throws RemoteException {
        Parcel requestParcel = newRequestParcel();
        // Code 4 chooses the remote method, so it must match the interface that the binder on the
        // other side implements.
        Parcel reply = transactRaw(requestParcel, 4);
        IBinder readStrongBinder = reply.readStrongBinder();
        CameraUpdateFactoryProxy cameraUpdateFactoryProxy = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
            // A local match means the service lives in this process, so calls can skip the parcel
            // round trip.
            if (queryLocalInterface instanceof CameraUpdateFactoryProxy) {
                cameraUpdateFactoryProxy = (CameraUpdateFactoryProxy) queryLocalInterface;
            } else {
                cameraUpdateFactoryProxy = new CameraUpdateFactoryProxy(readStrongBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 1);
            }
        }
        // The binder was already read out, so recycling the reply does not invalidate the returned
        // proxy.
        reply.recycle();
        return cameraUpdateFactoryProxy;
    }

    public final MapFragmentProxy getMapFragment(WrappedObject wrapper) throws RemoteException {
        Parcel requestParcel = newRequestParcel();
        // The wrapper is this call's only argument, and it is written before the transaction is
        // sent.
        WrapperParcels.writeWrapper(requestParcel, wrapper);
        Parcel reply = transactRaw(requestParcel, 2);
        IBinder readStrongBinder = reply.readStrongBinder();
        MapFragmentProxy mapFragmentProxy = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
            if (queryLocalInterface instanceof MapFragmentProxy) {
                mapFragmentProxy = (MapFragmentProxy) queryLocalInterface;
            } else {
                mapFragmentProxy = new MapFragmentProxy(readStrongBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate", 1);
            }
        }
        reply.recycle();
        return mapFragmentProxy;
    }

    public final Delegate getBitmapDescriptorFactory() throws RemoteException {
        Parcel requestParcel = newRequestParcel();
        Parcel reply = transactRaw(requestParcel, 5);
        IBinder readStrongBinder = reply.readStrongBinder();
        Delegate delegate = null;
        // A null binder in the reply gives a null result, so callers must check for it.
        if (readStrongBinder == null) {
            delegate = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            if (queryLocalInterface instanceof Delegate) {
                delegate = (Delegate) queryLocalInterface;
            } else {
                // A DelegateProxy is handed back under the Delegate type, so callers see the same
                // type whether the object is local or remote.
                delegate = new DelegateProxy(readStrongBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 1);
            }
        }
        reply.recycle();
        return delegate;
    }

    /**
     * Hands the binder, descriptor and version to RemoteProxy without changing them.
     */
    public MapFactoryProxy(IBinder binder, String descriptor, int version) {
        super(binder, descriptor, version);
    }
}
