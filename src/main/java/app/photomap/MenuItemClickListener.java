package app.photomap;

import android.view.MenuItem;

import app.alarm.AlarmHelper;
import app.settings.GridSize;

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
        MapFragment fragment = this.fragment;
        GridSize gridSize = AlarmHelper.menuItemToAction(item);
        if (gridSize != null) {
            fragment.setMapSettings(gridSize);
            return true;
        }
        return false;
    }
}
