/*
 * Keeps the shared view model in step with the gallery pager; only page selection is handled, and
 * the scroll callbacks are empty.
 */
package app.photomap;

import androidx.viewpager.widget.ViewPager;

import com.gartetec.sunposition.persistence.PhotoItem;

/**
 * Page listener of the gallery: the shown page becomes the current photo (position and uri) of
 * the shared view model, which share, info and the grid read.
 */
public final class GalleryPageListener
        implements ViewPager.OnPageChangeListener {
    public final GalleryFragment fragment;

    public GalleryPageListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        PhotoPagerAdapter adapter = this.fragment.adapter;
        // The page index is always stored, but the uri only when the adapter exists and holds that
        // position. Otherwise currentUri keeps the previous photo, so the two values can disagree
        // until the adapter is set.
        this.fragment.viewModel.currentPage.setValue(position);
        if (adapter != null && position < adapter.photos.size()) {
            this.fragment.viewModel.currentUri.setValue(((PhotoItem) adapter.photos.get(position)).uri);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
