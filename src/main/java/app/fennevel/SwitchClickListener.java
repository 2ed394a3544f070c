/*
 * Handles clicks on FenneVelFragment's layer toggles: mode picks the switch, whose state is
 * flipped and copied into the chart's matching layer flag, after which the legend rows are
 * refreshed through updateContainers.
 */
package app.fennevel;

import android.view.View;

public final class SwitchClickListener implements View.OnClickListener {
    /**
     * 0 selects sun, 1 moon; any other value, 2 included, selects the milky way.
     */
    public final int mode;
    public final FenneVelFragment owner;

    public SwitchClickListener(FenneVelFragment owner,
                        int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                owner.sunSwitch.setIconEnabled(!owner.sunSwitch.iconEnabled);
                owner.chartView.setShowSun(owner.sunSwitch.iconEnabled);
                owner.updateContainers();
                break;
            case 1:
                owner.moonSwitch.setIconEnabled(!owner.moonSwitch.iconEnabled);
                owner.chartView.setShowMoon(owner.moonSwitch.iconEnabled);
                owner.updateContainers();
                break;
            default:
                owner.milkyWaySwitch.setIconEnabled(!owner.milkyWaySwitch.iconEnabled);
                owner.chartView.setShowMilkWay(owner.milkyWaySwitch.iconEnabled);
                owner.updateContainers();
                break;
        }
    }
}
