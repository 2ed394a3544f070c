package app.locations;

/**
 * Holds one list fragment reference and has no behaviour of its own.
 */
public final class PresenterHolder {
    public final BaseListFragment presenter;

    public PresenterHolder(BaseListFragment fragment) {
        this.presenter = fragment;
    }
}
