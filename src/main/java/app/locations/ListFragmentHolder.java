/*
 * Wraps one BaseListFragment in a final field, set once by the constructor.
 */
package app.locations;

/**
 * Holds one list fragment reference and has no behaviour of its own.
 */
public final class ListFragmentHolder {
    public final BaseListFragment fragment;

    public ListFragmentHolder(BaseListFragment fragment) {
        this.fragment = fragment;
    }
}
