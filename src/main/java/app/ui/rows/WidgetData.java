package app.ui.rows;

import app.moon.SunEvent;
import app.moon.SunTimesCalculator;

import java.util.ArrayList;
import java.util.Iterator;

public final class WidgetData {
    public final ArrayList entries;
    public final EventEntry current;
    public final EventEntry moonrise;
    public final EventEntry moonset;
    public final EventEntry sunrise;
    public final EventEntry sunset;
    public final SunEvent dayEnd;

    /**
     * sunrise and sunset read solarCalc's events, while moonrise and moonset read moonCalc's
     * rise and set. All four are converted through calc, and each is null when its event is
     * invalid.
     */
    public WidgetData(SunTimesCalculator calc, SunTimesCalculator solarCalc, SunTimesCalculator moonCalc) {
        this.sunrise = toEntry(calc, solarCalc.sunrise);
        this.sunset = toEntry(calc, solarCalc.sunset);
        this.moonrise = toEntry(calc, moonCalc.sunrise);
        this.moonset = toEntry(calc, moonCalc.sunset);
        this.current = new EventEntry(calc.current);
        ArrayList<SunEvent> events = calc.sampleDay(1, false);
        ArrayList<EventEntry> entryList = new ArrayList<EventEntry>(events.size());
        Iterator<SunEvent> it = events.iterator();
        while (it.hasNext()) {
            SunEvent event = it.next();
            entryList.add(new EventEntry(event));
        }
        this.entries = entryList;
        this.dayEnd = calc.atMidnight();
    }

    /**
     * An invalid event yields null. A valid one is re-evaluated by calc at the event's time.
     */
    public static EventEntry toEntry(SunTimesCalculator calc, SunEvent event) {
        if (!event.isValid()) {
            return null;
        }
        return new EventEntry(calc.eventAt(event.time));
    }
}
