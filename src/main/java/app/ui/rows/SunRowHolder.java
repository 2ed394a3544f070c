/*
 * Gathers every value view of the sun position screen into one ordered list of ValueLoader objects
 * and holds the shared helpers they use: the context, a dispatcher, a formatter, a UI handler and
 * the current location. The constructor first walks all SunEventType entries in declaration order.
 * It then appends two expandable detail tables, one more text binder and the moon icon loader, so
 * the list order follows that sequence. The location title and subtitle views are kept for the
 * fragment to fill.
 */
package app.ui.rows;

import app.binding.HolderCallback;

import app.work.RowValueSource;

import app.common.MapHandle;
import app.R;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import app.alarm.DisplayFormatter;
import app.listeners.ClickDispatcher;
import app.moon.CalcMode;
import app.moon.Coordinate;
import app.sunposition.CoordinateClickListener;
import ui.textinput.ActionDispatcher;
import ui.textinput.OptionClickListener;

import java.util.ArrayList;

public final class SunRowHolder {
    public final Context context;
    public final MapHandle dispatcher;
    public final DisplayFormatter formatter;
    public Coordinate location;
    public final ArrayList<ValueLoader> rows;
    public final ImageView sunriseIcon;
    public final ImageView sunsetIcon;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView moonIcon;
    public final Handler uiHandler;

    public SunRowHolder(View view, SunPositionFragment fragment, FragmentListener listener) {
        this.rows = new ArrayList<>();
        this.context = view.getContext();
        // A Handler built with no argument binds to the calling thread's Looper, so the holder
        // must be built on a thread that has one, such as the main thread.
        this.uiHandler = new Handler();
        this.dispatcher = new MapHandle(11);
        this.formatter = new DisplayFormatter(this.context, 2);
        this.sunriseIcon = view.findViewById(R.id.sunriseIcon);
        this.sunsetIcon = view.findViewById(R.id.sunsetIcon);
        this.moonIcon = view.findViewById(R.id.moonIcon);
        for (SunEventType val:SunEventType.values()) {
            int titleResId = val.titleResId;
            int rowId = val.rowLayoutId;
            // With a title id of 0, the row view is the value TextView itself and the source
            // receives the whole entry. Otherwise the row is a TableRow: its rowTitle is filled
            // here and its rowValue is bound to the CalcMode alone.
            if (titleResId == 0) {
                this.rows.add(new TextBinder((TextView) view.findViewById(rowId), new RowValueSource(2, this, val)));
            } else {
                String title = this.context.getString(titleResId);
                CalcMode calcType = val.calcType;
                TableRow tableRow = view.findViewById(rowId);
                this.rows.add(new TextBinder((TextView) tableRow.findViewById(R.id.rowValue), new RowValueSource(3, this, calcType)));
                ((TextView) tableRow.findViewById(R.id.rowTitle)).setText(title);
            }
        }
        ViewGroup illuminationRow = view.findViewById(R.id.illuminationMoonriseRows);
        this.rows.add(new DetailRowBinder(illuminationRow, 1));
        bindToggle(view, view.findViewById(R.id.illuminationExpander), illuminationRow);
        this.rows.add(new TextBinder((TextView) view.findViewById(R.id.astronomicalTwilightMornTable), new ActionDispatcher(5, this)));
        ViewGroup detailTable = view.findViewById(R.id.astronomicalTwilightTables);
        this.rows.add(new DetailRowBinder(detailTable, 0));
        bindToggle(view, view.findViewById(R.id.astroDetailExpander), detailTable);
        this.rows.add(new MoonPhaseIconLoader(this.moonIcon, new HolderCallback(this)));
        this.titleView = view.findViewById(R.id.locationTitle);
        this.subtitleView = view.findViewById(R.id.locationSubtitle);
        view.findViewById(R.id.helpButton).setOnClickListener(new OptionClickListener(5, listener));
        view.findViewById(R.id.gotoDateButton).setOnClickListener(new ClickDispatcher(5, this, fragment));
    }

    /**
     * When the card or its expanderIcon is missing, the detail rows are forced visible so their
     * content still shows without a toggle. Otherwise the icon is shown and given a
     * CoordinateClickListener that holds the view, the rows and the icon.
     */
    public static void bindToggle(View view, View cardView, ViewGroup detailRows) {
        if (cardView == null) {
            detailRows.setVisibility(View.VISIBLE);
            return;
        }
        ImageView expanderIcon = cardView.findViewById(R.id.expanderIcon);
        if (expanderIcon == null) {
            detailRows.setVisibility(View.VISIBLE);
            return;
        }
        expanderIcon.setVisibility(View.VISIBLE);
        expanderIcon.setOnClickListener(new CoordinateClickListener(view, detailRows, expanderIcon, 1));
    }
}
