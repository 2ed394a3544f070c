/*
 * Shared state of one filtered list: the callback and fragment given at construction, the current
 * rows, and the query, which starts empty. The filter is built last and receives this object.
 */
package filtering;

import androidx.recyclerview.widget.ListUpdateCallback;

import app.locations.BaseListFragment;

import java.util.List;

import selection.ItemFilter;

/**
 * The rows a list shows: items holds the rows that pass the current query, in the chosen order.
 * New data is put in items with filter.forceRefresh set, then filtered again (ObserverAdapter).
 */
public final class FilterList
{
	public final ListUpdateCallback callback;
	public final BaseListFragment fragment;
	public final ItemFilter filter;
	public List items;
	public String query = "";

	public FilterList(final ListUpdateCallback _callback, final BaseListFragment _fragment)
	{
		callback = _callback;
		fragment = _fragment;
		filter = new ItemFilter(this);
	}
}
