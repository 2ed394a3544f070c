/*
 * Closes the photo screen with RESULT_OK, passing a SavedLatLng made from the photo's location and
 * the date handed to the constructor rather than any date stored on the photo.
 */
package app.photomap;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.gartetec.sunposition.persistence.PhotoItem;

import org.threeten.bp.LocalDate;

/**
 * "Use this photo" in the gallery's info dialog: the photo's place and date (null when unknown) go
 * back to the main screen as the "result" extra, and the photo screen closes.
 */
public final class UsePhotoClickListener implements DialogInterface.OnClickListener {
    public final GalleryFragment fragment;
    public final PhotoItem photo;
    public final LocalDate date;

    public UsePhotoClickListener(GalleryFragment fragment, PhotoItem photo, LocalDate date) {
        this.fragment = fragment;
        this.photo = photo;
        this.date = date;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the button is pressed.
        Activity activity = this.fragment.requireActivity();
        // The result must be set before finish for it to reach the calling screen.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", new SavedLatLng(this.photo.location, this.date)));
        activity.finish();
    }
}
