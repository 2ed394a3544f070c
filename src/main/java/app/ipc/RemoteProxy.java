package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base client-side proxy for AIDL interfaces. Provides asBinder() and
 * transact helpers that handle reading the reply and recycling parcels.
 */
public abstract class RemoteProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final int variant;

    public RemoteProxy(IBinder remote, String descriptor, int v) {
        this.variant = v;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /** Creates a request parcel with the interface token written. Subclasses append args. */
    public final Parcel newRequestParcel() {
        // Both variants write the interface token first, so arguments appended by subclasses must
        // come after it.
        if (variant == 0) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(descriptor);
            return data;
        } else {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(descriptor);
            return data;
        }
    }

    /** Sends a transaction, checks the reply for an exception and recycles both parcels. */
    public void transactOneWay(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                // Flags are 0, so this waits for the reply. readException rethrows an exception
                // sent back by the remote side.
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are recycled on every path, so callers must not touch data
                // afterwards.
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            // Rethrows a checked RemoteException without it appearing in the method signature.
            throw sneakyThrow(t);
        }
    }

    /** Sends a transaction and returns the reply. The request parcel is recycled. */
    public Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // On success the caller owns the returned reply and must recycle it. data is always
            // recycled here.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Sends a transaction and returns the reply. The request parcel is recycled. */
    public Parcel transactRaw(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        switch (variant) {
            case 0: return remote;
            default: return remote;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the throwable leaves unchanged. The return type only lets
        // callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
