/*
 * Exercises the photo picker activity against a fake media store. Photos appear in a list grouped
 * by date with headers, open in a paged gallery and show as markers on the map, and the chosen
 * photo's place and date come back as the activity result. The static Media provider serves the
 * rows and JPEG files that addPhoto writes before each test, and setUp clears them so tests don't
 * see each other's photos. Loading runs off the main thread, so the helpers alternate idling the
 * main looper with short sleeps and poll until the expected state appears.
 */
package com.melvario.sunpositioncore.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.gartetec.sunposition.persistence.PhotoItem;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.LocalDate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.photomap.GalleryFragment;
import app.photomap.MapFragment;
import app.photomap.PhotoViewHolder;
import app.photomap.SavedLatLng;
import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PhotoActivityTest {

    /** The media store of the test: three JPEGs, two of them with GPS, one without a date. */
    public static class Media extends ContentProvider {
        /**
         * Rows and files share an index: the row with id n describes files.get(n - 1). Both are
         * static because Robolectric creates the provider instance itself.
         */
        static final ArrayList<Object[]> rows = new ArrayList<>();
        static final ArrayList<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor.addRow needs exactly one value per projected column, so each query's
            // projection must have the five columns that addPhoto fills.
            MatrixCursor cursor = new MatrixCursor(projection);
            // No thumbnails: Glide then reads the photo itself.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return cursor;
            }
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Ids start at 1, so id 1 opens the first file added; an id beyond the list throws
            // IndexOutOfBoundsException from the list lookup.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every file is served as a JPEG, since addPhoto writes only JPEGs.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing can be written to this store: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes an 8 by 6 JPEG to the cache directory, adds GPS tags only when lat is given, and
     * registers the file with the next id. EXIF coordinates are degree, minute and second
     * rationals: "48/1,51/1,0/1" is 48 degrees 51 minutes, or 48.85, and "3/1,30/1,0/1" with ref
     * "W" is 3.5 degrees west.
     */
    private static void addPhoto(String name, Long dateTaken, String lat, String latRef, String lon, String lonRef) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (lat != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lon);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lonRef);
            exif.saveAttributes();
        }
        Media.files.add(file);
        // The id is the list size after adding, so the first photo gets 1, which matches
        // openFile's id - 1 lookup; width and height are the bitmap's 8 and 6.
        Media.rows.add(new Object[]{(long) Media.files.size(), name, dateTaken, 8, 6});
    }

    @Before
    public void setUp() throws Exception {
        // The statics outlive a test, so they are cleared before the provider is registered again
        // under the media store authority.
        Media.rows.clear();
        Media.files.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Grants both the newer image permission and the older storage one, plus media location
        // access so GPS tags can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.ACCESS_MEDIA_LOCATION", "android.permission.READ_EXTERNAL_STORAGE");
        // Newest first, as the media store sorts them (no date last): 2024-06-21 12:00 UTC at 48.85 N 2.35 E,
        // 2024-06-20 12:00 UTC without GPS, no date at 40.5 N 3.5 W.
        addPhoto("paris.jpg", 1718971200000L, "48/1,51/1,0/1", "N", "2/1,21/1,0/1", "E");
        addPhoto("nogps.jpg", 1718884800000L, null, null, null, null);
        addPhoto("madrid.jpg", null, "40/1,30/1,0/1", "N", "3/1,30/1,0/1", "W");
    }

    /**
     * Starts the activity up to visible and waits until the list source holds six entries, a
     * header and a photo for each of the three dates, or gives up after 100 pauses. The array
     * carries the activity back alongside the returned fragment.
     */
    private static MapFragment startPhotos(PhotoActivity[] out) {
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).create().start().resume().visible().get();
        MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(com.melvario.sunpositioncore.R.id.container);
        for (int i = 0; i < 100 && ((ArrayList) fragment.photoAdapter.source).size() < 6; i++) {
            pause();
        }
        ShadowLooper.idleMainLooper();
        out[0] = activity;
        return fragment;
    }

    private static void pause() {
        // Runs posted main-thread work, then sleeps 20 ms so background loading can advance; an
        // interrupt is rethrown unchecked.
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void pagedPhotoIsUsedWithItsPlaceAndDate() {
        PhotoActivity[] activity = new PhotoActivity[1];
        MapFragment fragment = startPhotos(activity);

        // Two days and the unknown date: a header before each day's photos.
        ArrayList rows = (ArrayList) fragment.photoAdapter.source;
        // Positions: 0 header, 1 Paris, 2 header, 3 the photo without GPS, 4 null as the
        // unknown-date header, 5 Madrid.
        assertEquals(6, rows.size());
        assertTrue(rows.get(0) instanceof LocalDate);
        PhotoItem paris = (PhotoItem) rows.get(1);
        assertEquals(48.85, paris.location.latitude, 1e-3);
        assertEquals(2.35, paris.location.longitude, 1e-3);
        assertNull(((PhotoItem) rows.get(3)).location);
        assertNull(rows.get(4));
        assertEquals(activity[0].getString(com.melvario.sunpositioncore.R.string.photo_unknown_date),
                ((TextView) fragment.photoList.findViewHolderForAdapterPosition(4).itemView).getText().toString());

        // Each photo shows its thumbnail, read from the media store.
        for (int position : new int[]{1, 3, 5}) {
            ImageView thumbnail = ((PhotoViewHolder) fragment.photoList.findViewHolderForAdapterPosition(position)).thumbnail;
            // Thumbnails load asynchronously, so each one is polled for up to 100 pauses.
            for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
                pause();
            }
            assertNotNull(thumbnail.getDrawable());
        }
        // Opens the gallery from the photo without GPS, at position 3.
        fragment.photoList.findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        GalleryFragment gallery = (GalleryFragment) activity[0].getSupportFragmentManager()
                .findFragmentByTag(GalleryFragment.class.getSimpleName());
        assertNotNull(gallery);
        // Paging back to the first photo makes it the one the menu acts on.
        gallery.pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = gallery.requireView().findViewById(2131297041);
        // The info action opens a dialog, and its positive button picks the photo on the current
        // page.
        toolbar.getMenu().performIdentifierAction(com.melvario.sunpositioncore.R.id.menu_info, 0);
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be either the AndroidX or the platform AlertDialog, so both types are
        // handled.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();

        assertTrue(activity[0].isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity[0]).getResultCode());
        // The result carries the Paris photo's EXIF place and its date, not those of the photo the
        // gallery was first opened on.
        SavedLatLng result = (SavedLatLng) shadowOf(activity[0]).getResultIntent().getSerializableExtra("result");
        assertEquals(48.85, result.latitude, 1e-3);
        assertEquals(2.35, result.longitude, 1e-3);
        assertEquals(paris.date, result.date);
    }

    @Test
    public void mapShowsMarkersOfPhotosWithPlace() {
        // Both flags are set before the activity starts, so the fragment builds a map.
        PreferenceNames.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefUseGoogleMaps", true).putBoolean("photo_map", true).commit();
        PhotoActivity[] activity = new PhotoActivity[1];
        MapFragment fragment = startPhotos(activity);

        assertNotNull(fragment.map);
        // Zoomed on both places, far apart: two photo markers, the photo without GPS has none.
        assertEquals(2, fragment.clusterManager.items.size());
        assertEquals(2, fragment.clusterManager.renderer.itemsByMarker.size());
        assertEquals(2, fragment.map.getMarkers().size());

        // Tapping a marker selects its photo and reclusters; its info window then opens that photo's page.
        PhotoItem madrid = (PhotoItem) ((ArrayList) fragment.photoAdapter.list).get(2);
        // The marker is found through two maps: photo uri to cluster item, then cluster item to
        // rendered marker.
        Marker marker = fragment.clusterManager.renderer.markersByItem.get(fragment.markersByUri.get(madrid.uri));
        Point at = fragment.map.getProjection().toScreenLocation(marker.getPosition());
        tap(fragment.mapContainer, at.x, at.y);
        // The marker's screen point is read again because it may change after the tap.
        at = fragment.map.getProjection().toScreenLocation(marker.getPosition());
        // Draws the map container once into an off-screen bitmap before the info window is tapped.
        fragment.mapContainer.draw(new Canvas(Bitmap.createBitmap(fragment.mapContainer.getWidth(),
                fragment.mapContainer.getHeight(), Bitmap.Config.ARGB_8888)));
        // The info window sits 30 dp (60 px) above the marker.
        tap(fragment.mapContainer, at.x, at.y - 70);
        GalleryFragment gallery = (GalleryFragment) activity[0].getSupportFragmentManager()
                .findFragmentByTag(GalleryFragment.class.getSimpleName());
        assertNotNull(gallery);
        // Page 2 is Madrid's index in the photo list.
        assertEquals(2, gallery.pager.getCurrentItem());
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, then idles the main looper so the
     * click handlers run.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
