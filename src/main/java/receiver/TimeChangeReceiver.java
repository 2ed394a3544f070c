/*
 * Casts its target to HostActivity on every broadcast and works on that activity's presenter,
 * doing nothing while it is null. Every broadcast ends in applyDefaults. A zone change also sets
 * the presenter's zone to the device zone when useLocationService is false.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.moon.SunPositionPresenter;
import app.sunposition.main.HostActivity;

import org.threeten.bp.ZoneId;

/**
 * Registered by HostActivity in onResume (kind 1): on a clock tick, a time change or a zone change
 * the presenter takes the current time again, unless the user chose a time.
 */
public final class TimeChangeReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public TimeChangeReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A target of another type makes this cast throw ClassCastException.
        SunPositionPresenter presenter = ((HostActivity) target).presenter;
        if (presenter == null) {
            return;
        }
        // Without the zone of the location, the device zone is followed.
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) && !presenter.useLocationService) {
            presenter.setTimeZone(ZoneId.systemDefault());
        }
        presenter.applyDefaults();
    }
}
