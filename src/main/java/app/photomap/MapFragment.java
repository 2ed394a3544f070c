/*
 * Shows the user's photos either as a grid list or as clustered markers on a map, and remembers
 * which of the two is shown in shared preferences. Photos arrive from PhotoSource's live data into
 * photoAdapter, and populateMap turns each located photo into a MarkerItem kept in markersByUri,
 * so selectPhoto can flip selection flags through the cluster controller. The chosen photo is
 * shared through PagerViewModel's currentUri and currentPage, and pendingUri holds back the enter
 * transition until that photo's thumbnail has loaded. Media permissions are picked by Android
 * version, and the map type and style are read on attach and written back on pause.
 */
package app.photomap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.view.MenuItem;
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
import app.settings.MapSettings;

import clustering.ClusterController;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import com.gartetec.sunposition.persistence.PhotoItem;
import com.melvario.sunpositioncore.R;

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

    public MaterialButton mapModeButton;

    public View mapContainer;

    public MapSettings mapSettings;

    /**
     * Holds the flag passed to the most recent requestMediaPermissions call.
     */
    public boolean permissionRequested;

    /**
     * Set in onAttach to 16dp in pixels, so on a screen with density 2.0 it is 32 px.
     */
    public float selectedElevation;

    public View grantAccessButton;

    public View selectMoreButton;

    /**
     * True while the map is shown. showPhotoMap sets it, and it is saved under "mapmode" so a
     * recreated view comes back in the same mode.
     */
    public boolean mapMode = false;

    public ClusterController clusterManager;

    public Uri selectedUri;

    public MaterialButton listModeButton;

    /**
     * Maps each photo Uri to its MarkerItem. populateMap clears and rebuilds it, and selectPhoto
     * looks markers up in it to change their selected flag.
     */
    public final HashMap markersByUri = new HashMap();

    public MaterialToolbar toolbar;

    public RecyclerView photoList;

    public GoogleMap map;

    public final DateTimeFormatter dateFormatter;

    /**
     * Lets populateMap position the camera only once. It turns false after that first move, or at
     * once when the view is rebuilt from saved state.
     */
    public boolean initialCameraMove = true;

    public PagerViewModel viewModel;

    /**
     * Holds the Uri whose thumbnail must finish loading before the postponed enter transition
     * resumes; null means nothing is waiting.
     */
    public final AtomicReference pendingUri = new AtomicReference();

    /**
     * Registered only on API 23 and above. When it is null, requestMediaPermissions returns
     * without asking.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;

    public MapFragment() {
        // Long date format, bound to the default locale.
        this.dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(Locale.getDefault());
    }

    /**
     * Marks the photo as current in the view model, then swaps the container to a GalleryFragment
     * with the tapped thumbnail as a shared element. The transaction goes on the back stack, so
     * Back returns here. Reordering must be allowed for shared element transitions to run.
     */
    public static void openPhotoDetail(MapFragment fragment, View view, PhotoItem photo) {
        fragment.selectPhotoItem(photo);
        Context context = fragment.requireContext();
        Transition fadeTransition = TransitionInflater.from(context).inflateTransition(R.transition.photo_grid_exit);
        fragment.setExitTransition(fadeTransition);

        View thumbnail = view.findViewById(R.id.photo_thumbnail);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        // Register the thumbnail as a shared element of the transaction.
        transaction.addSharedElement(thumbnail, thumbnail.getTransitionName());
        transaction.replace(R.id.container, new GalleryFragment(), GalleryFragment.class.getSimpleName());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Once the pending photo is loaded, clears it and resumes the postponed transition.
    public static void clearPendingUri(MapFragment fragment, PhotoItem photo) {
        AtomicReference pendingUri = fragment.pendingUri;
        Uri uri = photo.uri;

        // Returns as soon as the pending value differs from this photo's Uri. Only the caller
        // whose compareAndSet swaps it to null resumes the transition, so two loads finishing
        // together resume it at most once.
        while (true) {
            Object current = pendingUri.get();
            if (!Objects.equals(current, uri)) {
                return;
            }

            // If another thread changed the value in between, the inner loop exits and the outer
            // loop checks the new value against this Uri again.
            do {
                if (pendingUri.compareAndSet(current, null)) {
                    fragment.startPostponedEnterTransition();
                    return;
                }
            } while (pendingUri.get() == current);
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size. That size must be positive, because Bitmap.createBitmap throws
     * for a width or height of zero or less, such as the -1 a drawable with no intrinsic size
     * reports.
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
        // Every returning result reloads the photo source, whatever its request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        PhotoSource.get(this.requireContext()).refresh();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        Objects.requireNonNull(activity);
        // Scoped to the activity, so other fragments of the same activity share this view model
        // and its currentUri and currentPage.
        this.viewModel = new ViewModelProvider(activity).get(PagerViewModel.class);

        SharedPreferences sharedPreferences = PreferenceNames.getPreferences(context);
        // Both settings default to 1 when nothing has been saved yet.
        this.setMapSettings(new MapSettings(sharedPreferences.getInt("KEY_MAP_TYPE", 1), sharedPreferences.getInt("KEY_MAP_STYLE", 1)));
        this.photoAdapter = new PhotoGridAdapter(this);

        if (Build.VERSION.SDK_INT >= 23) {
            // registerForActivityResult has to be called before the fragment is created, and
            // onAttach meets that.
            this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    new MediaPermissionCallback(this, this.requireActivity()));
        }
        // Below API 33 the fragment asks at once if access is missing, passing false. From API 33
        // on it does not ask here.
        if (!this.hasFullMediaAccess() && Build.VERSION.SDK_INT < 33) {
            this.requestMediaPermissions(false);
        }

        this.selectedElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Context context = layoutInflater.getContext();
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        Objects.requireNonNull(activity);

        View rootView = layoutInflater.inflate(R.layout.fragment_photo_map, viewGroup, false);
        this.photoList = rootView.findViewById(R.id.photo_list);
        this.photoList.setAdapter(this.photoAdapter);
        this.grantAccessButton = rootView.findViewById(R.id.photo_grant_access);
        this.grantAccessButton.setOnClickListener(new MapClickListener(this, 2));
        this.selectMoreButton = rootView.findViewById(R.id.photo_select_more);
        this.selectMoreButton.setOnClickListener(new MapClickListener(this, 3));
        this.mapContainer = rootView.findViewById(R.id.map_fragment_container);

        TextView textView = rootView.findViewById(R.id.photo_empty);

        PhotoSource photoSource = PhotoSource.get(context);
        // The live data is shared by every later view of this source.
        photoSource.load();
        photoSource.photos.observe(this.getViewLifecycleOwner(), new ObserverAdapter(4, this, textView));

        this.toolbar = rootView.findViewById(R.id.photo_toolbar);
        // Back navigation finishes the whole activity; it does not pop a fragment.
        this.toolbar.setNavigationOnClickListener(v -> activity.finish());
        Menu menu = this.toolbar.getMenu();
        menu.clear();

        // This reads mapMode before it is restored below; reordering the two changes when the
        // submenu appears.
        if (this.mapMode) {
            SubMenu submenu = menu.addSubMenu(
                0, R.id.map_type_button, 0, R.string.map_type
            );
            submenu.setIcon(R.drawable.ic_map_type_maps);
            // Always shown, so the submenu icon stays in the toolbar.
            menu.findItem(R.id.map_type_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            AlarmHelper.addMapTypeMenuItems(submenu);
        }

        this.toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        this.listModeButton = rootView.findViewById(R.id.photo_list_mode);
        this.listModeButton.setOnClickListener(new MapClickListener(this, 0));
        this.mapModeButton = rootView.findViewById(R.id.photo_map_mode);
        this.mapModeButton.setOnClickListener(new MapClickListener(this, 1));

        // Saved instance state wins over the stored preference. Turning off the first camera move
        // keeps a recreated map from being repositioned.
        if (bundle != null) {
            this.mapMode = bundle.getBoolean("mapmode", this.mapMode);
            this.initialCameraMove = false;
        } else {
            this.mapMode = PreferenceNames.getPreferences(context).getBoolean("photo_map", false);
        }

        if (this.mapMode) {
            this.showPhotoMap(false);
        } else {
            this.listModeButton.setChecked(true);

            // In list mode the enter transition waits for the current photo's thumbnail.
            // pendingUri is set even when the Uri is null, which clears any stale value, but the
            // transition is postponed only for a real Uri.
            Uri uri = this.viewModel.currentUri.getValue();
            this.pendingUri.set(uri);
            if (uri != null) {
                this.postponeEnterTransition();
            }
        }

        // openPhotoDetail sets the same exit transition again just before it navigates.
        Transition fade = TransitionInflater.from(this.requireContext()).inflateTransition(R.transition.photo_grid_exit);
        this.setExitTransition(fade);
        SharedElementMapper mapper = new SharedElementMapper(1, this);
        this.setExitSharedElementCallback(mapper);
        this.viewModel.currentUri.observe(this.getViewLifecycleOwner(), new ValueObserver(4, this));
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        Context context = this.requireContext();

        // apply writes asynchronously, so the values may reach disk after the pause.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceNames.getPreferencesName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        MapSettings settings = this.mapSettings;
        editor.putInt("KEY_MAP_TYPE", settings.mapType);
        editor.putInt("KEY_MAP_STYLE", settings.style);
        editor.apply();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both buttons stay null until onCreateView has run.
        if (this.grantAccessButton != null) {
            // The grant access button hides once full access is held; the select more button shows
            // only with partial access.
            int i = hasFullMediaAccess() ? View.GONE : View.VISIBLE;
            this.grantAccessButton.setVisibility(i);
        }

        if (this.selectMoreButton != null) {
            int i = this.hasPartialMediaAccess() ? View.VISIBLE : View.GONE;
            this.selectMoreButton.setVisibility(i);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Read back in onCreateView as the "mapmode" boolean.
        bundle.putBoolean("mapmode", this.mapMode);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // If the current photo is in the adapter, the list scrolls to its position once layout has
        // happened. positionOf returning null means there is no scroll.
        Uri uri = this.viewModel.currentUri.getValue();
        if (uri != null) {
            PhotoGridAdapter adapter = this.photoAdapter;
            Integer position = adapter.positionOf(uri);
            if (position != null) {
                this.photoList.addOnLayoutChangeListener(
                    new ScrollToSelectedListener(this, position)
                );
            }
        }
    }

    public final void showPhotoMap(boolean showLocation) {
        this.mapMode = true;
        Context context = this.requireContext();
        // Persisting "photo_map" makes the next fresh start open in map mode.
        context.getSharedPreferences(PreferenceNames.getPreferencesName(context), Context.MODE_PRIVATE).edit().putBoolean("photo_map", true).apply();

        // mapContainer is looked up with the same id used as the map fragment container below.
        this.photoList.setVisibility(View.GONE);
        this.mapContainer.setVisibility(View.VISIBLE);
        this.mapModeButton.setChecked(true);

        FragmentManager fragmentManager = this.getChildFragmentManager();

        // Whatever fragment currently sits in the container. It is null the first time the map is
        // shown.
        Fragment mapFragment = fragmentManager.findFragmentById(R.id.map_fragment_container);
        Context context1 = this.requireContext();
        boolean useGoogleMaps = context1.getSharedPreferences(PreferenceNames.getPreferencesName(context1), Context.MODE_PRIVATE).getBoolean("prefUseGoogleMaps", false);

        // Replace the map fragment when none exists or it doesn't match the chosen map provider.
        if (mapFragment == null ||
            useGoogleMaps && mapFragment instanceof GoogleMapsSettingsFragment ||
            !useGoogleMaps && mapFragment instanceof SupportMapFragment) {

            if (useGoogleMaps) {
                mapFragment = new SupportMapFragment();
            } else {
                mapFragment = new GoogleMapsSettingsFragment();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.map_fragment_container, mapFragment);
            transaction.commit();
            // The old controller belongs to the replaced map. While it is null, populateMap and
            // selectPhoto return without doing anything.
            this.clusterManager = null;
        }

        // Only a SupportMapFragment is asked for its map; the flag is passed through unchanged.
        if (mapFragment instanceof SupportMapFragment) {
            ((SupportMapFragment) mapFragment).getMapAsync(new MapReadyCallback(this, showLocation));
        }
    }

    public final boolean hasPartialMediaAccess() {
        // Partial access exists only on API 34 and above: full image access is denied, but the
        // user-selected subset is granted. Below 34 this is always false.
        if (Build.VERSION.SDK_INT >= 34) {
            return ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED;
        } else {
            return false;
        }
    }

    public final boolean hasFullMediaAccess() {
        // On API 34 and above either image permission counts, so partial access also makes this
        // true.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 34) {
            granted = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= 33) {
            granted = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED;
        } else {
            granted = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }

        return granted;
    }

    public final void requestMediaPermissions(boolean userTriggered) {
        if (this.permissionLauncher == null) {
            return;
        }

        String[] permissions;
        // ACCESS_MEDIA_LOCATION is added from API 29, where photo location metadata is withheld
        // without it. The user-selected permission is added only from API 34.
        if (Build.VERSION.SDK_INT >= 34) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.ACCESS_MEDIA_LOCATION"};
        } else if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.ACCESS_MEDIA_LOCATION"};
        } else if (Build.VERSION.SDK_INT >= 29) {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION"};
        } else {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }

        this.permissionRequested = userTriggered;
        this.permissionLauncher.launch(permissions);
    }

    public final void setMapSettings(MapSettings mapSettings) {
        this.mapSettings = mapSettings;
        // With no map yet the settings are only stored. Otherwise the style is applied straight
        // away.
        if (this.map != null) {
            AlarmHelper.applyMapStyle(this.requireContext(), this.map, this.mapSettings);
        }
    }

    /**
     * Deselects the previous marker and selects the new one.
     */
    public final void selectPhoto(Uri uri) {
        ClusterController manager = this.clusterManager;
        if (manager == null) {
            return;
        }

        Uri previousUri = this.selectedUri;
        HashMap markers = this.markersByUri;
        MarkerItem markerItem;

        if (previousUri != null) {
            markerItem = (MarkerItem) markers.get(previousUri);
            if (markerItem != null) {
                markerItem.selected = false;
                manager.updateItem(markerItem);
            }
        }

        // Cleared first, so a null Uri or one with no marker leaves nothing selected, while the
        // previous marker is still deselected.
        this.selectedUri = null;
        markerItem = (MarkerItem) markers.get(uri);
        if (markerItem != null) {
            this.selectedUri = uri;
            markerItem.selected = true;
            manager.updateItem(markerItem);
        }

        // Reclusters so the changed selected flags are redrawn.
        manager.cluster();
    }

    public final void selectPhotoItem(PhotoItem photo) {
        PhotoGridAdapter photoAdapter = this.photoAdapter;
        Uri uri = photo.uri;
        ArrayList items = (ArrayList) photoAdapter.list;

        // Position of the photo in the adapter's list, if present.
        Integer index = null;
        // Linear search by Uri equality. If the photo is not in the list, the view model is left
        // untouched.
        for (int i = 0; i < items.size(); i++) {
            if (((PhotoItem) items.get(i)).uri.equals(uri)) {
                index = i;
                break;
            }
        }

        if (index != null) {
            PagerViewModel viewModel = this.viewModel;
            // The page is set before the Uri, so currentPage already holds the new index when
            // currentUri changes.
            viewModel.currentPage.setValue(index);
            viewModel.currentUri.setValue(uri);
        }
    }

    public final void populateMap(GoogleMap map) {
        ClusterController manager = this.clusterManager;
        if (manager != null) {
            manager.clearItems();

            HashMap markers = this.markersByUri;
            markers.clear();
            this.selectedUri = null;

            PhotoGridAdapter photoAdapter = this.photoAdapter;
            ArrayList source = (ArrayList) photoAdapter.source;
            // Emptiness is checked on source, but markers are built from list. Photos that are
            // null or have no location are skipped and get no marker.
            if (source.size() != 0) {
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                boolean hasBounds = false;
                LatLng latLng = null;
                photoAdapter = this.photoAdapter;
                ArrayList items = (ArrayList) photoAdapter.list;
                Iterator iterator = items.iterator();

                while (iterator.hasNext()) {
                    PhotoItem photo = (PhotoItem) iterator.next();
                    if (photo != null) {
                        Coordinate location = photo.location;
                        if (location != null) {
                            LatLng position =
                                new LatLng(location.latitude, location.longitude);
                            bounds.include(position);

                            MarkerItem markerItem = new MarkerItem(photo, position, photo.title);
                            manager = this.clusterManager;
                            manager.addItem(markerItem);

                            markers.put(photo.uri, markerItem);
                            hasBounds = true;
                        }
                    }
                }

                PagerViewModel viewModel = this.viewModel;
                Uri uri = viewModel.currentUri.getValue();
                // Selection is restored from the view model after markersByUri has been rebuilt,
                // so the current photo's marker comes back as selected.
                this.selectPhoto(uri);
                manager = this.clusterManager;
                manager.cluster();
                // The camera goes to the intent's "initial" point at zoom 16 if there is one,
                // otherwise to the bounds of all markers with 10 px padding, otherwise to a fixed
                // coordinate at zoom 10.
                if (this.initialCameraMove) {
                    Bundle extras = this.requireActivity().getIntent().getExtras();
                    if (extras != null) {
                        latLng = extras.getParcelable("initial");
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
                manager.cluster();
            }
        }
    }
}
