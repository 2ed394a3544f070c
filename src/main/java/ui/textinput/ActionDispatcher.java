package ui.textinput;

import common.FieldRule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.media.ExifInterface;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;

import app.eventedit.EventEditorState;
import app.locations.LocationFragment;
import app.locations.LocationPresenter;
import app.moon.CalcMode;
import app.moon.Coordinate;
import app.moon.DaylightCalculator;
import app.moon.LocationCallback;
import app.moon.LocationFinder;
import app.photomap.GalleryFragment;
import app.photomap.PhotoPagerAdapter;
import app.photomap.UsePhotoClickListener;
import app.sunposition.DismissClickListener;
import app.ui.rows.SunRowHolder;
import app.ui.rows.TextFormatter;
import app.widget.LocationConsumer;
import app.tz.BindArgs;
import snapshot.SaveResult;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;
import app.format.TimeFormatter;
import mapping.Mapper;

import com.melvario.sunpositioncore.CameraRotationPreferenceActivity;
import com.melvario.sunpositioncore.R;
import com.melvario.sunpositioncore.SunPositionPreferenceActivity;
import com.melvario.sunpositioncore.widget.SafeArea;
import com.gartetec.sunposition.persistence.PhotoItem;
import com.gartetec.sunposition.persistence.SavedLocation;

import java.io.IOException;

/**
 * A single class serving as several one-method callbacks. Each method casts `target` to the type
 * it needs, so an instance only works as the callback whose target type it was built with. Any
 * other target throws ClassCastException.
 */
public final class ActionDispatcher implements Mapper, Preference.OnPreferenceClickListener, TextFormatter, LocationConsumer, Toolbar.OnMenuItemClickListener, LocationFinder, OnApplyWindowInsetsListener {
    public final int kind;
    public final Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Puts the day length from `args.sun`, as a duration, into a format string taken from the row
     * holder's context.
     */
    @Override
    public String format(BindArgs args) {
        SunRowHolder holder = (SunRowHolder) this.target;
        return String.format(holder.context.getString(R.string.rows_extra_value), holder.formatter.format(CalcMode.DAY_LENGTH, ((DaylightCalculator) args.sun).dayLength));
    }



    @Override
    public boolean onPreferenceClick(Preference unused) {
        Fragment fragment = (SunPositionPreferenceActivity.SettingsFragment)this.target;
        fragment.startActivity(new Intent(fragment.getContext(), CameraRotationPreferenceActivity.class));
        return true;
    }

    @Override
    public void findLocation(Coordinate coordinate, LocationCallback locationCallback) {
        ZoneId systemZone = (ZoneId) this.target;
        locationCallback.onLocationSet(coordinate, systemZone.getId());
    }

    @Override
    public void accept(Coordinate location) {
        LocationFragment locationFragment = (LocationFragment) this.target;
        // A null location is ignored. Otherwise the field is updated before the presenter.
        if (location != null) {
            LocationPresenter presenter = locationFragment.obtainPresenter(locationFragment.getContext(), null);
            presenter.coordinateField.setValue(location, false);
            presenter.updateLocation(location);
        }
    }

    /**
     * The summary is chosen once. Any messageId other than -1 makes later calls return early.
     * Ordinals outside 0..2 leave it at -1.
     */
    public void updateSummaryForMode(int mode) {
        SaveResult config = (SaveResult) this.target;
        if (config.messageId != -1) {
            return;
        }
        // The modes are numbered from 1, so mode 1 is ordinal 0.
        int ordinal = mode - 1;
        if (ordinal == 0) {
            config.messageId = R.string.screenshot_error_not_found;
        }
        else if (ordinal == 1) {
            config.messageId = R.string.screenshot_error_directory;
        }
        else if (ordinal == 2) {
            config.messageId = R.string.screenshot_error_io;
        }
    }

    /**
     * Padding is rewritten on every call, so a flag that is off resets that side to 0.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        SafeArea safeArea = (SafeArea) this.target;
        Insets insets = windowInsets.getInsets(519);
        v.setPadding(
                safeArea.applyLeft ? insets.left : 0,
                safeArea.applyTop ? insets.top : 0,
                safeArea.applyRight ? insets.right : 0,
                safeArea.applyBottom ? insets.bottom : 0);
        return windowInsets;
    }

    /**
     * Returns false when there is no adapter, no current position, or the position is outside the
     * photo list.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        PhotoItem photo;
        GalleryFragment galleryFragment = (GalleryFragment) this.target;
        PhotoPagerAdapter photoPagerAdapter = galleryFragment.adapter;
        if (photoPagerAdapter == null) {
            return false;
        }
        Integer value = (Integer) galleryFragment.viewModel.currentPage.getValue();
        if (value == null) {
            return false;
        }
        int position = value.intValue();
        // An out-of-range position counts as no photo instead of throwing from get().
        if (position < 0 || position >= photoPagerAdapter.photos.size()) {
            photo = null;
        }
        else {
            photo = (PhotoItem) photoPagerAdapter.photos.get(position);
        }
        if (photo == null) {
            return false;
        }
        Coordinate coordinate = photo.location;
        Uri uri = photo.uri;
        if (item.getItemId() == R.id.menu_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            galleryFragment.startActivity(Intent.createChooser(intent, "Share Image"));
            return true;
        }
        if (item.getItemId() != R.id.menu_info) {
            return false;
        }
        // Without a coordinate only an explanatory dialog is shown, and the click counts as
        // handled.
        if (coordinate == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(galleryFragment.requireContext());
            dialogBuilder.setTitle(R.string.photo_no_location_title);
            dialogBuilder.setMessage(galleryFragment.getString(R.string.photo_no_location));
            dialogBuilder.setPositiveButton(android.R.string.ok, null);
            dialogBuilder.show();
            return true;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Location: %1$s\n", TimeFormatter.formatLocation(galleryFragment.requireContext(), coordinate)));
        LocalDate date = photo.date;
        if (date == null) {
            // fall back to the capture date stored in the image's EXIF data
            Context context = galleryFragment.requireContext();
            // EXIF DateTimeOriginal has the form "YYYY:MM:DD hh:mm:ss". Only the part before the
            // space is split on ':' into year, month and day.
            LocalDate exifDate = null;
            // A stream that cannot be opened, or a non-numeric part, leaves the date null, so the
            // Date line is skipped instead of failing.
            try {
                LocalDate parsed = null;
                // try-with-resources closes the descriptor even when parsing throws.
                try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r", null)) {
                    if (descriptor != null) {
                        String s = new ExifInterface(descriptor.getFileDescriptor()).getAttribute("DateTimeOriginal");
                        if (s != null) {
                            String[] split = s.split(" ");
                            if (split.length != 0) {
                                String[] parts = split[0].split(":");
                                if (parts.length == 3) {
                                    parsed = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                                }
                            }
                        }
                    }
                }
                exifDate = parsed;
            }
            catch (IOException | NumberFormatException ex) {
            }
            date = exifDate;
        }
        if (date != null) {
            sb.append(String.format("Date: %1$s\n", DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(date)));
        }
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(galleryFragment.requireContext());
        infoDialog.setMessage(sb.toString());
        // The listener gets the photo and a date that may still be null.
        infoDialog.setPositiveButton(R.string.photo_use, new UsePhotoClickListener(galleryFragment, photo, date));
        infoDialog.setNegativeButton(android.R.string.cancel, new DismissClickListener(6));
        infoDialog.show();
        return true;
    }

    /**
     * Kind 3 turns a non-null result into text according to holder.kind: 16 gives a saved location's
     * name, 19 a date, anything else a time. Null stays null. Every other kind ignores the result
     * and returns the editor's save().
     */
    @Override
    public Object map(Object result) {
        switch (this.kind) {
            case 3: {
                FieldRule holder = ((FieldRule)target);
                if (result == null){
                    return null;
                }
                switch (holder.kind) {
                    case 16:
                        return ((SavedLocation) result).name;
                    case 19:
                        return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format((LocalDate)result);
                    default:
                        return DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format((ZonedDateTime)result);
                }
            }
            default:
                EventEditorState eventEditorState = (EventEditorState)target;
                return eventEditorState.save();
        }
    }
}
