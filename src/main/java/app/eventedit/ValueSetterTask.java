/*
 * Runnable that writes the editor's saveEnabled flag: kind 0 sets it to false and every other kind
 * to true, with kind 2 also calling updateSummary after the flag is set.
 */
package app.eventedit;

public final class ValueSetterTask implements Runnable {
    public final int kind;
    public final EventEditorState viewModel;

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                // BackPressedCallback hands kind 0 to UnsavedChangesDialog together with the
                // editor state.
                viewModel.saveEnabled.setValue(Boolean.FALSE);
                return;
            case 1:
                viewModel.saveEnabled.setValue(Boolean.TRUE);
                return;
            case 2:
                viewModel.saveEnabled.setValue(Boolean.TRUE);
                viewModel.updateSummary();
                return;
            case 3:
                viewModel.saveEnabled.setValue(Boolean.TRUE);
                return;
            default:
                viewModel.saveEnabled.setValue(Boolean.TRUE);
        }

    }

    public ValueSetterTask(EventEditorState eventEditorState, int kind) {
        this.kind = kind;
        this.viewModel = eventEditorState;
    }
}
