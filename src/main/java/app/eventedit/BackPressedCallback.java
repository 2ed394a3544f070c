package app.eventedit;

import ui.textinput.ActionDispatcher;
import app.locations.FlagPoster;
import app.locations.LocationPresenter;
import locations.SaveAttempt;
import ui.PackageActivity;

/**
 * owner is an EventEditorState for kind 0 and a LocationPresenter for any other kind.
 */
public final class BackPressedCallback extends androidx.activity.z_2 {
    public final int kind;
    public final Object owner;
    public final PackageActivity activity;

    @Override
    public void b() {
        switch (this.kind) {
            case 0:
                EventEditorState editorState = (EventEditorState) owner;
                // The runnable given here is ValueSetterTask kind 0, which passes FALSE to
                // saveEnabled.
                com.bumptech.glide.d_2.r(activity, new ActionDispatcher(7, editorState), new ValueSetterTask(editorState, 0));
                return;
            default:
                LocationPresenter locationPresenter = (LocationPresenter) owner;
                com.bumptech.glide.d_2.r(activity, new SaveAttempt(locationPresenter), new FlagPoster(locationPresenter, 0));
        }

    }

    public BackPressedCallback(PackageActivity packageActivity, Object obj, int kind) {
        super();
        this.kind = kind;
        this.activity = packageActivity;
        this.owner = obj;
    }
}
