/*
 * Toolbar menu handler that opens the wrapped list fragment's sort dialog for the sort item and
 * returns true. Every other item returns false so other handlers can process it.
 */
package app.locations;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.R;

public final class MenuItemListener implements Toolbar.OnMenuItemClickListener {
    public final Context context;
    public final BaseListFragment presenter;

    public MenuItemListener(BaseListFragment fragment, Context context) {
        this.presenter = fragment;
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.sort) {
            return false;
        }
        this.presenter.showSortDialog(this.context);
        return true;
    }
}
