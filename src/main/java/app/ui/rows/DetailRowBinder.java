/*
 * Renders event rows into a container whose first added child is a header, reusing row views
 * across calls to display. load packs the sun and moon inputs into a WidgetData. display then
 * walks its entries and writes rows through fillRow, which advances the shared usedCount cursor.
 * Rows left from an earlier, longer pass are hidden rather than removed, so they stay available
 * for reuse.
 */
package app.ui.rows;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.R;
import app.common.ModeComparator;
import app.format.TimeFormatter;
import app.tz.BindArgs;
import app.moon.DaylightCalculator;
import app.moon.MoonPosition;
import app.moon.SunEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fills a container with one row per entry. Highlighted events are shown
 * with their label at the matching entry, or after the entry they follow.
 */
public final class DetailRowBinder implements ValueLoader {
    public final ViewGroup container;
    public final int baseIndex;
    public int usedCount;
    public final int variant;

    public DetailRowBinder(ViewGroup container, int variant) {
        this.variant = variant;
        Context ctx = container.getContext();
        this.container = container;

        LayoutInflater inflater = LayoutInflater.from(ctx);

        // Pre-inflate header (child 0)
        container.addView(inflater.inflate(R.layout.detail_header, container, false));
        // baseIndex counts every child present once the header is added, so the first data row
        // sits right after the header even if the container already held views.
        baseIndex = container.getChildCount();

        // Pre-inflate 30 row slots
        for (int i = 0; i < 30; i++) {
            // Thirty slots are inflated up front; fillRow appends more only when a pass needs over
            // 30 rows.
            this.container.addView(inflater.inflate(R.layout.detail_row, this.container, false));
        }
    }

    @Override
    public Object load(Context context, BindArgs input) {
        // Both branches pass the same sun and moon inputs to WidgetData, but in different argument
        // positions; any variant other than 0 takes the default branch.
        switch (variant) {
            case 0: {
                MoonPosition moon = (MoonPosition) input.moon;
                return new WidgetData(moon, (DaylightCalculator) input.sun, moon);
            }
            default: {
                DaylightCalculator daylight = (DaylightCalculator) input.sun;
                return new WidgetData(daylight, daylight, (MoonPosition) input.moon);
            }
        }
    }

    @Override
    public void display(Object extra) {
        if (!(extra instanceof WidgetData)) return;

        // Rewinding the cursor makes each pass overwrite rows from the first slot after the header
        // instead of appending.
        usedCount = baseIndex;

        WidgetData data = (WidgetData) extra;

        // Build list of highlight selections — each entry paired with its label resource
        List<Selection> selections = new ArrayList<>(5);
        EventEntry current = data.current;
        List<EventEntry> entries = data.entries;

        // data.current must not be null; the other highlights are optional.
        if (current.event.time != null) {
            // Only the current entry is drawn bold; a highlight whose event time is null gets no
            // row.
            selections.add(new Selection(current, R.string.label_apex, true));
        }

        // Further highlighted events, when present
        EventEntry sunrise = data.sunrise;
        if (sunrise != null && sunrise.event.time != null) {
            selections.add(new Selection(sunrise, R.string.label_sunrise, false));
        }
        EventEntry sunset = data.sunset;
        if (sunset != null && sunset.event.time != null) {
            selections.add(new Selection(sunset, R.string.label_sunset, false));
        }
        EventEntry moonrise = data.moonrise;
        if (moonrise != null && moonrise.event.time != null) {
            selections.add(new Selection(moonrise, R.string.label_moonrise, false));
        }
        EventEntry moonset = data.moonset;
        if (moonset != null && moonset.event.time != null) {
            selections.add(new Selection(moonset, R.string.label_moonset, false));
        }

        // Sort selections
        Collections.sort(selections, new ModeComparator(1));

        // Walk entries and interleave highlighted rows
        for (int i = 0; i < entries.size(); i++) {
            EventEntry entry = entries.get(i);

            // Place matching selection at its original entry position
            boolean placed = false;
            // Each selection whose label equals this entry's label writes its own row, so two
            // highlights sharing a label give two rows.
            for (Selection sel : selections) {
                if (sel.entry != null && entry.label.equals(sel.entry.label)) {
                    fillRow(sel.entry, sel.labelResId, sel.bold);
                    placed = true;
                }
            }

            if (!placed) {
                fillRow(entry, 0, false);
            }

            // Insert rows of selections that fall between this entry and the next one
            SunEvent next = (i < entries.size() - 1) ? entries.get(i + 1).event : data.dayEnd;

            // Example: entries at 10:00 and 12:00 and a sunrise highlight at 11:00 with a
            // different label give the rows 10:00, sunrise, 12:00; after the last entry,
            // data.dayEnd closes the window.
            for (Selection sel : selections) {
                if (sel.entry == null) continue;

                // Skip if this selection IS this entry
                if (entry.label.equals(sel.entry.label)) continue;

                SunEvent curTime = entry.event;
                // An entry with a null event can't bound a window, so no highlights are inserted
                // after it.
                if (curTime == null) continue;

                SunEvent t = sel.entry.event;

                // Check if selection falls between current entry and next
                if (t.isAfter(curTime) && t.isBefore(next)) {
                    fillRow(sel.entry, sel.labelResId, sel.bold);
                }
            }
        }

        // Hide remaining rows beyond the used count
        for (int i = usedCount; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void fillRow(EventEntry entry, int labelResId, boolean bold) {
        int reuse = usedCount;
        // getChildAt returns null once the cursor passes the last child, and only then is a new
        // row inflated and appended.
        View row = container.getChildAt(reuse);
        if (row == null) {
            row = LayoutInflater.from(container.getContext()).inflate(R.layout.detail_row, container, false);
            container.addView(row);
        }
        if (row.getVisibility() != View.VISIBLE) {
            row.setVisibility(View.VISIBLE);
        }
        usedCount++;

        ViewGroup group = (ViewGroup) row;
        ((TextView) group.findViewById(R.id.col_label)).setText(entry.label);
        TextView tag = (TextView) group.findViewById(R.id.col_date);
        // A zero resource id means no tag; the text is cleared so a reused row keeps no tag from
        // an earlier pass.
        if (labelResId != 0) {
            tag.setText(labelResId);
        } else {
            tag.setText(null);
        }
        ((TextView) group.findViewById(R.id.col_rise_val)).setText(TimeFormatter.formatAngle(entry.altitude));
        ((TextView) group.findViewById(R.id.col_set_val)).setText(TimeFormatter.formatAngle(entry.azimuth));

        // Apply bold style to column text
        int childCount = group.getChildCount();
        // Only direct TextView children get the typeface, and it is reset to normal when not bold
        // so reused rows drop earlier bold styling.
        for (int ci = 0; ci < childCount; ci++) {
            View child = group.getChildAt(ci);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
