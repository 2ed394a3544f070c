package ui.textinput;

import callbacks.LabelCallback;

import views.ContentBuilder;
import views.ContentBuilderCompat;
import views.InsetsListener;
import views.ViewSupport;
import views.WindowInsetsWrapper;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import alert.DialogParams;
import app.eventedit.EventEditorState;
import app.locations.LocationFragment;
import app.locations.LocationPresenter;
import app.moon.Coordinate;
import app.moon.DaylightCalculator;
import app.moon.LocationCallback;
import app.moon.LocationFinder;
import app.photomap.GalleryFragment;
import app.photomap.PhotoPagerAdapter;
import app.plugin.ItemFilter;
import app.sunposition.DismissClickListener;
import app.ui.rows.SunRowHolder;
import app.ui.rows.TextFormatter;
import app.widget.LocationConsumer;
import binding.BindArgs;
import camera.CameraConfig;
import datetime.EventDate;
import datetime.SystemZone;
import datetime.ZonedTime;
import dialogs.AlertBuilder;
import exif.ExifReader;
import format.Condition;
import format.TimeFormatter;
import functions.ValueMapper;
import geometry.InsetValues;
import host.HostContext;
import inputcontent.InputContentInfoInterface;
import listeners.DialogActionListener;
import mapping.StateMapper;
import prefs.PreferenceAction;
import support.LocationAccumulator;
import widgets.ContentEditText;
import widgets.MenuItemClickListener;

import com.melvario.sunpositioncore.CameraRotationPreferenceActivity;
import com.melvario.sunpositioncore.R;
import com.melvario.sunpositioncore.SunPositionPreferenceActivity;
import com.melvario.sunpositioncore.widget.SafeArea;
import com.gartetec.sunposition.persistence.PhotoItem;
import com.gartetec.sunposition.persistence.SearchResult;

import java.io.IOException;

/**
 * A single class serving as several one-method callbacks. Each method casts `target` to the type
 * it needs, so an instance only works as the callback whose target type it was built with. Any
 * other target throws ClassCastException.
 */
public final class ActionDispatcher implements ValueMapper, PreferenceAction, TextFormatter, Condition, LocationConsumer, MenuItemClickListener, LocationFinder, InsetsListener {
    public final int kind;
    public final Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Puts the formatted calculator result from `args.value` into a format string taken from the
     * row holder's context.
     */
    @Override
    public String format(BindArgs args) {
        return String.format(((SunRowHolder) this.target).context.getString(2131821069), TimeFormatter.formatValue(((DaylightCalculator) args.value).result.value));
    }

    /**
     * Delegates the check to the item, passing the target as its host context.
     */
    @Override
    public boolean apply(Object item) {
        HostContext context = (HostContext)this.target;
        return ((ItemFilter) item).enabled(context);
    }

    /**
     * Wraps IME content in a single-item clip with source 2 and offers it to the edit text. If the
     * permission request fails, nothing is inserted and false is returned.
     */
    public boolean commitInputContent(LocationAccumulator client, int flags, Bundle extras) {
        ContentEditText editText = (ContentEditText)this.target;
        // flag 1: the IME asks for read permission on the content URI
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoInterface) client.info).requestPermission();
            }
            catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable linkUri = (Parcelable) ((InputContentInfoInterface) client.info).getInfoObject();
            // The caller's bundle is copied rather than changed; a null bundle becomes a new empty
            // one.
            if (extras == null) {
                extras = new Bundle();
            } else {
                extras = new Bundle(extras);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", linkUri);
        }
        ClipData clip = new ClipData(((InputContentInfoInterface) client.info).getDescription(), new ClipData.Item(((InputContentInfoInterface) client.info).getContentUri()));
        ContentBuilder builder;
        // Both branches build the same clip and source, so the steps below do not depend on the
        // API level.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new LocationAccumulator(clip, 2);
        }
        else {
            ContentBuilderCompat compatBuilder = new ContentBuilderCompat();
            compatBuilder.clip = clip;
            compatBuilder.source = 2;
            builder = compatBuilder;
        }
        builder.setLinkUri(((InputContentInfoInterface) client.info).getLinkUri());
        builder.setExtras(extras);
        // receiveContent returns whatever was not consumed, so true means the view took all of it.
        return ViewSupport.receiveContent(editText, builder.build()) == null;
    }

    @Override
    public void onPreferenceAction(Preference unused) {
        Fragment fragment = (SunPositionPreferenceActivity.SettingsFragment)this.target;
        fragment.c0(new Intent(fragment.n(), CameraRotationPreferenceActivity.class));
    }

    @Override
    public void findLocation(Coordinate coordinate, LocationCallback locationCallback) {
        SystemZone systemZone = (SystemZone) this.target;
        locationCallback.onLocationSet(coordinate, systemZone.getId());
    }

    @Override
    public void accept(Coordinate location) {
        LocationFragment locationFragment = (LocationFragment) this.target;
        // A null location is ignored. Otherwise the field is updated before the presenter.
        if (location != null) {
            LocationPresenter presenter = locationFragment.obtainPresenter(locationFragment.n(), null);
            presenter.coordinateField.setLocation(location, false);
            presenter.updateLocation(location);
        }
    }

    /**
     * The summary is chosen once. Any messageId other than -1 makes later calls return early.
     * Ordinals outside 0..2 leave it at -1.
     */
    public void updateSummaryForMode(int mode) {
        CameraConfig config = (CameraConfig) this.target;
        if (config.messageId != -1) {
            return;
        }
        int ordinal = StateMapper.ordinal(mode);
        if (ordinal == 0) {
            config.messageId = 2131820645;
        }
        else if (ordinal == 1) {
            config.messageId = 2131820644;
        }
        else if (ordinal == 2) {
            config.messageId = 2131820674;
        }
    }

    /**
     * Padding is rewritten on every call, so a flag that is off resets that side to 0.
     */
    @Override
    public WindowInsetsWrapper onApplyInsets(View v, WindowInsetsWrapper windowInsets) {
        SafeArea safeArea = (SafeArea) this.target;
        int noId = SafeArea.NO_ID;
        InsetValues insets = windowInsets.impl.getInsets(519);
        v.setPadding(
                safeArea.applyTop ? insets.left : 0,
                safeArea.applyRight ? insets.top : 0,
                safeArea.applyBottom ? insets.right : 0,
                safeArea.applyLeft ? insets.bottom : 0);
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
        Integer value = (Integer) galleryFragment.viewModel.position.d();
        if (value == null) {
            return false;
        }
        PhotoPagerAdapter photoPagerAdapter2 = galleryFragment.adapter;
        int intValue = value.intValue();
        // An out-of-range position counts as no photo instead of throwing from get().
        if (intValue < 0 || intValue >= photoPagerAdapter2.photos.size()) {
            photo = null;
        }
        else {
            photo = (PhotoItem) photoPagerAdapter2.photos.get(intValue);
        }
        if (photo == null) {
            return false;
        }
        Coordinate coordinate = photo.location;
        Uri uri = photo.uri;
        if (item.getItemId() == R.id.menu_share) {
            Intent intent2 = new Intent(Intent.ACTION_SEND);
            intent2.setType("image/jpeg");
            intent2.putExtra(Intent.EXTRA_STREAM, uri);
            galleryFragment.c0(Intent.createChooser(intent2, "Share Image"));
            return true;
        }
        if (item.getItemId() != R.id.menu_info) {
            return false;
        }
        // Without a coordinate only an explanatory dialog is shown, and the click counts as
        // handled.
        if (coordinate == null) {
            AlertBuilder dialogBuilder = new AlertBuilder(galleryFragment.W());
            dialogBuilder.setTitle(2131820955);
            String string2 = galleryFragment.r(2131820953);
            ((DialogParams) dialogBuilder.params).message = string2;
            dialogBuilder.setPositiveButton(android.R.string.ok, null);
            dialogBuilder.show();
            return true;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Location: %1$s\n", TimeFormatter.formatLocation(galleryFragment.W(), coordinate)));
        EventDate date = photo.date;
        if (date == null) {
            // fall back to the capture date stored in the image's EXIF data
            Context context = galleryFragment.W();
            // EXIF DateTimeOriginal has the form "YYYY:MM:DD hh:mm:ss". Only the part before the
            // space is split on ':' into year, month and day.
            EventDate exifDate = null;
            // A stream that cannot be opened, or a non-numeric part, leaves the date null, so the
            // Date line is skipped instead of failing.
            try {
                EventDate parsed = null;
                // try-with-resources closes the descriptor even when parsing throws.
                try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r", null)) {
                    if (descriptor != null) {
                        String s = new ExifReader(descriptor.getFileDescriptor()).getAttribute("DateTimeOriginal");
                        if (s != null) {
                            String[] split = s.split(" ");
                            if (split.length != 0) {
                                String[] parts = split[0].split(":");
                                if (parts.length == 3) {
                                    parsed = EventDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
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
            sb.append(String.format("Date: %1$s\n", TimeFormatter.formats.date.format(date)));
        }
        AlertBuilder infoDialog = new AlertBuilder(galleryFragment.W());
        String string = sb.toString();
        ((DialogParams) infoDialog.params).message = string;
        // The listener gets the photo and a date that may still be null.
        infoDialog.setPositiveButton(2131820971, new DialogActionListener(galleryFragment, photo, date, 2));
        infoDialog.setNegativeButton(android.R.string.cancel, new DismissClickListener(6));
        infoDialog.show();
        return false;
    }

    /**
     * Kind 3 turns a non-null result into text according to holder.kind: 16 gives a search result
     * name, 19 a date, anything else a time. Null stays null. Every other kind ignores the result
     * and returns the editor's save().
     */
    @Override
    public Object map(Object result) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 3: {
                LabelCallback holder = ((LabelCallback)target);
                if (result == null){
                    return null;
                }
                switch (holder.kind) {
                    case 16:
                        return ((SearchResult) result).name;
                    case 19:
                        return TimeFormatter.formats.date.format((EventDate)result);
                    default:
                        return TimeFormatter.formats.time.format((ZonedTime)result);
                }
            }
            default:
                EventEditorState eventEditorState = (EventEditorState)target;
                Void v = (Void)result;
                return eventEditorState.save();
        }
    }
}
