/*
 * One-time layout listener for the photo list. On the first layout change after it is added, it
 * removes itself. It then scrolls the list to the stored position, unless that item is already
 * fully on screen.
 */
package app.photomap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public final class ScrollToSelectedListener
        implements View.OnLayoutChangeListener {
    public final MapFragment fragment;
    public final Integer position;

    public ScrollToSelectedListener(MapFragment fragment, Integer position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        MapFragment fragment = this.fragment;
        // Removing the listener first means it runs once, even though the scroll it starts causes
        // more layout changes.
        fragment.photoList.removeOnLayoutChangeListener(this);
        RecyclerView.LayoutManager layoutManager = fragment.photoList.getLayoutManager();
        Integer position = this.position;
        // Returns null when the item at that position has no view yet, for example when it is off
        // screen.
        View itemView = layoutManager.findViewByPosition(position);
        // Nothing to do when the selected item is already fully on screen.
        if (itemView != null && layoutManager.isViewPartiallyVisible(itemView, true, true)) {
            return;
        }
        // Posting the scroll delays it until the current layout pass ends, so it does not change
        // layout in the middle of that pass.
        fragment.photoList.post(() -> layoutManager.scrollToPosition(position));
    }
}
