/*
 * Sorts the list in place by id: kind 22 gives descending ids and every other kind ascending. Rows
 * that are not EventItem are cast to SavedLocation. Long.compare avoids the overflow a subtraction
 * of ids could hit, and the stable sort keeps equal ids in their order.
 */
package handlers;

import app.eventedit.EventItem;

import com.gartetec.sunposition.persistence.SavedLocation;

import java.util.ArrayList;
import java.util.Collections;

import selection.Sorter;

/**
 * Orders saved locations or event rows by when they were added, that is by id: kind 22 newest
 * first, kind 23 oldest first.
 */
public final class AddedOrderSorter implements Sorter
{
	public final int kind;

	public AddedOrderSorter(final int _kind)
	{
		kind = _kind;
	}

	@Override
	public final void apply(final ArrayList list)
	{
		Collections.sort(list, (a, b) -> kind == 22 ? Long.compare(id(b), id(a)) : Long.compare(id(a), id(b)));
	}

	private static long id(final Object row)
	{
		return row instanceof EventItem ? ((EventItem) row).event.event.id : ((SavedLocation) row).locationId;
	}
}
