/*
 * Turns a chosen popup item into MapSettings through AlarmHelper and applies it to the host
 * fragment.
 */
package app.settings;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.alarm.AlarmHelper;

/** Popup-menu click listener of {@link SunMapFragment}. */
public final class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final SunMapFragment host;

    public MenuItemListener(SunMapFragment host) {
        this.host = host;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.host.getClass();
        // A null result means the item maps to no setting.
        MapSettings settings = AlarmHelper.menuItemToAction(menuItem);
        if (settings != null) {
            this.host.setMapSettings(settings);
            return true;
        }
        // Reporting false leaves the click unhandled.
        return false;
    }
}
