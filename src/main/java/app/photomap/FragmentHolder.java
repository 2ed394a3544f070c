package app.photomap;

import pager.PageListener;

/**
 * Page listener bound to the gallery fragment. It adds no behaviour beyond keeping that reference.
 */
public final class FragmentHolder
        implements PageListener {
    public final GalleryFragment fragment;

    public FragmentHolder(GalleryFragment fragment) {
        this.fragment = fragment;
    }
}
