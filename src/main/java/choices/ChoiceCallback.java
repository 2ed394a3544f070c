/*
 * Interface with one method, called with the option the user chose.
 */
package choices;

/**
 * Told which option was picked in MapUtils.showChoiceDialog.
 */
public interface ChoiceCallback {
    void onSortOptionChanged(ChoiceOption option);
}
