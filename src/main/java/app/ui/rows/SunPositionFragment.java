/*
 * Fragment for the sun position screen. It builds a SunRowHolder over the inflated layout and
 * refreshes the rows when the location or time zone changes. The host context must implement
 * FragmentListener, which is taken in onAttach and cleared in onDetach. onCreateView casts the
 * listener to HostActivity to copy the presenter's location to the host, redraw it, notify the
 * host's current fragment, schedule both widget updates and refresh the location label. Later
 * location and time-zone events post a RowRefresher to the holder's dispatcher.
 */
package app.ui.rows;

import app.moon.Coordinate;
import app.moon.SunPositionPresenter;
import app.sunposition.main.HostActivity;
import app.sunposition.main.LocationPickerBase;
import app.tasks.RowRefresher;
import app.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvario.sunpositioncore.detailedwidget.DetailedDataWidgetUpdateService;
import com.melvario.sunpositioncore.risesetwidget.SunriseSunsetWidgetUpdateService;

import app.format.TimeFormatter;

public class SunPositionFragment extends LocationPickerBase {
    public SunRowHolder rowHolder;
    public FragmentListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement FragmentListener fails at once with a
            // ClassCastException that carries a clearer message.
            this.listener = (FragmentListener) context;
        } catch (ClassCastException ignored) {
            throw new ClassCastException("Activity must implement Listener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sun_position, container, false);
        // The holder must exist before the block below runs. If this fragment is the host's
        // current fragment, its onLocationSelected returns early while rowHolder is null.
        this.rowHolder = new SunRowHolder(view, this, this.listener);
        FragmentListener fragmentListener = this.listener;
        if (fragmentListener != null) {
            // The listener is assumed to be a HostActivity, and any other implementation throws
            // ClassCastException here.
            SunPositionPresenter sunPositionPresenter = ((HostActivity) fragmentListener).presenter;
            HostActivity hostActivity = sunPositionPresenter.view;
            if (hostActivity != null) {
                Coordinate location = hostActivity.currentLocation = sunPositionPresenter.location;
                hostActivity.updateDisplay(sunPositionPresenter);
                LocationPickerBase locationFragment = hostActivity.currentFragment;
                if (locationFragment != null) {
                    locationFragment.onLocationSelected(location, sunPositionPresenter);
                }
                SunriseSunsetWidgetUpdateService.scheduleUpdates(hostActivity);
                DetailedDataWidgetUpdateService.enqueueUpdate(hostActivity);
                sunPositionPresenter.updateLocationLabel();
            }
        }
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After detach, onCreateView skips the presenter block because the listener is null.
        this.listener = null;
    }

    @Override
    public final void setLocationName(String name) {
        SunRowHolder sunRowHolder = this.rowHolder;
        // Returns silently before the view is built. A null name shows the location picker hint
        // instead.
        if (sunRowHolder == null || sunRowHolder.titleView == null) {
            return;
        }
        if (name == null) {
            Context context = sunRowHolder.context;
            sunRowHolder.titleView.setText(context.getString(R.string.location_picker_hint));
        } else {
            sunRowHolder.titleView.setText(name);
        }
    }

    @Override
    public final void onTimeZoneSelected(SunPositionPresenter presenter) {
        SunRowHolder sunRowHolder = this.rowHolder;
        if (sunRowHolder == null) {
            return;
        }
        Context context = sunRowHolder.context;
        if (context == null) {
            return;
        }
        // The refresh is posted through the holder's dispatcher instead of running inside this
        // call.
        sunRowHolder.dispatcher.post(new RowRefresher(12, sunRowHolder, presenter));
    }

    @Override
    public final void onLocationSelected(Coordinate coordinate, SunPositionPresenter presenter) {
        SunRowHolder sunRowHolder = this.rowHolder;
        if (sunRowHolder == null) {
            return;
        }
        Context context = sunRowHolder.context;
        if (context == null) {
            return;
        }
        // Stores the coordinate on the holder and shows it, formatted, in the subtitle when that
        // view exists. It then posts the same refresh as a time-zone change.
        sunRowHolder.location = coordinate;
        String formatCoordinate = TimeFormatter.formatLocation(context, coordinate);
        TextView textView = sunRowHolder.subtitleView;
        if (textView != null) {
            textView.setText(formatCoordinate);
        }
        if (context != null) {
            sunRowHolder.dispatcher.post(new RowRefresher(12, sunRowHolder, presenter));
        }
    }
}
