package widget;

import android.content.Context;

import app.tz.BindArgs;
import app.moon.Coordinate;
import app.moon.LocationCallback;
import app.moon.LocationFinder;
import app.moon.SunPositionPresenter;
import app.sunposition.main.ZoneOffsetFormatter;
import app.ui.rows.SunEventType;
import app.widget.LocationNameCallback;

import java.util.Iterator;

/**
 * Connects location resolution to the list widget. Once a coordinate arrives it fills the
 * factory's rows, and it also acts as the presenter's time-zone lookup.
 */
public final class ListDataCallback implements LocationNameCallback, LocationFinder {
    public final WidgetListFactory factory;

    public ListDataCallback(WidgetListFactory widgetListFactory) {
        this.factory = widgetListFactory;
    }

    @Override // app.widget.LocationNameCallback
    public void onResolved(Context context, boolean userLocation, Coordinate coordinate, String address) {
        // A null coordinate adds nothing, so the list stays empty after the refresh cleared it.
        if (coordinate != null) {
            WidgetListFactory widgetListFactory = this.factory;
            // A zone finder is passed only when the widget has a saved time zone. Otherwise the
            // presenter gets null here.
            SunPositionPresenter sunPositionPresenter = new SunPositionPresenter(null, null, widgetListFactory.timeZone == null ? null : new ListDataCallback(widgetListFactory), new ZoneOffsetFormatter(), null);
            sunPositionPresenter.setLocationManually(coordinate, address, null);
            BindArgs chartArgs = sunPositionPresenter.buildBindArgs();
            Iterator it = this.factory.eventTypes.iterator();
            while (it.hasNext()) {
                SunEventType sunEventType = (SunEventType) it.next();
                // Event types without a title resource are skipped, so rows can be shorter than
                // eventTypes.
                if (sunEventType.titleResId != 0) {
                    this.factory.rows.add(new WidgetRow(context.getString(sunEventType.titleResId), this.factory.formatter.format(sunEventType.calcType, sunEventType.calcType.extractor.extract(chartArgs))));
                }
            }
        }
    }

    @Override // app.moon.LocationFinder
    public void findLocation(Coordinate coordinate, LocationCallback callback) {
        // Needs timeZone to be non-null. onResolved passes this finder only in that case.
        callback.onLocationSet(coordinate, this.factory.timeZone.getId());
    }
}
