/*
 * Turns BindArgs into one row's text by picking a CalcMode, extracting its raw value and passing
 * both to the holder's formatter.
 */
package app.work;

import app.moon.CalcMode;
import app.tz.BindArgs;
import app.ui.rows.SunEventType;
import app.ui.rows.SunRowHolder;
import app.ui.rows.TextFormatter;

/**
 * A row's text: the mode's extractor applied to the arguments, through the holder's formatter.
 * Kind 2 is given the row's SunEventType, any other kind the CalcMode itself.
 */
public final class RowValueSource implements TextFormatter {
    public final int kind;
    public final SunRowHolder holder;
    public final Object source;

    public RowValueSource(int kind, SunRowHolder holder, Object source) {
        this.kind = kind;
        this.holder = holder;
        this.source = source;
    }

    @Override
    public String format(BindArgs input) {
        // source must match kind: a non-SunEventType with kind 2, or a non-CalcMode with any other
        // kind, throws ClassCastException here.
        CalcMode mode = kind == 2 ? ((SunEventType) source).calcType : (CalcMode) source;
        return holder.formatter.format(mode, mode.extractor.extract(input));
    }
}
