/*
 * Each option supplies a label that depends on the context, and stores itself when picked.
 */
package choices;

import android.content.Context;

/**
 * One entry of a single-choice dialog (MapUtils.showChoiceDialog): its label, and how a pick is kept.
 */
public interface ChoiceOption {
    String getLabel(Context context);

    void save(Context context);
}
