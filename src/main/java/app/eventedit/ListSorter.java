/*
 * Serves EventListFragment in two roles. As a ChoiceCallback it forwards a chosen sort option to
 * applySortOrder. As a Sorter it sorts a list in place with a RowComparator whose mode depends on
 * kind.
 */
package app.eventedit;

import choices.ChoiceCallback;
import choices.ChoiceOption;

import comparators.RowComparator;

import selection.Sorter;

import java.util.ArrayList;
import java.util.Collections;

public final class ListSorter implements ChoiceCallback, Sorter {

  public final int kind;
  public final EventListFragment fragment;
  public ListSorter(EventListFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public void onSortOptionChanged(ChoiceOption option) {
    fragment.applySortOrder((EventSortOrder) option);
  }

  @Override
  public void apply(ArrayList items) {
    // Kinds 0, 1 and 2 map to comparator modes 4, 2 and 5, and any other kind uses mode 3.
    switch (kind) {
      case 0:
        Collections.sort(items, new RowComparator(fragment, 4));
        break;
      case 1:
        Collections.sort(items, new RowComparator(fragment, 2));
        break;
      case 2:
        Collections.sort(items, new RowComparator(fragment, 5));
        break;
      default:
        Collections.sort(items, new RowComparator(fragment, 3));
        break;
    }
  }
}
