/*
 * Toolbar listener for the map screen. It turns a menu item into MapSettings through
 * AlarmHelper.menuItemToAction and applies those settings to the fragment.
 */
package app.photomap;

import android.view.MenuItem;

import app.alarm.AlarmHelper;
import app.settings.MapSettings;

import androidx.appcompat.widget.Toolbar;

public final class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    public final MapFragment fragment;

    public MenuItemClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Consumes the map type items (AlarmHelper.addMapTypeMenuItems). Everything else returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A null result means the item is not a map type item. The click is then left for other
        // handlers.
        MapSettings mapSettings = AlarmHelper.menuItemToAction(item);
        if (mapSettings != null) {
            this.fragment.setMapSettings(mapSettings);
            return true;
        }
        return false;
    }
}
