package app.sunposition;

/**
 * A modal dialog fragment class showing the same alert as AlertFragment.
 *
 */
public class DefaultAlertFragment extends AlertFragment {
}
