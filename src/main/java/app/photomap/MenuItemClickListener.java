package app.photomap;

import android.view.MenuItem;

import app.alarm.AlarmHelper;
import app.settings.GridSize;

import menu.MenuItemListener;

public final class MenuItemClickListener implements MenuItemListener {
    public final MapFragment fragment;

    public MenuItemClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Consumes only item 2131296677 when a grid size maps from it. Everything else returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MapFragment fragment = this.fragment;
        if (item.getItemId() == 2131296677) {
            GridSize gridSize = AlarmHelper.menuItemToAction(item);
            if (gridSize != null) {
                fragment.setMapSettings(gridSize);
                return true;
            }
        }
        return false;
    }
}
