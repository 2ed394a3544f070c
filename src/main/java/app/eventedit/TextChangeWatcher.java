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
 * text holds an EventEditorState for kind 0 and a SearchBox for any other kind.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final Object text;

    @Override
    public void afterTextChanged(Editable editable) {
        // Only kind 0 acts here, copying every edit into notesField.
        switch (this.kind) {
            case 0:
                EventEditorState editorState = (EventEditorState) text;
                String value = editable.toString();
                editorState.notesField.set(value, false);
                return;
            default:
                return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int kind = this.kind;
    }

    public TextChangeWatcher(int kind, Object obj) {
        this.kind = kind;
        this.text = obj;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (kind) {
            case 0:
                return;
            default:
                SearchBox searchBox = (SearchBox) text;
                // userQuery is stored before the button states below are computed from it.
                boolean empty = TextUtils.isEmpty(searchBox.userQuery = searchBox.queryText.getText());
                searchBox.updateSubmitButton(!empty);
                // 8 is View.GONE. The voice button shows only when it is enabled, the box is not
                // iconified and the query is empty, and the go button is then hidden.
                int voiceVisibility = 8;
                if (searchBox.voiceButtonEnabled && !searchBox.iconified && empty) {
                    searchBox.goButton.setVisibility(8);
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
                    FilterState filterState = (FilterState) ((BaseListFragment) ((androidx.lifecycle.H_2) queryListener).c).adapter.filterState;
                    filterState.query = query;
                    ((ListFilter) filterState.filter).filter(query);
                }

                // oldQuery is updated even when no listener is set.
                searchBox.oldQuery = charSequence.toString();
        }

    }
}
