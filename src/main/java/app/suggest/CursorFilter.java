/*
 * Runs suggestion queries for the adapter. performFiltering does the query on the Filter worker
 * thread and wraps the cursor in FilterResults, and publishResults swaps that cursor into the
 * adapter.
 */
package app.suggest;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import widget.SuggestionsAdapter;

public final class CursorFilter extends Filter
{
  /**
   * Must be a SuggestionsAdapter, since every method casts it.
   */
  public BaseCursorAdapter adapter;

  @Override
  public final CharSequence convertResultToString(Object obj)
  {
    BaseCursorAdapter suggestionsAdapter = adapter;
    Cursor cursor = (Cursor) obj;
    return ((SuggestionsAdapter) suggestionsAdapter).convertToString(cursor);
  }

  @Override
  public final Filter.FilterResults performFiltering(CharSequence charSequence)
  {
    Cursor cursor;
    SuggestionsAdapter sg = (SuggestionsAdapter) adapter;
    View anchorView = sg.anchorView;
    String s = charSequence == null ? "" : charSequence.toString();
    // Zero is View.VISIBLE, so if either the view or its window is hidden, no query runs.
    if (anchorView.getVisibility() != 0 || anchorView.getWindowVisibility() != 0)
      {
      // the anchor view is not visible, no need to start a query
      cursor = null;
      }
    else {
      try {
        cursor = sg.runQuery(sg.queryTarget, s);
        // Calling getCount inside the try makes any RuntimeException it raises land in the catch
        // below.
        if (cursor != null) cursor.getCount();
      } catch (RuntimeException runtimeException) {
        Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", runtimeException);
        cursor = null;
      }
    }
    Filter.FilterResults filterResults = new Filter.FilterResults();
    // A null cursor from a hidden anchor or a failed query gives zero results.
    if (cursor != null) {
      filterResults.count = cursor.getCount();
      filterResults.values = cursor;
    } else {
      filterResults.count = 0;
      filterResults.values = null;
    }
    return filterResults;
  }

  @Override
  public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults)
  {
    BaseCursorAdapter sg = adapter;
    Cursor currentCursor = sg.cursor;
    Object obj = filterResults.values;
    // Null values leave the current cursor in place, and the same cursor is not re-set.
    if (obj != null && obj != currentCursor) {
      ((SuggestionsAdapter) sg).changeCursor((Cursor) obj);
    }
  }
}
