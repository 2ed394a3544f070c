/*
 * LiveData observer with five behaviours picked by kind: 0 and 1 enable or disable a
 * BackPressedCallback, 2 shows or hides a view, 3 passes chart data to MapLines, and any other
 * kind hands a photo Uri to MapFragment. target is cast on each change, so it must match the kind.
 */
package app.eventedit;

import android.net.Uri;
import android.view.View;

import com.melvario.sunpositioncore.maps.MapLines;
import com.melvario.sunpositioncore.maps.ChartData;
import app.photomap.MapFragment;

public final class ValueObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final Object target;

    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                androidx.activity.OnBackPressedCallback callback = (BackPressedCallback) target;
                Boolean bool = (Boolean) obj;
                // Boolean.TRUE.equals makes null count as false, so the back callback stays off
                // until the value is exactly true.
                callback.setEnabled(Boolean.TRUE.equals(bool));
                return;
            case 1:
                androidx.activity.OnBackPressedCallback backPressedCallback = (BackPressedCallback) target;
                Boolean enabled = (Boolean) obj;
                backPressedCallback.setEnabled(Boolean.TRUE.equals(enabled));
                return;
            case 2:
                View targetView = (View) target;
                Boolean b = (Boolean) obj;
                int visibility;
                // Null or false hides the view, and true shows it.
                if (b != null && b) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }

                targetView.setVisibility(visibility);
                return;
            case 3:
                MapLines lines = (MapLines) target;
                ChartData data = (ChartData) obj;
                lines.setData(data);
                return;
            default:
                MapFragment fragment = (MapFragment) target;
                Uri uri = (Uri) obj;
                // The Uri is passed on as it arrives, null included.
                fragment.selectPhoto(uri);
        }
    }

    public ValueObserver(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }
}
