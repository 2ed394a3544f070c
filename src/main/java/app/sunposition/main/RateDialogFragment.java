package app.sunposition.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.compat.CompatDialogFragment;
import app.dialogs.DialogStateCallback;

/**
 * Multi-step rate prompt. RateDialogClickListener changes the message and buttons in place rather
 * than showing a new dialog.
 */
public class RateDialogFragment extends CompatDialogFragment {
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public TextView messageView;

    public RateDialogFragment() {
    }

    /**
     * Always forces VISIBLE, so a button hidden by the layout appears once it is set up.
     */
    public static void setupButton(Button button, String text,
                                   View.OnClickListener clickAction) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(clickAction);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The button and message fields must be set here, because every click listener writes to
        // them directly.
        View root = inflater.inflate(2131493053, container);
        positiveButton = root.findViewById(R.id.positive_button);
        negativeButton = root.findViewById(R.id.cancel);
        neutralButton = root.findViewById(R.id.neutral_button);
        messageView = root.findViewById(R.id.rate_message);
        messageView.setText(r(2131820999));
        // Opening step: positive leads to action 0, negative to action 1.
        setupButton(positiveButton, r(2131821007),
                new RateDialogClickListener(this, 0));
        setupButton(negativeButton, r(2131821006),
                new RateDialogClickListener(this, 1));
        return root;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = n();
        int theme = this.f0;
        if (theme == 0) {
            // Fall back to the theme attribute, then to the default style
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(2130968712, value, true)) {
                theme = value.resourceId;
            } else {
                theme = 2131886670;
            }
        }
        ClickHandler dialog = new ClickHandler(context, theme);
        dialog.cancelable = true;
        dialog.canceledOnTouchOutside = true;
        DialogStateCallback stateHelper = new DialogStateCallback(dialog);
        dialog.stateCallback = stateHelper;
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before content is set.
        dialog.getDelegate().requestWindowFeature(1);
        dialog.themeFlag = dialog.getContext().getTheme().obtainStyledAttributes(new int[]{2130969045}).getBoolean(0, false);
        return dialog;
    }
}
