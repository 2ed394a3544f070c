/*
 * Reacts to each text change in a SearchBox. It stores the new text as userQuery, updates the
 * submit, go, voice and close buttons and the submit area, and then, when a query listener is set
 * and the text differs from oldQuery, passes the text to the list fragment's filter. Last, it
 * records the text as oldQuery. The box is held as a plain Object in text and cast on every call.
 */
package app.eventedit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import filtering.FilterState;
import lists.ListFilter;
import app.locations.BaseListFragment;
import widget.QueryListener;
import widget.SearchBox;

/**
 * Library code (appcompat SearchView's query text watcher) that R8 merged into TextChangeWatcher
 * as its kinds other than 0. No job of the app builds it; this file is kept out of the build
 * (excluded in pom.xml).
 */
final class SearchViewTextWatcherInternals {
    public final Object text;

    SearchViewTextWatcherInternals(Object text) {
        this.text = text;
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (0) {
            default:
                SearchBox searchBox = (SearchBox) text;
                // userQuery is stored before the button states below are computed from it.
                boolean empty = TextUtils.isEmpty(searchBox.userQuery = searchBox.queryText.getText());
                // updateSubmitButton receives true exactly when the text is non-empty.
                searchBox.updateSubmitButton(!empty);
                // 8 is View.GONE. The voice button shows only when it is enabled, the box is not
                // iconified and the query is empty, and the go button is then hidden.
                int voiceVisibility = 8;
                if (searchBox.voiceButtonEnabled && !searchBox.iconified && empty) {
                    searchBox.goButton.setVisibility(8);
                    // 0 is View.VISIBLE; outside this case the go button's visibility is left as
                    // it was.
                    voiceVisibility = 0;
                }

                searchBox.voiceButton.setVisibility(voiceVisibility);
                searchBox.updateCloseButton();
                searchBox.updateSubmitArea();
                // Filtering runs only when the text differs from oldQuery. The query is stored on
                // filterState before filter is called.
                if (searchBox.queryListener != null && !TextUtils.equals(charSequence, searchBox.oldQuery)) {
                    QueryListener queryListener = searchBox.queryListener;
                    String query = charSequence.toString();
                    // The listener must wrap a BaseListFragment in its c field; any other listener
                    // type throws ClassCastException here.
                    FilterState filterState = (FilterState) ((BaseListFragment) ((androidx.lifecycle.H_2) queryListener).c).adapter.filterState;
                    filterState.query = query;
                    ((ListFilter) filterState.filter).filter(query);
                }

                // oldQuery is updated even when no listener is set.
                searchBox.oldQuery = charSequence.toString();
        }
    }
}
