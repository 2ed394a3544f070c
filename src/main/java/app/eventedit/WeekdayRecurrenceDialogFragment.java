/*
 * Weekday picker dialog for weekly repeats, built on the scrolling dialog base. It reads a
 * RepeatSchedule from the "recurrence" argument and falls back to a new weekly schedule when none
 * is given or its mode is not weekly. It then labels seven checkboxes Monday to Sunday with short
 * localized names and ticks the days already in the schedule. OK passes the checkbox array to a
 * ClickDispatcher of kind 8, and Cancel gets an OptionClickListener.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoField;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Locale;

import app.listeners.ClickDispatcher;
import recurrence.RepeatMode;
import recurrence.RepeatSchedule;
import ui.scroll.ScrollDialogFragment;
import ui.textinput.OptionClickListener;

public class WeekdayRecurrenceDialogFragment extends ScrollDialogFragment {
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
        this.setTitleText(this.getString(R.string.repeat_title));
        RepeatSchedule recurrence = null;
        View contentView = inflater.inflate(R.layout.dialog_weekdays, null);
        this.replaceContent(contentView);
        // The array order is the day order: index i holds weekday_{i+1}, so the layout must
        // provide all seven ids.
        CheckBox[] checkBoxes = new CheckBox[]{(CheckBox)contentView.findViewById(R.id.weekday_1), (CheckBox)contentView.findViewById(R.id.weekday_2),
                (CheckBox)contentView.findViewById(R.id.weekday_3), (CheckBox)contentView.findViewById(R.id.weekday_4),
                (CheckBox)contentView.findViewById(R.id.weekday_5), (CheckBox)contentView.findViewById(R.id.weekday_6),
                (CheckBox)contentView.findViewById(R.id.weekday_7)};

        Bundle args = getArguments();
        if (args != null) {
            recurrence = (RepeatSchedule)args.getSerializable("recurrence");
        }

        RepeatMode weekly = RepeatMode.WEEKLY;
        // A schedule in any other mode is replaced, so its days are not shown. A weekly schedule
        // with Monday and Friday ticks weekday_1 and weekday_5.
        if (recurrence == null || recurrence.mode != weekly) {
            recurrence = new RepeatSchedule(weekly, 0);
        }

        ArrayList days = recurrence.days;
        int i = 0;

        DayOfWeek day;
        for(int count = 7; i < count; ++i) {
            // Day values start at 1, so index 0 maps to of(1) and index 6 to of(7).
            day = DayOfWeek.of(i + 1);
            // short stand-alone weekday name in the default locale
            DateTimeFormatterBuilder formatterBuilder = new DateTimeFormatterBuilder();
            formatterBuilder.appendText(ChronoField.DAY_OF_WEEK, TextStyle.SHORT_STANDALONE);
            checkBoxes[i].setText(formatterBuilder.toFormatter(Locale.getDefault()).format(day));
            // Each box starts ticked exactly when its day is in the schedule's day list.
            checkBoxes[i].setChecked(days.contains(day));
        }

        // The dispatcher gets this dialog and the checkboxes in Monday-to-Sunday order, matching
        // DayOfWeek values 1 to 7.
        ClickDispatcher listener = new ClickDispatcher(8, this, checkBoxes);
        String okText = this.getString(android.R.string.ok);
        Button okButton = this.firstButton;
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(okText);
        okButton.setOnClickListener(listener);

        OptionClickListener cancelListener = new OptionClickListener(9, this);
        String cancelText = this.getString(android.R.string.cancel);
        Button cancelButton = this.secondButton;
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(cancelListener);

        return rootView;
    }
}
