/*
 * Back-press handler that, once enabled, asks through UnsavedChangesDialog whether to keep or drop
 * unsaved edits. kind picks the owner type: 0 expects an EventEditorState and any other value a
 * LocationPresenter, and the cast at handling time throws if the owner does not match.
 */
package app.eventedit;

import ui.textinput.ActionDispatcher;
import app.locations.FlagPoster;
import app.locations.LocationPresenter;
import androidx.appcompat.app.AppCompatActivity;

public final class BackPressedCallback extends androidx.activity.OnBackPressedCallback {
    public final int kind;
    public final Object owner;
    public final AppCompatActivity activity;

    @Override
    public void handleOnBackPressed() {
        switch (this.kind) {
            case 0:
                EventEditorState editorState = (EventEditorState) owner;
                UnsavedChangesDialog.show(activity, new ActionDispatcher(7, editorState), new ValueSetterTask(editorState, 0));
                return;
            default:
                LocationPresenter locationPresenter = (LocationPresenter) owner;
                UnsavedChangesDialog.show(activity, new app.locations.PresenterCallback(locationPresenter), new FlagPoster(locationPresenter, 0));
        }

    }

    public BackPressedCallback(AppCompatActivity activity, Object obj, int kind) {
        // Starts disabled, so back presses pass through normally until an observer such as
        // ValueObserver turns the callback on.
        super(false);
        this.kind = kind;
        this.activity = activity;
        this.owner = obj;
    }
}
