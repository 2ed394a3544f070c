/*
 * Action mode callbacks for multi-select: they add a delete entry, map the selected keys to stable
 * ids, submit them and end the selection.
 */
package com.gartetec.sunposition.persistence;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import app.locations.ItemAdapter;
import app.locations.MenuItemListener;
import app.locations.ListFragmentHolder;

/**
 * The action mode of a list's multi-select: its delete item hands the ids of the selected rows to
 * the list fragment (submitItems), which deletes them with a DatabaseJob.
 */
public final class ItemCallbacks implements ActionMode.Callback
{
	public ItemAdapter owner;
	public MenuItemListener listener;
	public ListFragmentHolder presenter;

	@Override
	public final boolean onCreateActionMode(final ActionMode mode, final Menu menu)
	{
		// The delete entry shows as an action when the bar has room, and otherwise goes to the
		// overflow menu.
		menu.add(Menu.NONE, app.R.id.delete, Menu.NONE, app.R.string.action_delete).setIcon(app.R.drawable.delete)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
	{
		// Returns false because the menu is not changed after it is created.
		return false;
	}

	@Override
	public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
	{
		if(item.getItemId() != app.R.id.delete)
		{
			// Any other menu item is left unhandled.
			return false;
		}
		final ArrayList<Long> ids = new ArrayList<>();
		for(final Object row: owner.selectionManager.selectedKeys)
		{
			// Each selected key is turned into its row's stable id through the fragment.
			ids.add(presenter.fragment.getStableId(row));
		}
		presenter.fragment.submitItems(ids);
		// The selection ends straight after the ids are submitted.
		owner.selectionManager.finish();
		return true;
	}

	@Override
	public final void onDestroyActionMode(final ActionMode mode)
	{
		// finish is called only while selectionMode is still set, so closing the mode does not
		// finish a selection a second time.
		if(owner.selectionManager.selectionMode)
		{
			owner.selectionManager.finish();
		}
	}
}
