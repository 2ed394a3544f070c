/*
 * Runs the list's query filter through android.widget.Filter. performFiltering builds the
 * matching, sorted rows on the filter's worker thread while holding the list's lock.
 * publishResults then runs on the UI thread: it diffs the new rows against those shown before,
 * installs them as list.items and sends the changes to list.callback.
 */
package selection;

import android.widget.Filter;

import androidx.recyclerview.widget.DiffUtil;

import filtering.FilterList;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the list's rows by the query (BaseListFragment.matchesQuery) and orders them with the
 * sorter. forceRefresh takes the list's items as the new full set of rows; otherwise the last full
 * set is filtered again. ready turns on once a sorter is set.
 */
public final class ItemFilter extends Filter
{
	public final FilterList list;
	public Sorter sorter;
	public boolean ready;
	public boolean forceRefresh;
	/**
	 * Full set of rows that every query is filtered from; it is null until a forced refresh finds
	 * list.items set, and while it is null every pass yields no result.
	 */
	public List all;
	/** The rows last published, which the adapter shows. */
	public List shown = new ArrayList();

	public ItemFilter(final FilterList _list)
	{
		list = _list;
	}

	@Override
	protected FilterResults performFiltering(final CharSequence constraint)
	{
		final ArrayList rows = new ArrayList();
		synchronized(list)
		{
			if(forceRefresh)
			{
				// publishResults overwrites list.items with the filtered rows, so forceRefresh
				// must be set only after list.items holds the full set again, or the filtered
				// subset would become the new full set.
				all = list.items == null ? null : new ArrayList(list.items);
				forceRefresh = false;
			}
			if(all == null)
			{
				// A result with null values makes publishResults return without touching the shown
				// rows.
				return new FilterResults();
			}
			final String query = constraint == null ? "" : constraint.toString();
			for(final Object row: all)
			{
				// A null constraint counts as empty, and an empty query keeps every row without
				// asking the fragment.
				if(query.isEmpty() || list.fragment.matchesQuery(query, row))
				{
					rows.add(row);
				}
			}
			// Sorting happens in place on the fresh list, inside the lock, and only once ready is
			// set.
			if(ready && sorter != null)
			{
				sorter.apply(rows);
			}
		}
		final FilterResults results = new FilterResults();
		results.values = rows;
		results.count = rows.size();
		return results;
	}

	@Override
	protected void publishResults(final CharSequence constraint, final FilterResults results)
	{
		if(results.values == null)
		{
			return;
		}
		final List old = shown;
		final List rows = (List) results.values;
		final DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback()
		{
			@Override
			public int getOldListSize()
			{
				return old.size();
			}

			@Override
			public int getNewListSize()
			{
				return rows.size();
			}

			@Override
			public boolean areItemsTheSame(final int oldPosition, final int newPosition)
			{
				// Rows count as the same item when their stable ids match, and as unchanged only
				// when equals holds, so a row that changed but kept its id is reported as changed
				// rather than removed and added.
				return list.fragment.getStableId(old.get(oldPosition)) == list.fragment.getStableId(rows.get(newPosition));
			}

			@Override
			public boolean areContentsTheSame(final int oldPosition, final int newPosition)
			{
				return old.get(oldPosition).equals(rows.get(newPosition));
			}
		});
		// list.items and shown are set before dispatching, so the adapter callbacks already read
		// the new rows.
		list.items = rows;
		shown = rows;
		diff.dispatchUpdatesTo(list.callback);
	}
}
