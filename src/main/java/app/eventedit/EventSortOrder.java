/*
 * Defines the six sort orders for the event list. Each has a label resource and a key that is
 * stored in the default shared preferences under "eventSortOrder". save writes the key, and
 * loadSortOrder turns it back into an index into values(), so the stored value does not depend on
 * the order of the constants.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import android.content.Context;

import androidx.preference.PreferenceManager;

import choices.ChoiceOption;

public enum EventSortOrder implements ChoiceOption {
    MOST_RECENT_FIRST(R.string.sort_most_recent_first, "recentFirst"),
    MOST_RECENT_LAST(R.string.sort_most_recent_last, "recentLast"),
    ALPHABETICAL_LOCATION(R.string.sort_alphabetical, "alpha"),
    REVERSE_ALPHABETICAL_LOCATION(R.string.sort_reverse_alphabetical, "revAlpha"),
    CHRONOLOGICAL(R.string.sort_chronological, "chrono"),
    REVERSE_CHRONOLOGICAL(R.string.sort_reverse_chronological, "revChrono");

    public final int labelRes;

    /**
     * The persisted form of the choice. Renaming a key makes a previously saved choice fall back
     * to index 0.
     */
    public final String key;

    EventSortOrder(int lbl, String key) {
        this.labelRes = lbl;
        this.key = key;
    }

    @Override
    public final String getLabel(Context context) {
        return context.getString(labelRes);
    }

    @Override
    public final void save(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("eventSortOrder", key)
                .apply();
    }

    /**
     * A missing or unknown key gives 0, which is MOST_RECENT_FIRST. A stored "chrono" matches at
     * index 4 and returns 4.
     */
    public static int loadSortOrder(Context context) {
        var prefs = PreferenceManager.getDefaultSharedPreferences(context);
        var value = prefs.getString("eventSortOrder", null);
        if (value == null) {
            return 0;
        }

        var options = EventSortOrder.values();
        for (int i = 0; i < options.length; ++i) {
            if (options[i].key.equals(value)) {
                return i;
            }
        }

        return 0;
    }
}
