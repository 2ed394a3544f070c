/*
 * Fills the contents of a photo marker's info window, using one reused view and the PhotoItem in
 * the marker's tag. The map draws that view as a snapshot, so the first showing of a photo starts
 * a Glide load whose listener redraws the window, and loadedUri stops that redraw from starting
 * another load.
 */
package app.photomap;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvario.sunpositioncore.R;
import com.gartetec.sunposition.persistence.PhotoItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * Info window of a photo marker: the photo's thumbnail, title and date (the marker's tag). The
 * window is redrawn once Glide has loaded the thumbnail (LoadListener kind 1).
 */
public final class PhotoInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public final View view;
    public final DateTimeFormatter dateFormatter;
    public Uri loadedUri;

    public PhotoInfoWindowAdapter(View view, DateTimeFormatter dateFormatter) {
        this.view = view;
        this.dateFormatter = dateFormatter;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, and the map then calls
        // getInfoContents.
        return null;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        PhotoItem photo = (PhotoItem) marker.getTag();
        if (photo == null) {
            // A marker without a photo tag falls back to the map's default contents.
            return null;
        }
        ((TextView) this.view.findViewById(R.id.photo_info_title)).setText(photo.title);
        ((TextView) this.view.findViewById(R.id.photo_info_date)).setText(photo.date != null ? this.dateFormatter.format(photo.date) : "");
        ImageView thumbnail = this.view.findViewById(R.id.photo_info_thumbnail);
        // Only a new photo asks for the redraw, or the redraw would load and redraw again.
        if (photo.uri.equals(this.loadedUri)) {
            Glide.with(this.view).load(photo.uri).into(thumbnail);
        } else {
            // loadedUri is set before the load starts, so the second call made by the redraw takes
            // the plain branch above.
            this.loadedUri = photo.uri;
            Glide.with(this.view).load(photo.uri).listener(new LoadListener(1, marker)).into(thumbnail);
        }
        return this.view;
    }
}
