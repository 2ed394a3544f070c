/*
 * Resets the list's text search when the toolbar's search action view collapses, so the unfiltered
 * list comes back; expanding needs no work.
 */
package app.locations;

import android.view.MenuItem;

import filtering.FilterList;

import selection.ItemFilter;

public final class SearchExpandListener implements MenuItem.OnActionExpandListener {

    public final BaseListFragment owner;

    public SearchExpandListener(BaseListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        FilterList list = (FilterList) owner.adapter.list;
        list.query = "";
        list.filter.filter("");
        // Returning true lets the collapse go ahead; false would keep the search view open.
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
