/*
 * Two callbacks that act on target. commitInputContent hands content offered by an input method to
 * a ContentEditText as a clip, and apply asks a filter item whether it is enabled for a
 * HostContext. commitInputContent first obtains read permission when asked for it. It then builds
 * the clip with a builder that depends on the API level, passes it to the view, and reports
 * success only when the view consumed everything.
 */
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
 * Library code (androidx InputConnectionCompat's commit-content callback, ACRA's plugin filter)
 * that R8 merged into ActionDispatcher. No job of the app calls it; this file is kept out of the build (excluded in
 * pom.xml).
 */
final class ActionDispatcherLibraryInternals {
    /**
     * Cast to ContentEditText in commitInputContent and to HostContext in apply, so each method
     * needs the matching type here; any other type throws ClassCastException.
     */
    public Object target;

    /**
     * Wraps IME content in a single-item clip with source 2 and offers it to the edit text. If the
     * permission request fails, nothing is inserted and false is returned.
     */
    public boolean commitInputContent(LocationAccumulator client, int flags, Bundle extras) {
        ContentEditText editText = (ContentEditText)this.target;
        // flag 1: the IME asks for read permission on the content URI
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            // The permission is obtained before the content URI is passed on; below API 25, or
            // without flag 1, this block is skipped and extras are used as given.
            try {
                ((InputContentInfoInterface) client.info).requestPermission();
            }
            catch (Exception e) {
                // A failed request returns false before any clip is built, so the edit text
                // receives nothing.
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // The platform object behind the content info travels in the copied extras under the
            // compat key.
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
        // The clip holds the content's description and one item carrying its content URI.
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
        // Link URI and extras are set after the branch, so both builder kinds receive them the
        // same way.
        builder.setLinkUri(((InputContentInfoInterface) client.info).getLinkUri());
        builder.setExtras(extras);
        // receiveContent returns whatever was not consumed, so true means the view took all of it.
        return ViewSupport.receiveContent(editText, builder.build()) == null;
    }

    /**
     * Delegates the check to the item, passing the target as its host context.
     */
    @Override
    public boolean apply(Object item) {
        // item must be an ItemFilter; the result is whatever its enabled check returns for this
        // context.
        HostContext context = (HostContext)this.target;
        return ((ItemFilter) item).enabled(context);
    }
}
