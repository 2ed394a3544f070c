/*
 * Hosts one MapFragment in the container and keeps the shared pager position and current photo URI
 * across activity recreation. onCreate restores both values into the activity-scoped
 * PagerViewModel and then adds the fragment only if the container is empty. onSaveInstanceState
 * writes the same two values back, so the "currentPosition" and "currentUri" key strings must
 * match in both methods.
 */
package com.melvario.sunpositioncore.photos;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.alarm.AlarmHelper;
import app.photomap.MapFragment;
import app.photomap.PagerViewModel;
import app.settings.GoogleMapsToggleListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melvario.sunpositioncore.R;

public class PhotoActivity extends AppCompatActivity implements GoogleMapsToggleListener {
    /** Read by ClickDispatcher when it starts this screen. */
    public static final int NO_ID = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever theme it applies is already
        // in place when the layout inflates.
        AlarmHelper.applyAppTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        // On a first launch there is no bundle, and the view model keeps its own initial values.
        if (savedInstanceState != null) {
            PagerViewModel pagerViewModel = new ViewModelProvider(this).get(PagerViewModel.class);
            pagerViewModel.currentPage.setValue(savedInstanceState.getInt("currentPosition"));
            String uri = savedInstanceState.getString("currentUri");
            // currentUri is saved only when it is non-null, so a missing key leaves the view
            // model's URI untouched.
            if (uri != null) {
                pagerViewModel.currentUri.setValue(Uri.parse(uri));
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier MapFragment itself; adding
        // one unconditionally would put a second fragment in the container.
        if (fm.findFragmentById(R.id.container) == null) {
            fm.beginTransaction().add(R.id.container, new MapFragment(), null).commit();
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        PagerViewModel pagerViewModel = new ViewModelProvider(this).get(PagerViewModel.class);
        // getValue() is unboxed to int here, so this relies on currentPage holding a value.
        outState.putInt("currentPosition", pagerViewModel.currentPage.getValue());
        Uri uri = pagerViewModel.currentUri.getValue();
        if (uri != null) {
            outState.putString("currentUri", uri.toString());
        }
    }

    /**
     * Whatever the new setting is, a MapFragment in the container is told showPhotoMap(true); any
     * other fragment is left alone.
     */
    @Override
    public final void onGoogleMapsToggled(boolean nowInUse) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).showPhotoMap(true);
        }
    }
}
