/*
 * Handles clicks on the sun map fragment's controls, choosing what to do from an action code fixed
 * at construction. Code 0 builds a popup of map types and hands the user's choice to a
 * MenuItemListener. Codes 1 and 2 advance the moon or sun three-state switch and pass the state it
 * then reports to the host. Code 3 and any other code flip the Milky Way or grid icon, and the map
 * lines are told to match.
 */
package app.settings;

import android.view.View;
import android.widget.PopupMenu;

import app.alarm.AlarmHelper;

import com.gartetec.sunposition.widget.SwitchIconView;
import com.gartetec.sunposition.widget.ThreeWaySwitchIconView;

/** Click listener for the controls of {@link SunMapFragment}. */
public final class ControlClickListener implements View.OnClickListener {
    /**
     * 0 opens the map type menu, 1 cycles the moon path, 2 the sun path, 3 toggles the Milky Way.
     */
    public final int action;
    public final SunMapFragment host;

    public ControlClickListener(SunMapFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        SunMapFragment host = this.host;
        switch (action) {
            case 0: {
                PopupMenu menu = new PopupMenu(view.getContext(), view);
                AlarmHelper.addMapTypeMenuItems(menu.getMenu());
                menu.setOnMenuItemClickListener(new MenuItemListener(host));
                menu.show();
                break;
            }
            case 1: {
                ThreeWaySwitchIconView switch1 = host.moonSwitch;
                // Cycles through states 0, 1 and 2. From state 2, (2 + 1) % 3 gives 0, so the path
                // goes back to its first state. The host gets the state read back from the switch
                // after the call.
                switch1.animateToState((switch1.state + 1) % 3);
                host.setMoonPathVisibility(host.moonSwitch.state);
                break;
            }
            case 2: {
                ThreeWaySwitchIconView switch1 = host.sunSwitch;
                switch1.animateToState((switch1.state + 1) % 3);
                host.setSunPathVisibility(host.sunSwitch.state);
                break;
            }
            case 3: {
                SwitchIconView switchView = host.milkyWaySwitch;
                // Visibility is read back from the switch after the toggle, so the map lines
                // follow whatever the icon ends up showing.
                switchView.setIconEnabled(!switchView.iconEnabled);
                host.mapLines.setShowMilkyWay(host.milkyWaySwitch.iconEnabled);
                break;
            }
            // Any code outside 0 to 3, such as 4, toggles the grid.
            default: {
                SwitchIconView switchIconView = host.gridSwitch;
                switchIconView.setIconEnabled(!switchIconView.iconEnabled);
                host.mapLines.setShowGrid(host.gridSwitch.iconEnabled);
                break;
            }
        }
    }
}
