/*
 * Watches a ValueIntPair and writes its summary into one TextView of an EventReminderFragment;
 * kind decides how. Kinds 0 and 1 show the value as a string and pass the pair to
 * owner.setStartIcon. Kind 2 turns a RepeatSchedule into a repeat summary and sets the icon. Any
 * other kind puts the string into the next_occurrence text and hides the view when the pair is
 * null.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoField;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Locale;

import app.state.ValueIntPair;
import recurrence.RepeatSchedule;

public final class SummaryObserver implements Observer {
    public final int kind;
    public final EventReminderFragment owner;
    public final TextView view;

    public SummaryObserver(EventReminderFragment owner, TextView view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onChanged(Object t) {
        ValueIntPair it = (ValueIntPair)t;
        String summary;
        switch(kind) {
            case 0:
                // For kinds 0 to 2, a null pair leaves the view unchanged.
                if (it != null) {

                    summary = (String)it.value;
                    // A null string keeps the previous text, but the start icon is still updated.
                    if (summary != null) {
                        view.setText(summary);
                    }

                    owner.setStartIcon(view, it);
                }
                return;
            case 1:
                if (it != null) {

                    summary = (String)it.value;
                    if (summary != null) {
                        view.setText(summary);
                    }

                    owner.setStartIcon(view, it);
                }
                return;
            case 2:
                if (it != null) {
                    RepeatSchedule recurrence = (RepeatSchedule)it.value;
                    // A schedule with no weekdays is summarized by the label for its mode;
                    // otherwise the listed days are named.
                    if (recurrence.days.isEmpty()) {
                        summary = owner.getString(EventReminderFragment.getLabelRes(recurrence.mode));
                    } else {
                        ArrayList days = recurrence.days;
                        if (days.isEmpty()) {
                            summary = owner.getString(R.string.repeat_weekly);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            int size = days.size();
                            int i = 0;
                            // Days appear in list order as short stand-alone names, with ", "
                            // before every name but the first. For example, Monday and Wednesday
                            // in an English locale give "Mon, Wed".
                            while (i < size) {
                                Object element = days.get(i);
                                i++;
                                DayOfWeek day = (DayOfWeek)element;
                                if (sb.length() > 0) {
                                    sb.append(", ");
                                }

                                // short stand-alone weekday name in the default locale
                                Locale locale = Locale.getDefault();
                                DateTimeFormatterBuilder formatterBuilder = new DateTimeFormatterBuilder();
                                formatterBuilder.appendText(ChronoField.DAY_OF_WEEK, TextStyle.SHORT_STANDALONE);
                                sb.append(formatterBuilder.toFormatter(locale).format(day));
                            }
                            // The joined names fill the repeat_weekly_on template, formatted with
                            // the default locale.
                            summary = String.format(owner.getString(R.string.repeat_weekly_on), sb);
                        }
                    }

                    view.setText(summary);
                    owner.setStartIcon(view, it);
                }
                return;
            default:
                {
                    // Unlike the other kinds, a null pair here hides the line entirely, and a
                    // later non-null pair shows it again.
                    if (it == null) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);

                        summary = (String)it.value;
                        if (summary != null) {
                            // A null string leaves the view visible with its old text.
                            view.setText(String.format(owner.getString(R.string.next_occurrence), summary));
                        }
                    }
                    return;
                }
        }
    }
}
