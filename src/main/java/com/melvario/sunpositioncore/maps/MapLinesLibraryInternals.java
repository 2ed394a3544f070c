/*
 * First-commit lines that the mends in this package replaced: inlined library code (Maps SDK
 * binder calls, Glide, AndroidX Fragment internals) and obfuscated names. Kept verbatim for
 * reference; this file is not part of the build.
 */

// ---- com/melvario/sunpositioncore/maps/MapLines.java (first commit) ----
import A1.K_2;
// ---- line 9 ----
import S1.o_2;
// ---- line 21 ----
import android.os.RemoteException;
// ---- line 26 ----
import androidx.lifecycle.H_2;
// ---- line 28 ----
import app.ipc.RemoteProxy;
// ---- line 35 ----
import proxies.ProxyBinder;
// ---- line 38 ----
import model.ChartData;
// ---- line 40 ----
import parcels.LatLngParcel;
// ---- line 42 ----
import wrappers.PointService;
import wrappers.PointCodec;
// ---- line 220 ----
      );
// ---- line 228 ----
      );
// ---- line 398 ----
  public final void setLocation(H_2 mapWrapper, LatLng latLng, float azimuthDegrees) {
    o_2.b(latLng);
// ---- line 401 ----
      RemoteProxy binder = (ProxyBinder) mapWrapper.c;
      Parcel data = binder.newRequestParcel();
      LatLngParcel.writeLatLng(data, latLng);
      data = binder.transactRaw(data, 2);
      PointService glue = PointCodec.asInterface(data.readStrongBinder());
      data.recycle();
      center = (Point) PointCodec.readPoint(glue);
    } catch (RemoteException e) {
      throw new K_2(e);

