/*
 * Lists the device's images from the media store, newest first, and pulls each one's GPS position
 * and image direction out of its EXIF data into a PhotoItem. Callers share one instance through
 * get, which replaces it whenever the application context differs. load runs readPhotos on a new
 * thread and posts the finished list to the photos live data, whose observers receive it on the
 * main thread; refresh only repeats load. Every call starts its own thread, so two overlapping
 * loads can post in either order and the later post wins.
 */
package app.photomap;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.gartetec.sunposition.persistence.PhotoItem;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.moon.Coordinate;

/**
 * The photos of the media store, newest first, each with the location, heading and date read from
 * its EXIF data. load() reads them off the main thread and posts the list to photos.
 */
public final class PhotoSource {
    public static PhotoSource instance;

    public final Context context;
    public final MutableLiveData<List<PhotoItem>> photos = new MutableLiveData<>();

    public PhotoSource(Context context) {
        this.context = context;
    }

    public static synchronized PhotoSource get(Context context) {
        // Identity comparison against the application context; storing that context rather than
        // the caller's keeps the shared instance from holding an activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhotoSource(context.getApplicationContext());
        }
        return instance;
    }

    public final void load() {
        new Thread(() -> photos.postValue(readPhotos())).start();
    }

    public final void refresh() {
        load();
    }

    public final List<PhotoItem> readPhotos() {
        ArrayList<PhotoItem> photos = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // The loop reads these columns by index, so their order (id, name, date taken, width,
        // height) must stay as listed.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        // setRequireOriginal exists only from API 29, so the version check also guards that call.
        boolean originals = Build.VERSION.SDK_INT >= 29
                && context.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION") == PackageManager.PERMISSION_GRANTED;
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            // A null cursor, which query may return, yields an empty list.
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                String title = cursor.getString(1);
                // DATE_TAKEN holds epoch milliseconds and is turned into a date in the device's
                // zone, so a photo taken at 23:30 UTC counts as the next day in a UTC+1 zone.
                LocalDate date = cursor.isNull(2) ? null
                        : Instant.ofEpochMilli(cursor.getLong(2)).atZone(ZoneId.systemDefault()).toLocalDate();
                Coordinate location = null;
                Float heading = null;
                // The location is only readable from the original file (ACCESS_MEDIA_LOCATION).
                Uri exifUri = originals ? MediaStore.setRequireOriginal(uri) : uri;
                try (InputStream stream = resolver.openInputStream(exifUri)) {
                    if (stream != null) {
                        ExifInterface exif = new ExifInterface(stream);
                        float[] latLong = new float[2];
                        if (exif.getLatLong(latLong)) {
                            location = new Coordinate(latLong[0], latLong[1]);
                        }
                        // NaN as the default tells a missing tag apart from a real heading of 0.
                        double direction = exif.getAttributeDouble(ExifInterface.TAG_GPS_IMG_DIRECTION, Double.NaN);
                        if (!Double.isNaN(direction)) {
                            heading = (float) direction;
                        }
                    }
                } catch (Exception unreadable) {
                    // A photo whose file cannot be read is listed without location.
                }
                photos.add(new PhotoItem(uri, location, heading, title, date, cursor.getInt(3), cursor.getInt(4)));
            }
        } catch (SecurityException noAccess) {
            // Without media permission the list is empty.
        }
        return photos;
    }
}
