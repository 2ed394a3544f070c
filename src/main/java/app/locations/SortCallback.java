/*
 * Serves both as a Sorter that orders a list in place and as the dialog callback that applies a
 * chosen SortOrder to its LocationListFragment.
 */
package app.locations;

import java.util.ArrayList;
import java.util.Collections;

import comparators.RowComparator;

import selection.Sorter;
import choices.ChoiceCallback;
import choices.ChoiceOption;

public final class SortCallback implements Sorter, ChoiceCallback {

    public final int mode;
    public final LocationListFragment owner;

    public SortCallback(LocationListFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onSortOptionChanged(ChoiceOption option) {
        this.owner.applySortOrder((SortOrder) option);
    }

    @Override
    public void apply(ArrayList list) {
        // Mode 0 sorts with RowComparator 6 and any other mode with 7; Collections.sort is stable,
        // so rows that compare equal keep their prior relative order.
        switch (mode) {
            case 0:
                Collections.sort(list, new RowComparator(this.owner, 6));
                break;
            default:
                Collections.sort(list, new RowComparator(this.owner, 7));
                break;
        }
    }
}
