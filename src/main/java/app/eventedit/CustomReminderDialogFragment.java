/*
 * Builds the custom reminder dialog on the scrolling dialog base. It puts the reminder layout in
 * place, starts the count at "0" with minutes selected, and sets up the base class's two buttons.
 * OK passes the count field and both unit buttons to a CustomReminderClickListener, which posts
 * the result and dismisses the dialog. Cancel gets an OptionClickListener.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.scroll.ScrollDialogFragment;
import ui.textinput.OptionClickListener;

public class CustomReminderDialogFragment extends ScrollDialogFragment {
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewContainer = super.onCreateView(inflater, container, savedInstanceState);
        this.setTitleText(this.getString(R.string.reminder_title));
        // The lookups below search viewContainer, so they depend on replaceContent having placed
        // this layout inside it.
        this.replaceContent(inflater.inflate(R.layout.dialog_custom_reminder,null));
        EditText countText = viewContainer.findViewById(R.id.reminder_amount);
        countText.setText("0");
        RadioButton minutes = viewContainer.findViewById(R.id.rb_minutes);
        // Minutes starts checked, so pressing OK without changing anything posts a result of 0 ms.
        minutes.setChecked(true);
        RadioButton hours = viewContainer.findViewById(R.id.rb_hours);

        CustomReminderClickListener okListener = new CustomReminderClickListener(this,countText,minutes,hours);
        String okText = this.getString(android.R.string.ok);
        // The base class's first button becomes OK and the second becomes Cancel.
        Button okButton = this.firstButton;
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(okText);
        okButton.setOnClickListener(okListener);

        OptionClickListener cancelListener = new OptionClickListener(8, this);
        String cancelText = this.getString(android.R.string.cancel);
        Button cancelButton = this.secondButton;
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(cancelListener);
        return viewContainer;
    }
}
