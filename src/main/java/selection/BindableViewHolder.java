/*
 * Base row holder; subclasses fill their views from whatever item the adapter hands to bind.
 */
package selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a filtered list that shows the item given to bind. */
public abstract class BindableViewHolder extends RecyclerView.ViewHolder
{
	public BindableViewHolder(final View itemView)
	{
		super(itemView);
	}

	public abstract void bind(Object item);
}
