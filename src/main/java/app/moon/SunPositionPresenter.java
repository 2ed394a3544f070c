/*
 * Holds the selected location, a zoned date-time and an optional sun-event mode, and pushes
 * changes to the attached HostActivity. Each setter rebuilds dateTime and keeps the parts it does
 * not change, then notifies the view. With a mode set, applyEventTime derives the time of day from
 * the mode's sun event. A time set by the user clears the mode. Setting a location can start a
 * name lookup on the store's executor and a finder request that reports through ZoneCallback. The
 * ItemCallback methods only toggle button visibility on the host.
 */
package app.moon;

import android.view.View;

import app.callback2.ItemCallback;
import app.format.TimeFormatter;
import app.location.LocationTracker;
import app.tz.BindArgs;
import app.place.LocationName;
import app.sunposition.main.HostActivity;
import app.sunposition.main.LocationPickerFragment;
import app.work.LookupStore;
import app.work.LookupTask;
import app.R;

import com.melvario.sunpositioncore.detailedwidget.DetailedDataWidgetUpdateService;
import com.melvario.sunpositioncore.risesetwidget.SunriseSunsetWidgetUpdateService;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

public final class SunPositionPresenter implements ItemCallback {

    public final LookupStore store;
    public final LocationFinder finder;
    public final DateTimeFormatter formatter;
    public final LocationTracker locationTracker;
    /**
     * May be null, and every UI call checks it, so the state still updates without a host.
     */
    public HostActivity view;
    /**
     * While false, onSelect ignores incoming fixes. setLocationManually turns it off.
     */
    public boolean updatesEnabled = true;
    /**
     * Gates the zone handling in setLocation and picks the branch in requestLocation.
     */
    public boolean useLocationService = true;
    public ZonedDateTime dateTime;
    /**
     * dateSet and timeSet record whether the current value came from the user. applyDefaults
     * replaces only values the user has not set.
     */
    public boolean dateSet;
    public boolean timeSet;
    public Coordinate location;
    /**
     * When non-null, the time of day follows this mode's sun event.
     */
    public CalcMode mode;
    public final LocationName locationName = new LocationName();

    public SunPositionPresenter(LocationTracker tracker,
                                LookupStore store,
                                LocationFinder finder,
                                DateTimeFormatter formatter,
                                SavedStateReader savedState) {
        this.locationTracker = tracker;
        this.store = store;
        this.finder = finder;
        this.formatter = formatter;
        this.dateTime = ZonedDateTime.now();
        this.dateSet = false;
        this.timeSet = false;
        this.location = null;

        // Restored in this order: location first, then date and time, then the mode. Restoring the
        // time with fromUser true would clear a mode already set, so the mode comes last and its
        // event time replaces the saved time.
        if (savedState != null) {
            Coordinate loc = savedState.getLocation();
            String tz = savedState.getString("timezone");
            setLocation(loc, savedState.getString("savedName"),
                    tz != null ? ZoneId.of(tz) : null);

            LocalDate date = (LocalDate) savedState.getSerializable("currentDate");
            if (date != null) setDate(date, true);

            LocalTime time = (LocalTime) savedState.getSerializable("currentTime");
            if (time != null) setTime(time, true);

            int mode = savedState.getInt();
            // Codes of zero or below mean no mode, and a code that yields null is skipped.
            if (mode > 0) {
                CalcMode m = CalcMode.fromCode(mode);
                if (m != null) {
                    this.mode = m;
                    applyEventTime();
                }
            }
            // The current value is the default, so updates stay enabled without a saved flag.
            this.updatesEnabled = savedState.getBoolean(this.updatesEnabled);
        }

        if (tracker != null) {
            // A weak reference, so the tracker does not keep the presenter alive.
            tracker.callbackRef = new WeakReference<>(this);
        }
    }

    @Override
    public final void onOpen() {
        HostActivity host = this.view;
        if (host != null) {
            host.findViewById(R.id.button_new_method).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClose() {
        HostActivity host = this.view;
        if (host != null) {
            host.findViewById(R.id.button_open).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSelect(Coordinate loc) {
        HostActivity host = this.view;
        if (host != null) {
            host.findViewById(R.id.button_open).setVisibility(View.GONE);
        }
        if (loc != null && this.updatesEnabled) {
            setLocation(loc, null, null);
        }
    }

    @Override
    public final void onReset() {
        HostActivity host = this.view;
        if (host != null) {
            host.findViewById(R.id.button_new_method).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null without a location, and callers read null as nothing to compute. The
     * coordinates are narrowed to float.
     */
    public final BindArgs buildBindArgs() {
        if (location != null) {
            CalculationInput holder = new CalculationInput((float) location.latitude, (float) location.longitude, dateTime);
            return new BindArgs(holder);
        }
        return null;
    }

    public final void notifyView() {
        HostActivity host = this.view;
        if (host != null) {
            host.updateDisplay(this);
            if (host.currentFragment != null) {
                host.currentFragment.onTimeZoneSelected(this);
            }
        }
    }

    /**
     * Keeps the time of day and the zone. With a mode set, applyEventTime recomputes the time for
     * the new date before the view is notified.
     */
    public final void setDate(LocalDate date, boolean fromUser) {
        if (date != null) {
            this.dateTime = ZonedDateTime.of(date, this.dateTime.toLocalTime(), this.dateTime.getZone());
            this.dateSet = fromUser;
            applyEventTime();
            notifyView();
        }
    }

    /**
     * Fills in the current value only where the user set none. The time is left alone while a mode
     * is active, because the mode decides it.
     */
    public final void applyDefaults() {
        if (this.mode == null && !this.timeSet) {
            setTime(ZonedDateTime.now(this.dateTime.getZone()).toLocalTime(), false);
        }
        if (!this.dateSet) {
            setDate(ZonedDateTime.now(this.dateTime.getZone()).toLocalDate(), false);
        }
    }

    public final void showLocationPicker() {
        HostActivity host = this.view;
        if (host != null) {
            Coordinate loc = this.location;
            // The marker string counts as no name, so the picker is given formatted coordinates
            // instead.
            String name = (locationName.name == null || "&^&^&UNKNOWN&^&^&".equals(locationName.name))
                    ? null : locationName.name;

            if (host.canShowFragment()) {
                if (loc != null) {
                    LocationPickerFragment fragment = LocationPickerFragment.newInstance(
                            loc,
                            name == null ? TimeFormatter.formatLocation(host, loc) : name,
                            true);
                    fragment.show(host.getSupportFragmentManager(), "locationchoice");
                } else {
                    new LocationPickerFragment().show(
                            host.getSupportFragmentManager(), "locationchoice");
                }
            }
        }
    }

    /**
     * Keeps the date and zone. Internal calls pass false, so applyEventTime can set the time
     * without clearing its own mode.
     */
    public final void setTime(LocalTime time, boolean fromUser) {
        if (time != null) {
            this.dateTime = ZonedDateTime.of(this.dateTime.toLocalDate(), time, this.dateTime.getZone());
            this.timeSet = fromUser;
            if (fromUser) {
                this.mode = null;
            }
            notifyView();
        }
    }

    /**
     * mode must be non-null. Returns whether an event time was applied.
     */
    public final boolean applySelection(Coordinate loc, String name, ZoneId zone,
                                        LocalDate date, CalcMode mode) {
        // Only modes of kind 1 (time events) are accepted. Anything else returns false without
        // changing anything.
        if (mode.kind != 1) {
            return false;
        }
        // The location is set first, which disables tracking. setDate then runs applyEventTime
        // with the old mode, so the new mode is assigned afterwards and the event time is computed
        // again.
        setLocationManually(loc, name, zone);
        setDate(date, true);
        this.mode = mode;
        return applyEventTime();
    }

    /**
     * A null location is ignored. With no name, a lookup task runs on the store's executor, which
     * must be a ThreadPoolExecutor, with a NameCallback as listener. The zone is applied only
     * while the location service is on, followed by a finder request.
     */
    public final void setLocation(Coordinate loc, String name, ZoneId zone) {
        if (loc != null) {
            this.location = loc;
            this.locationName.name = name;

            HostActivity host = this.view;
            if (host != null) {
                host.currentLocation = loc;
                host.updateDisplay(this);

                if (host.currentFragment != null) {
                    host.currentFragment.onLocationSelected(loc, this);
                }

                // The widgets are refreshed only when a host is attached.
                SunriseSunsetWidgetUpdateService.scheduleUpdates(host);
                DetailedDataWidgetUpdateService.enqueueUpdate(host);
            }

            updateLocationLabel();

            if (name == null) {
                NameCallback listener = new NameCallback(this);
                ((ThreadPoolExecutor) store.executor).execute(new LookupTask(store, loc, listener, 5));
            }

            if (this.useLocationService) {
                if (zone != null) {
                    setTimeZone(zone);
                }
                requestLocation();
            }
        }
    }

    /**
     * Keeps the local date and clock time and swaps only the zone, so the instant moves: 12:00
     * stays 12:00 in the new zone. A null or unchanged zone does nothing.
     */
    public final void setTimeZone(ZoneId zone) {
        if (zone != null && !zone.equals(this.dateTime.getZone())) {
            this.dateTime = ZonedDateTime.of(
                    this.dateTime.toLocalDate(), this.dateTime.toLocalTime(), zone);
            applyEventTime();
            notifyView();
        }
    }

    public final void setEnabled(boolean enabled) {
        this.updatesEnabled = enabled;
        if (this.locationTracker != null) {
            if (enabled) {
                this.locationTracker.startLocationUpdates();
            } else {
                this.locationTracker.stopLocationUpdates();
            }
        }
    }

    /**
     * Tracker updates stop first, so a fix that arrives later cannot replace this location.
     */
    public final void setLocationManually(Coordinate loc, String name, ZoneId zone) {
        if (loc != null) {
            this.updatesEnabled = false;
            if (this.locationTracker != null) {
                this.locationTracker.stopLocationUpdates();
            }
            HostActivity host = this.view;
            if (host != null) {
                host.findViewById(R.id.button_open).setVisibility(View.GONE);
            }
            setLocation(loc, name, zone);
        }
    }

    /**
     * Returns false without a mode or a location. Hours equal to −999 mean no event and leave the
     * time unchanged. Otherwise 6.5 hours gives 23,400,000,000,000 ns, which is 06:30, and the
     * added 0.5 rounds before truncation.
     */
    public final boolean applyEventTime() {
        if (mode == null) {
            return false;
        }
        BindArgs bindArgs = buildBindArgs();
        if (bindArgs == null) {
            return false;
        }
        float hours = ((SunEvent) mode.extractor.extract(bindArgs)).hours;
        if (hours != -999.0f) {
            setTime(LocalTime.ofNanoOfDay((long) (hours * 3600.0f * 1.0E9 + 0.5)), false);
            return true;
        }
        return false;
    }

    /**
     * No name shows the unknown-location text. The marker shows formatted coordinates, or the
     * unknown text without a location, and gives the fragment a generic label. Any other name is
     * shown as is.
     */
    public final void updateLocationLabel() {
        HostActivity host = this.view;
        if (host != null) {
            if (this.locationName.name == null) {
                host.titleView.setText(R.string.unknown_location);
                if (host.currentFragment != null) {
                    host.currentFragment.setLocationName(null);
                }
            } else if (this.locationName.name == null
                    || "&^&^&UNKNOWN&^&^&".equals(this.locationName.name)) {
                Coordinate loc = this.location;
                if (loc != null) {
                    host.titleView.setText(TimeFormatter.formatLocation(host, loc));
                } else {
                    host.titleView.setText(R.string.unknown_location);
                }
                if (host.currentFragment != null) {
                    host.currentFragment.setLocationName(host.getString(R.string.unknown_location_label));
                }
            } else {
                host.titleView.setText(this.locationName.name);
                if (host.currentFragment != null) {
                    host.currentFragment.setLocationName(this.locationName.name);
                }
            }
        }
    }

    /**
     * With the location service on, the finder is asked (nothing happens without one). With it
     * off, the zone falls back to the device's default zone.
     */
    public final void requestLocation() {
        if (this.useLocationService && this.finder != null) {
            this.finder.findLocation(this.location, new ZoneCallback(this));
        } else if (!this.useLocationService) {
            setTimeZone(ZoneId.systemDefault());
        }
    }

}
