/*
 * Click handler for the alarm choice: kind 0 sets the editor's alarm field to true and any other
 * kind sets it to false, both through setValue with false as the second argument.
 */
package app.eventedit;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final EventEditorState viewModel;

    public ToggleClickListener(EventEditorState eventEditorState, int kind) {
        this.kind = kind;
        this.viewModel = eventEditorState;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                viewModel.alarmField.setValue(true, false);
                return;
            default:
                viewModel.alarmField.setValue(false, false);
        }

    }
}
