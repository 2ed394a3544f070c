/*
 * Dispatches one camera-screen button press by its fixed kind, mostly flipping a flag on the
 * fragment's AnalemmaChart and mirroring it on the matching icon and list item. One instance
 * serves one button, and any kind above 5 falls into the grid case.
 */
package app.text;

import android.view.View;

import app.moon.AnalemmaChart;
import app.moon.UpdateTask;
import app.sunposition.main.HostActivity;

/**
 * The camera view's buttons by kind: 0 extreme-day paths, 1 date and place (opens the panels),
 * 2 take a picture, 3 sun path, 4 moon path, 5 Milky Way, 6 grid (off, horizon, celestial).
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final SunPositionFragment fragment;
    public final int kind;

    public ToggleClickListener(SunPositionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        final SunPositionFragment fragment = this.fragment;
        final AnalemmaChart sunModel = fragment.sunModel;
        switch (kind) {
            case 0:
                // Turning labels on also enables the monthly icon, hands UpdateTask kind 0 to the
                // chart's executor and shows one list item per entry in points, offset past items
                // 0 and 1: with three points, items 2, 3 and 4.
                if (sunModel.labelsVisible) {
                    sunModel.clearLabels();
                } else {
                    sunModel.labelsVisible = true;
                    fragment.monthlySunIcon.setIconEnabled(true);
                    sunModel.executor.execute(new UpdateTask(sunModel, 0));
                    for (int i = 0; i < sunModel.points.length; i++) {
                        fragment.setItemVisible(i + 2, true);
                    }
                }
                return;
            case 1:
                // getActivity returns null once the fragment is detached, and the press is then
                // ignored.
                HostActivity host = (HostActivity) fragment.getActivity();
                if (host != null) {
                    host.setPanelsVisible(true);
                }
                return;
            case 2:
                fragment.saveScreenshot();
                return;
            case 3:
                sunModel.showSunPath = !sunModel.showSunPath;
                fragment.sunIcon.setIconEnabled(sunModel.showSunPath);
                fragment.setItemVisible(0, sunModel.showSunPath);
                return;
            case 4:
                sunModel.showMoonPath = !sunModel.showMoonPath;
                fragment.moonIcon.setIconEnabled(sunModel.showMoonPath);
                fragment.setItemVisible(1, sunModel.showMoonPath);
                return;
            case 5:
                sunModel.showMilkyWay = !sunModel.showMilkyWay;
                fragment.milkyWayIcon.setIconEnabled(sunModel.showMilkyWay);
                // The chart flag is toggled even without a scene; only the scene's own copy is
                // skipped.
                if (fragment.scene != null) {
                    fragment.scene.showMilkyWay = sunModel.showMilkyWay;
                }
                return;
            default:
                // The grid cycles off, horizon, celestial from the icon's current state: state 2
                // gives (2 + 1) % 3 = 0, turning both grids off, and state 0 gives 1, the horizon
                // grid only.
                int state = (fragment.gridIcon.state + 1) % 3;
                sunModel.showGrid = state > 0;
                sunModel.showCelestialGrid = state == 2;
                fragment.setPathState(sunModel.showGrid, sunModel.showCelestialGrid);
                return;
        }
    }
}
