/*
 * Applies each SearchView text change as a filter on the owner adapter's FilterList.
 */
package app.locations;

import androidx.appcompat.widget.SearchView;

import filtering.FilterList;

/**
 * Filters a list fragment's rows as the search text changes.
 */
public final class QueryTextListener implements SearchView.OnQueryTextListener
{
	public final BaseListFragment owner;

	public QueryTextListener(final BaseListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onQueryTextChange(final String query)
	{
		final FilterList list = (FilterList) owner.adapter.list;
		list.query = query;
		// Android's Filter.filter works asynchronously, so the rows update after this has already
		// returned true.
		list.filter.filter(query);
		return true;
	}

	@Override
	public final boolean onQueryTextSubmit(final String query)
	{
		// Returning false leaves submit to the SearchView's default handling.
		return false;
	}
}
