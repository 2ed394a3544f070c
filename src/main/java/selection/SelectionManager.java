/*
 * Tracks the keys of selected rows and the action mode that shows them. startSelection opens the
 * action mode on first use and then toggles the key. Each toggle reports to onToggle, retitles the
 * mode with the count and redraws the adapter; an emptied set calls finish, which closes the mode
 * and resets all state. adapter is set from outside and may stay null, in which case nothing is
 * redrawn.
 */
package selection;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

import app.locations.ValueMapper;

/**
 * Multi-select of list rows. A long click starts it with an action mode (the callbacks give its
 * menu); while it runs, clicks toggle rows instead of choosing them. The last row toggled off, or
 * closing the action mode, ends it.
 */
public final class SelectionManager
{
	public final AppCompatActivity activity;
	public final ActionMode.Callback callbacks;
	public final ValueMapper onToggle;
	/**
	 * Keys are compared with equals and hashCode, so two distinct but equal objects count as one
	 * row.
	 */
	public final HashSet selectedKeys = new HashSet();
	public RecyclerView.Adapter adapter;
	public ActionMode actionMode;
	public boolean selectionMode;

	public SelectionManager(final AppCompatActivity _activity, final ActionMode.Callback _callbacks, final ValueMapper _onToggle)
	{
		activity = _activity;
		callbacks = _callbacks;
		onToggle = _onToggle;
	}

	/** True when the click was used to toggle a row of the running selection. */
	public final boolean consumeClick(final Object key)
	{
		if(!selectionMode)
		{
			return false;
		}
		toggle(key);
		return true;
	}

	/**
	 * While a selection runs this is a plain toggle, so a second long click on the only selected
	 * row ends the selection.
	 */
	public final void startSelection(final Object key)
	{
		if(!selectionMode)
		{
			selectionMode = true;
			actionMode = activity.startSupportActionMode(callbacks);
		}
		toggle(key);
	}

	public final void toggle(final Object key)
	{
		// remove returns false when the key was absent, so this single step flips membership.
		if(!selectedKeys.remove(key))
		{
			selectedKeys.add(key);
		}
		// onToggle runs before the empty check, so it also hears about the last key leaving.
		onToggle.accept(key);
		if(selectedKeys.isEmpty())
		{
			finish();
			return;
		}
		if(actionMode != null)
		{
			// The title is the selection size, for example "3" after three distinct keys were
			// toggled on.
			actionMode.setTitle(String.valueOf(selectedKeys.size()));
		}
		refresh();
	}

	/** Ends the selection; called again from the action mode's destroy, which then does nothing more. */
	public final void finish()
	{
		// actionMode is cleared before mode.finish(), so when the mode's destroy callback calls
		// finish again it finds no mode and only resets and refreshes.
		final ActionMode mode = actionMode;
		actionMode = null;
		selectionMode = false;
		selectedKeys.clear();
		if(mode != null)
		{
			mode.finish();
		}
		refresh();
	}

	private void refresh()
	{
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
}
