package app.photomap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import app.alarm.AlarmHelper;
import app.eventedit.ObserverAdapter;
import app.eventedit.ValueObserver;
import app.locations.PhotoGridAdapter;
import app.moon.Coordinate;
import app.settings.GoogleMapsSettingsFragment;
import app.settings.GridSize;

import clustering.ClusterController;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import com.gartetec.sunposition.persistence.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import prefs.PreferenceNames;

public class MapFragment extends Fragment {
    public PhotoGridAdapter photoAdapter;

    public MaterialButton photoModeButton;

    public View emptyView;

    public GridSize mapSettings;

    public boolean permissionRequested;

    public float selectedElevation;

    public View mapButton;

    public View photoButton;

    public boolean photoMode = false;

    public ClusterController clusterManager;

    public Uri selectedUri;

    public MaterialButton mapTypeButton;

    public final HashMap markersByUri = new HashMap();

    public MaterialToolbar toolbar;

    public RecyclerView photoList;

    public GoogleMap mapStyle;

    public final DateTimeFormatter dateFormatter;

    public boolean initialCameraMove = true;

    public PagerViewModel viewModel;

    public final AtomicReference pendingUri = new AtomicReference();

    public ActivityResultLauncher<String[]> permissionLauncher;

    public MapFragment() {
        // Long date format, bound to the default locale.
        DateTimeFormatter temp = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(Locale.getDefault());
        this.dateFormatter = temp;
    }

    public static void openPhotoDetail(MapFragment fragment, View view, PhotoItem photo) {
        // The selection is written to the view model before the detail transaction is committed.
        fragment.selectPhotoItem(photo);
        Context context = fragment.requireContext();
        Transition fadeTransition = TransitionInflater.from(context).inflateTransition(2132017152);
        fragment.setExitTransition(fadeTransition);

        View imageView_V_MapFragment = view.findViewById(2131296621);
        FragmentManager fragmentManager_T_Fragment = fragment.getParentFragmentManager();
        FragmentTransaction fragmentManagerTransactionImpl_T_Fragment = fragmentManager_T_Fragment.beginTransaction();
        fragmentManagerTransactionImpl_T_Fragment.setReorderingAllowed(true);
        // Register the thumbnail as a shared element of the transaction.
        fragmentManagerTransactionImpl_T_Fragment.addSharedElement(imageView_V_MapFragment, imageView_V_MapFragment.getTransitionName());
        // The detail fragment replaces the container's content under its simple class name as
        // tag.
        fragmentManagerTransactionImpl_T_Fragment.replace(2131296583, new GalleryFragment(), GalleryFragment.class.getSimpleName());
        fragmentManagerTransactionImpl_T_Fragment.addToBackStack(null);
        fragmentManagerTransactionImpl_T_Fragment.commit();
    }

    // Once the pending photo is loaded, clears it and resumes the postponed transition.
    public static void clearPendingUri(MapFragment fragment, PhotoItem photo) {
        AtomicReference pendingUri_T_MapFragment = fragment.pendingUri;
        Uri uri_T_Photo = photo.uri;

        // Clears only while the pending value still equals this photo's URI; if it changed to
        // another URI, the method returns without clearing.
        while (true) {
            Object thread_Object = pendingUri_T_MapFragment.get();
            if (!Objects.equals(thread_Object, uri_T_Photo)) {
                return;
            }

            // compareAndSet compares by identity while the outer check uses equals, so an equal
            // but different Uri instance set meanwhile is rechecked by the outer loop.
            do {
                if (pendingUri_T_MapFragment.compareAndSet(thread_Object, null)) {
                    fragment.startPostponedEnterTransition();
                    return;
                }
            } while (pendingUri_T_MapFragment.get() == thread_Object);
        }
    }

    /**
     * A BitmapDrawable gives back its own bitmap; anything else is drawn at its intrinsic size,
     * which must be positive or createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoSource.get(this.requireContext()).refresh();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        AppCompatActivity appCompatActivity_T_MapFragment = (AppCompatActivity) this.getActivity();
        Objects.requireNonNull(appCompatActivity_T_MapFragment);
        // The view model is obtained through the host activity, which must be non-null here.
        this.viewModel = new ViewModelProvider(appCompatActivity_T_MapFragment).get(PagerViewModel.class);

        SharedPreferences sharedPreferences = PreferenceNames.getPreferences(context);
        // The map type is stored as the grid width and the style as its height, both defaulting to
        // 1; onPause writes the same keys.
        this.setMapSettings(new GridSize(sharedPreferences.getInt("KEY_MAP_TYPE", 1), sharedPreferences.getInt("KEY_MAP_STYLE", 1)));
        this.photoAdapter = new PhotoGridAdapter(this);

        // Below API 23 no launcher is registered, and requestMediaPermissions then does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    new MediaPermissionCallback(this, this.requireActivity()));
        }
        // Media access is requested on attach only below API 33, without marking it as
        // user-triggered.
        if (!this.hasFullMediaAccess() && Build.VERSION.SDK_INT < 33) {
            this.requestMediaPermissions(false);
        }

        // Converts 16 dp to pixels, for example 32 px at a density of 2.0.
        this.selectedElevation = TypedValue.applyDimension(1, 16.0F, this.getResources().getDisplayMetrics());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Context context = layoutInflater.getContext();
        AppCompatActivity appCompatActivity_T_MapFragment = (AppCompatActivity) this.getActivity();
        Objects.requireNonNull(appCompatActivity_T_MapFragment);

        View rootView = layoutInflater.inflate(2131493019, viewGroup, false);
        this.photoList = (RecyclerView) rootView.findViewById(2131296853);
        this.photoList.setAdapter(this.photoAdapter);
        this.mapButton = rootView.findViewById(2131296969);
        this.mapButton.setOnClickListener(new MapClickListener(this, 2));
        this.photoButton = rootView.findViewById(2131296968);
        this.photoButton.setOnClickListener(new MapClickListener(this, 3));
        this.emptyView = rootView.findViewById(2131296674);

        TextView textView = rootView.findViewById(2131296554);

        PhotoSource dataProvider_T_PersistenceStore = PhotoSource.get(context);
        // The live data is shared by every later view of this source.
        dataProvider_T_PersistenceStore.load();
        dataProvider_T_PersistenceStore.liveData.observe(this.getViewLifecycleOwner(), new ObserverAdapter(4, this, textView));

        this.toolbar = rootView.findViewById(2131297041);
        this.toolbar.setNavigationOnClickListener(v -> appCompatActivity_T_MapFragment.finish());
        Menu menu_T_MaterialToolbar = this.toolbar.getMenu();
        // The menu is cleared first so a recreated view doesn't add the submenu twice.
        menu_T_MaterialToolbar.clear();

        // This reads photoMode before it is restored below; reordering the two changes when the
        // submenu appears.
        if (this.photoMode) {
            SubMenu submenu_T_Menu = menu_T_MaterialToolbar.addSubMenu(
                0, 2131296677, 0, 2131820826
            );
            submenu_T_Menu.setIcon(2131230920);
            // Value 2 is SHOW_AS_ACTION_ALWAYS, so the submenu icon stays in the toolbar.
            menu_T_MaterialToolbar.findItem(2131296677).setShowAsAction(2);
            AlarmHelper.addMapTypeMenuItems(submenu_T_Menu);
        }

        this.toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        this.mapTypeButton = (MaterialButton) rootView.findViewById(2131296714);
        this.mapTypeButton.setOnClickListener(new MapClickListener(this, 0));
        this.photoModeButton = (MaterialButton) rootView.findViewById(2131296710);
        this.photoModeButton.setOnClickListener(new MapClickListener(this, 1));

        // Saved state takes precedence over the stored preference, and a restored view never
        // repeats the initial camera move.
        if (bundle != null) {
            boolean savedPhotoMode = bundle.getBoolean("mapmode", this.photoMode);
            this.photoMode = savedPhotoMode;
            this.initialCameraMove = false;
        } else {
            this.photoMode = PreferenceNames.getPreferences(context).getBoolean("photo_map", false);
        }

        if (this.photoMode) {
            this.showPhotoMap(false);
        } else {
            this.mapTypeButton.setChecked(true);

            Uri encodedUri_T_MapFragment = (Uri) this.viewModel.pendingEvent.getValue();
            // Set even when null. A non-null value stays until PhotoLoadCallback loads or clears
            // that photo.
            this.pendingUri.set(encodedUri_T_MapFragment);
            if (encodedUri_T_MapFragment != null) {
                this.postponeEnterTransition();
            }
        }

        Transition fade = TransitionInflater.from(this.requireContext()).inflateTransition(2132017152);
        this.setExitTransition(fade);
        SharedElementMapper overlayController_V_MapFragment = new SharedElementMapper(1, this);
        this.setExitSharedElementCallback(overlayController_V_MapFragment);
        // Observed only after pendingUri is set, so the observer sees the pending value already in
        // place.
        this.viewModel.pendingEvent.observe(this.getViewLifecycleOwner(), new ValueObserver(4, this));
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        Context context = this.requireContext();

        // Mode 0 is MODE_PRIVATE; apply writes asynchronously, so the values may reach disk after
        // the pause.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceNames.getPreferencesName(context), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        GridSize mapSettings_T_MapFragment = this.mapSettings;
        editor.putInt("KEY_MAP_TYPE", mapSettings_T_MapFragment.width);
        int mapStyle = mapSettings_T_MapFragment.height;
        editor.putInt("KEY_MAP_STYLE", mapStyle);
        editor.apply();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The buttons are null until the first view is created.
        if (this.mapButton != null) {
            // 8 is GONE and 0 is VISIBLE. The map button hides once full access is held; the photo
            // button shows only with partial access.
            int i = hasFullMediaAccess() ? 8 : 0;
            this.mapButton.setVisibility(i);
        }

        if (this.photoButton != null) {
            int i = this.hasPartialMediaAccess() ? 0 : 8;
            this.photoButton.setVisibility(i);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Read back in onCreateView under the same key.
        bundle.putBoolean("mapmode", this.photoMode);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Uri encodedUri_T_MapFragment = (Uri) this.viewModel.pendingEvent.getValue();
        if (encodedUri_T_MapFragment != null) {
            PhotoGridAdapter photoAdapter_T_MapFragment = this.photoAdapter;
            Integer indexOfUri_T_PhotoAdapter = photoAdapter_T_MapFragment.positionOf(encodedUri_T_MapFragment);
            // The layout listener is added only when the selected URI is still in the adapter.
            if (indexOfUri_T_PhotoAdapter != null) {
                this.photoList.addOnLayoutChangeListener(
                    new ScrollToSelectedListener(this, indexOfUri_T_PhotoAdapter)
                );
            }
        }
    }

    public final void showPhotoMap(boolean z) {
        this.photoMode = true;
        Context context = this.requireContext();
        // Only ever set to true here, so the photo map is the mode restored on later fresh starts.
        context.getSharedPreferences(PreferenceNames.getPreferencesName(context), 0).edit().putBoolean("photo_map", true).apply();

        // emptyView is looked up with the same id used as the map fragment container below.
        this.photoList.setVisibility(8);
        this.emptyView.setVisibility(0);
        this.photoModeButton.setChecked(true);

        FragmentManager fragmentManager_T_MapFragment = this.getChildFragmentManager();

        Fragment android_support_v4_app_T_EmptyView = fragmentManager_T_MapFragment.findFragmentById(2131296674);
        Context context1 = this.requireContext();
        boolean boolean_Z_MapFragment = context1.getSharedPreferences(PreferenceNames.getPreferencesName(context1), 0).getBoolean("prefUseGoogleMaps", false);

        // Replace the map fragment when none exists or it doesn't match the chosen map provider.
        if (android_support_v4_app_T_EmptyView == null ||
            boolean_Z_MapFragment && android_support_v4_app_T_EmptyView instanceof GoogleMapsSettingsFragment ||
            !boolean_Z_MapFragment && android_support_v4_app_T_EmptyView instanceof SupportMapFragment) {

            if (boolean_Z_MapFragment) {
                android_support_v4_app_T_EmptyView = new SupportMapFragment();
            } else {
                android_support_v4_app_T_EmptyView = new GoogleMapsSettingsFragment();
            }

            FragmentTransaction t_MapFragment = fragmentManager_T_MapFragment.beginTransaction();
            t_MapFragment.replace(2131296674, android_support_v4_app_T_EmptyView);
            t_MapFragment.commit();
            // Dropped with the old map fragment; selectPhoto and populateMap do nothing while it
            // is null.
            this.clusterManager = null;
        }

        // Only a SupportMapFragment is asked for its map; the flag is passed through unchanged.
        if (android_support_v4_app_T_EmptyView instanceof SupportMapFragment) {
            ((SupportMapFragment) android_support_v4_app_T_EmptyView).getMapAsync(new MapReadyCallback(this, z));
        }
    }

    /**
     * Partial access means the user-selected grant is held while the full image grant is not;
     * always false below API 34.
     */
    public final boolean hasPartialMediaAccess() {
        if (Build.VERSION.SDK_INT >= 34) {
            return ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_IMAGES") != 0 &&
                ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0;
        } else {
            return false;
        }
    }

    /**
     * On API 34 and above, either grant counts, so partial access also returns true here.
     */
    public final boolean hasFullMediaAccess() {
        boolean z = true;
        if (Build.VERSION.SDK_INT >= 34) {
            z = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_IMAGES") == 0 ||
                ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0;
        } else if (Build.VERSION.SDK_INT >= 33) {
            z = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_IMAGES") == 0;
        } else {
            z = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0;
        }

        return z;
    }

    public final void requestMediaPermissions(boolean userTriggered) {
        if (this.permissionLauncher == null) {
            return;
        }

        String[] permissions;
        // ACCESS_MEDIA_LOCATION is added from API 29 on, alongside the read permission for that
        // level.
        if (Build.VERSION.SDK_INT >= 34) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.ACCESS_MEDIA_LOCATION"};
        } else if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.ACCESS_MEDIA_LOCATION"};
        } else if (Build.VERSION.SDK_INT >= 29) {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION"};
        } else {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }

        // Recorded before launching, so the value is already in place when the result arrives.
        this.permissionRequested = userTriggered;
        this.permissionLauncher.launch(permissions);
    }

    public final void setMapSettings(GridSize gridSize) {
        this.mapSettings = gridSize;
        // Settings are always stored; they are applied only once a map style handle exists.
        if (this.mapStyle != null) {
            AlarmHelper.applyMapStyle(this.requireContext(), this.mapStyle, this.mapSettings);
        }
    }

    /**
     * Deselects the previous marker and selects the new one.
     */
    public final void selectPhoto(Uri encodedUri) {
        ClusterController defaultClusterManager_T_MapFragment = this.clusterManager;
        if (defaultClusterManager_T_MapFragment == null) {
            return;
        }

        Uri encodedUri_T_MapFragment = this.selectedUri;
        HashMap objectToMap_T_MapFragment = this.markersByUri;
        MarkerItem markerItem_T_MapFragment;

        if (encodedUri_T_MapFragment != null) {
            markerItem_T_MapFragment = (MarkerItem) objectToMap_T_MapFragment.get(encodedUri_T_MapFragment);
            if (markerItem_T_MapFragment != null) {
                markerItem_T_MapFragment.selected = false;
                defaultClusterManager_T_MapFragment.updateItem(markerItem_T_MapFragment);
            }
        }

        // Left null when the URI has no marker, such as a photo without a location.
        this.selectedUri = null;
        markerItem_T_MapFragment = (MarkerItem) objectToMap_T_MapFragment.get(encodedUri);
        if (markerItem_T_MapFragment != null) {
            this.selectedUri = encodedUri;
            markerItem_T_MapFragment.selected = true;
            defaultClusterManager_T_MapFragment.updateItem(markerItem_T_MapFragment);
        }

        // Reclusters even when neither marker changed.
        defaultClusterManager_T_MapFragment.cluster();
    }

    public final void selectPhotoItem(PhotoItem photo_T_PresenterWithViewActions) {
        PhotoGridAdapter photoAdapter = this.photoAdapter;
        Uri encodedUri_T_Photo = photo_T_PresenterWithViewActions.uri;
        ArrayList items = (ArrayList) photoAdapter.list;

        // Position of the photo in the adapter's list, if present.
        Integer index = null;
        // Linear search by URI equality; the first match wins.
        for (int i = 0; i < items.size(); i++) {
            if (((PhotoItem) items.get(i)).uri.equals(encodedUri_T_Photo)) {
                index = i;
                break;
            }
        }

        // A photo not in the adapter leaves the view model unchanged. The index is posted before
        // the URI.
        if (index != null) {
            PagerViewModel presenterViewModel_T_MapFragment = this.viewModel;
            presenterViewModel_T_MapFragment.currentPage.setValue(index);
            presenterViewModel_T_MapFragment.pendingEvent.setValue(encodedUri_T_Photo);
        }
    }

    /**
     * Rebuilds all markers from the adapter; does nothing without a cluster manager.
     */
    public final void populateMap(GoogleMap map) {
        ClusterController defaultClusterManager_T_MapFragment = this.clusterManager;
        if (defaultClusterManager_T_MapFragment != null) {
            defaultClusterManager_T_MapFragment.clearItems();

            HashMap objectToMap_T_MapFragment = this.markersByUri;
            objectToMap_T_MapFragment.clear();
            // Cleared with the markers; selectPhoto below restores it from the view model.
            this.selectedUri = null;

            PhotoGridAdapter photoAdapter = this.photoAdapter;
            ArrayList items_T_MapFragment = (ArrayList) photoAdapter.source;
            // Emptiness is tested on source, while markers are built from items.
            if (items_T_MapFragment.size() != 0) {
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                boolean hasBounds = false;
                LatLng latLng = null;
                photoAdapter = this.photoAdapter;
                ArrayList items_T_ItemAdapter = (ArrayList) photoAdapter.list;
                Iterator iterator = items_T_ItemAdapter.iterator();

                while (iterator.hasNext()) {
                    PhotoItem photoItem_T_MapFragment = (PhotoItem) iterator.next();
                    if (photoItem_T_MapFragment != null) {
                        Coordinate coordinate_T_Photo = photoItem_T_MapFragment.location;
                        // Photos without a location get no marker and don't widen the bounds.
                        if (coordinate_T_Photo != null) {
                            LatLng latLng_T_MapFragment =
                                new LatLng(coordinate_T_Photo.latitude, coordinate_T_Photo.longitude);
                            bounds.include(latLng_T_MapFragment);

                            MarkerItem markerItem_T_MapFragment = new MarkerItem(photoItem_T_MapFragment, latLng_T_MapFragment, photoItem_T_MapFragment.title);
                            defaultClusterManager_T_MapFragment = this.clusterManager;
                            defaultClusterManager_T_MapFragment.addItem(markerItem_T_MapFragment);

                            // A second photo with the same URI replaces the first in this map.
                            objectToMap_T_MapFragment.put(photoItem_T_MapFragment.uri, markerItem_T_MapFragment);
                            hasBounds = true;
                        }
                    }
                }

                PagerViewModel presenterViewModel_T_MapFragment = this.viewModel;
                Uri encodedUri_T_MapFragment = (Uri) presenterViewModel_T_MapFragment.pendingEvent.getValue();
                // Reapplies the selection to the new markers; selectPhoto also reclusters.
                this.selectPhoto(encodedUri_T_MapFragment);
                defaultClusterManager_T_MapFragment = this.clusterManager;
                defaultClusterManager_T_MapFragment.cluster();
                // The camera moves once per fragment: the intent's "initial" point at 16, else the
                // bounds of located photos with 10, else a fixed point at 10. With no photos it is
                // not moved and the flag stays set.
                if (this.initialCameraMove) {
                    Bundle bundle_T_MapFragment = this.requireActivity().getIntent().getExtras();
                    if (bundle_T_MapFragment != null) {
                        latLng = (LatLng) bundle_T_MapFragment.getParcelable("initial");
                    }
                    if (latLng != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0F));
                    } else if (hasBounds) {
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 10));
                    } else {
                        latLng = new LatLng(34.0928, -118.3287);
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10.0F));
                    }

                    this.initialCameraMove = false;
                }
            } else {
                // With no photos left, reclustering takes the old markers off the map.
                defaultClusterManager_T_MapFragment.cluster();
            }
        }
    }
}
