/*
 * Requeries the adapter's live cursor when watched content changes, if autoRequery is set, and
 * stores requery's result in requeried.
 */
package app.suggest;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import widget.SuggestionsAdapter;

public final class CursorObserver extends ContentObserver
{
  public final SuggestionsAdapter adapter;


  public CursorObserver(SuggestionsAdapter adapter)
  {
    // new Handler() binds to the calling thread's Looper, so onChange runs there.
    super(new Handler());

    this.adapter = adapter;
  }



  @Override
  public final void onChange(boolean selfChange)
  {
    if (adapter.autoRequery) {
      Cursor cursor = adapter.cursor;
      if ((cursor != null) && !cursor.isClosed()) {
        adapter.requeried = adapter.cursor.requery();
      }
    }
  }


  @Override
  public final boolean deliverSelfNotifications()
  {
    // The adapter's own changes also trigger onChange.
    return true;
  }
}
