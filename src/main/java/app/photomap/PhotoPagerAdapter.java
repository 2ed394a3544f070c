/*
 * Supplies one PhotoFragment per photo to the gallery's ViewPager. Photos are read from the public
 * photos list, which has no value until something assigns it.
 */
package app.photomap;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gartetec.sunposition.persistence.PhotoItem;

import java.util.List;

public final class PhotoPagerAdapter
        extends FragmentStatePagerAdapter {
    /**
     * The list is raw and has no set type, and getItem casts each element to PhotoItem. The list
     * stays null until it is assigned, and getCount reports 0 while it is null.
     */
    public List photos;

    /**
     * Only the current page is resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT).
     */
    public PhotoPagerAdapter(GalleryFragment galleryFragment) {
        super(galleryFragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public final Fragment getItem(int position) {
        PhotoItem photo = (PhotoItem) photos.get(position);
        // The state adapter calls getItem only when it has no fragment for the position, so a new
        // PhotoFragment is built each time.
        Fragment fragment = new PhotoFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("imageUri", photo.uri);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final int getCount() {
        List photos = this.photos;
        if (photos == null) {
            return 0;
        }
        return photos.size();
    }
}
