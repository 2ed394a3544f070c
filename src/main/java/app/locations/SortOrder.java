/*
 * Sort choices for the location list, each with a label resource for the dialog and a short key
 * stored in shared preferences; readSavedOrdinal turns the stored key back into a position in
 * values().
 */
package app.locations;

import android.content.Context;

import prefs.PreferenceNames;

import app.R;

import choices.ChoiceOption;

/**
 * Constant order matters because applySortOrder and the dialog's checked index both use ordinals.
 * Preferences store the key, so a saved choice survives a reordering, but its sorter mapping does
 * not.
 */
public enum SortOrder implements ChoiceOption {
    MOST_RECENT_FIRST(R.string.sort_most_recent_first, "recentFirst"),
    MOST_RECENT_LAST(R.string.sort_most_recent_last, "recentLast"),
    ALPHABETICAL(R.string.sort_alphabetical, "alpha"),
    REVERSE_ALPHABETICAL(R.string.sort_reverse_alphabetical, "revAlpha");

    public final int labelRes;
    public final String key;

    SortOrder(int labelRes, String key) {
        this.labelRes = labelRes;
        this.key = key;
    }

    @Override
    public final String getLabel(Context context) {
        return context.getString(this.labelRes);
    }

    @Override
    public final void save(Context context) {
        context.getSharedPreferences(PreferenceNames.getPreferencesName(context), Context.MODE_PRIVATE)
                .edit()
                .putString("listSortOrder", this.key)
                .apply();
    }

    /**
     * An absent or unknown key falls back to 0, which is MOST_RECENT_FIRST; for example, a stored
     * "alpha" returns 2.
     */
    public static int readSavedOrdinal(Context context) {
        String savedKey = PreferenceNames.getPreferences(context)
                .getString("listSortOrder", null);
        if (savedKey == null) {
            return 0;
        }
        SortOrder[] orders = values();
        for (int i = 0; i < orders.length; i++) {
            if (orders[i].key.equals(savedKey)) {
                return i;
            }
        }
        return 0;
    }
}
