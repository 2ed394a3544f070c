/*
 * Handles clicks for a warnings view by type: 0 hides the warning container, 1 shows it again, and
 * any other type starts calibration through the host activity.
 */
package app.sunposition.main;

import android.view.View;

import app.text.SunPositionFragment;

import com.melvario.sunpositioncore.WarningsView;

public final class WarningsClickListener implements View.OnClickListener {
    public final WarningsView view;
    public final int type;

    public WarningsClickListener(WarningsView view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WarningsView warningsView = this.view;
        switch (this.type) {
            case 0:
                // The dismissed flag is kept in step with the container's visibility.
                warningsView.dismissed = true;
                warningsView.container.setVisibility(View.GONE);
                return;
            case 1:
                warningsView.dismissed = false;
                warningsView.container.setVisibility(View.VISIBLE);
                return;
            default:
                // The view's listener is expected to be a SunPositionFragment; any other kind
                // fails the cast.
                SunPositionFragment fragment = (SunPositionFragment) warningsView.listener;
                HostActivity hostActivity = (HostActivity) fragment.getActivity();
                // A fragment not attached to an activity returns null, and the click then does
                // nothing.
                if (hostActivity != null) {
                    hostActivity.startCalibration();
                    return;
                }
                return;
        }
    }

}
