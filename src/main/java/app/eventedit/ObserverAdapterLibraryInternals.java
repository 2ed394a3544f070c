/*
 * Holder of the first commit's lines of app/eventedit/ObserverAdapter.java: library internals that had been merged into ObserverAdapter and were dropped when the real library was used.
 * The lines are kept verbatim (first-commit line ranges given below); this file is excluded
 * from the build (tools/excl_requested.txt) and is not meant to compile or run.
 */
package app.eventedit;


final class ObserverAdapterLibraryInternals {
  // first commit lines 116-123
        // The registered observer is read and called while holding the adapter's lock.
        synchronized (adapter) {
          DataSetObserver observer = adapter.b;
          // b is null when nothing is registered, and then only a is notified.
          if (observer != null) {
            observer.onChanged();
          }
        }
        /**
         * a.notifyChanged runs after the lock is released, so its observers are never called while
         * the adapter is held.
         */
        adapter.a.notifyChanged();

  // first commit lines 136-139
            if (pager.S == null) {
              // The list is created on the first add; a listener added twice appears twice.
              pager.S = new ArrayList<>();
            }
            pager.S.add(listener);

}
