/*
 * Abstract MarkerDelegate base built on a_2 with null and 0, plus asInterface to turn a binder
 * into a MarkerDelegate.
 */
package markers;

import android.os.IBinder;
import android.os.IInterface;

import a2.a_2;

public abstract class MarkerDelegateStub extends a_2 implements MarkerDelegate {
    /**
     * A null binder gives null, and a local object that is already a MarkerDelegate is returned as
     * is. Anything else is wrapped in a MarkerDelegateProxy with the same descriptor and the int
     * 1.
     */
    public static MarkerDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if (queryLocalInterface instanceof MarkerDelegate) {
            return (MarkerDelegate) queryLocalInterface;
        }
        return new MarkerDelegateProxy(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate", 1);
    }

    protected MarkerDelegateStub() {
        super(null, 0);
    }
}
