package app.locations;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class MenuItemListener implements Toolbar.OnMenuItemClickListener {
    public final Context context;
    public final BaseListFragment presenter;

    public MenuItemListener(BaseListFragment fragment, Context context2) {
        this.presenter = fragment;
        this.context = context2;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only this menu item is handled. Returning false leaves other items to other handlers.
        if (menuItem.getItemId() != 2131296724) {
            return false;
        }
        this.presenter.showSortDialog(this.context);
        return true;
    }
}
