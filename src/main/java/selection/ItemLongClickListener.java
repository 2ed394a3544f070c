/*
 * Turns a long click into the start or extension of a multi-select through the adapter's
 * SelectionManager, taking the key either from the row bound to target or from target as given.
 */
package selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.locations.ItemAdapter;

import filtering.FilterList;

/**
 * Long click on a row: kind 0 starts (or extends) the multi-select with the row of the view holder
 * given as target; other kinds with the target itself as the key.
 */
public final class ItemLongClickListener implements View.OnLongClickListener
{
	public final ItemAdapter adapter;
	public final Object target;
	public final int kind;

	public ItemLongClickListener(final ItemAdapter _adapter, final Object _target, final int _kind)
	{
		adapter = _adapter;
		target = _target;
		kind = _kind;
	}

	@Override
	public final boolean onLongClick(final View view)
	{
		if(kind == 0)
		{
			// NO_POSITION means the holder is not bound to a row right now; returning false leaves
			// the long click unconsumed.
			final int position = ((RecyclerView.ViewHolder) target).getBindingAdapterPosition();
			if(position == RecyclerView.NO_POSITION)
			{
				return false;
			}
			// The position indexes list.items, which ItemFilter sets to the rows on screen, so the
			// key is the row the user pressed.
			adapter.selectionManager.startSelection(((FilterList) adapter.list).items.get(position));
			return true;
		}
		adapter.selectionManager.startSelection(target);
		return true;
	}
}
