/*
 * Bottom sheet hosting the rating prompt: onCreateView shows the first question with yes and no
 * buttons, and RateDialogClickListener then rewrites the message and buttons in place for each
 * later step through these public view fields and setupButton.
 */
package app.sunposition.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class RateDialogFragment extends BottomSheetDialogFragment {
    /**
     * Set in onCreateView and read by RateDialogClickListener; null until the view has been
     * created.
     */
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public TextView messageView;

    public RateDialogFragment() {
    }

    public static void setupButton(Button button, String text,
                                   View.OnClickListener clickAction) {
        // Forcing visibility lets a button first used at a later step, like the neutral one, show
        // up.
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(clickAction);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rate_dialog, container);
        positiveButton = root.findViewById(R.id.positive_button);
        negativeButton = root.findViewById(R.id.cancel);
        neutralButton = root.findViewById(R.id.neutral_button);
        messageView = root.findViewById(R.id.rate_message);
        messageView.setText(getString(R.string.rate_question_enjoy));
        setupButton(positiveButton, getString(R.string.rate_yes),
                new RateDialogClickListener(this, 0));
        setupButton(negativeButton, getString(R.string.rate_no),
                new RateDialogClickListener(this, 1));
        return root;
    }
}
