/*
 * Shows the owner's top and bottom fade views only while more content lies above or below the
 * ScrollView's current position.
 */
package ui.scroll;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public final class ScrollIndicatorListener implements ViewTreeObserver.OnScrollChangedListener {

  public final ScrollDialogFragment owner;
  public final ScrollView scrollView;

  public ScrollIndicatorListener(ScrollDialogFragment owner, ScrollView scrollView) {
    this.owner = owner;
    this.scrollView = scrollView;
  }

  @Override
  public final void onScrollChanged() {
    int scrollY = scrollView.getScrollY();
    if (scrollY == 0) {
      owner.topIndicator.setVisibility(View.INVISIBLE);
    } else {
      owner.topIndicator.setVisibility(View.VISIBLE);
    }
    View contentView = scrollView.getChildAt(0);
    if (contentView != null) {
      // The largest scroll offset is the child's height minus the viewport's height. With heights
      // 900 and 400 that is 500, and at scrollY 500 the bottom fade hides.
      if (scrollY == (contentView.getHeight() - scrollView.getHeight())) {
        owner.bottomIndicator.setVisibility(View.INVISIBLE);
      } else {
        owner.bottomIndicator.setVisibility(View.VISIBLE);
      }
    }
  }
}
