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

import androidx.fragment.app.A_2;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.S_2;
import androidx.fragment.app.h0_2;
import androidx.fragment.app.m0_2;
import androidx.fragment.app.w_2;
import androidx.lifecycle.B_2;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.PackageActivity;
import app.alarm.AlarmHelper;
import app.algo.DefaultAlgorithm;
import app.algo.LockedAlgorithm;
import app.chronology.DefaultCalendar;
import app.clustering.DefaultClusterManager;
import app.compat.PermissionCompat;
import app.data.DataProvider;
import app.eventedit.DismissClickListener;
import app.eventedit.ObserverAdapter;
import app.eventedit.ValueObserver;
import app.geo.BoundsBuilder;
import app.location.LocationAccumulator;
import app.locations.ItemAdapter;
import app.map.MapHostFragment;
import app.maps.MapHandle;
import app.moon.Coordinate;
import app.preference.PreferenceNames;
import app.result.ResultLauncher;
import app.settings.GoogleMapsSettingsFragment;
import app.settings.GridSize;
import app.sunposition.main.CompatUtils;
import app.timeformat.DateFormatBuilder;
import app.timeformat.DateStringConverter;
import app.timeformat.DateStyle;
import app.timeformat.LocalizedDateElement;
import app.transition.TransitionLoader;
import app.transition.TransitionSpec;
import app.viewcompat.ViewNames;
import app.viewcompat.ViewProperties;
import app.work.ResultCallback;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import com.gartetec.sunposition.persistence.PhotoItem;
import com.gartetec.sunposition.persistence.PresenterViewModelFactory;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;

public class MapFragment extends Fragment {
    public ItemAdapter photoAdapter;

    public MaterialButton photoModeButton;

    public View emptyView;

    public GridSize mapSettings;

    public boolean permissionRequested;

    public float toolbarPadding;

    public View mapButton;

    public View photoButton;

    public boolean photoMode = false;

    public DefaultClusterManager clusterManager;

    public Uri selectedUri;

    public MaterialButton mapTypeButton;

    public final HashMap markersByUri = new HashMap();

    public MaterialToolbar toolbar;

    public RecyclerView photoList;

    public MapHandle mapStyle;

    public final DateStringConverter dateFormatter;

    public boolean initialCameraMove = true;

    public Glyph viewModel;

    public final AtomicReference pendingUri = new AtomicReference();

    public ResultLauncher permissionLauncher;

    public MapFragment() {
        DateStringConverter defaultFormatter = DateStringConverter.DEFAULT;
        DateFormatBuilder builder = new DateFormatBuilder();
        builder.append(new LocalizedDateElement(0, DateStyle.LONG));
        DateStringConverter temp = builder.build();
        DefaultCalendar calendar = DefaultCalendar.INSTANCE;
        temp = temp.resolved();
        Locale defaultLocale = Locale.getDefault();

        // Long date format, bound to the default locale.
        if (!temp.locale.equals(defaultLocale)) {
            temp = new DateStringConverter(temp.printerParser, defaultLocale, temp.decimalStyle, temp.resolverStyle, temp.chronology);
        }
        this.dateFormatter = temp;
    }

    public static void openPhotoDetail(MapFragment fragment, View view, PhotoItem photo) {
        // The selection is written to the view model before the detail transaction is committed.
        fragment.selectPhotoItem(photo);
        Context context = fragment.W();
        TransitionSpec fadeTransition = new TransitionLoader(context).load(2132017152);
        fragment.f().j = fadeTransition;

        View imageView_V_MapFragment = view.findViewById(2131296621);
        FragmentManager fragmentManager_T_Fragment = fragment.p();
        BackStackRecord fragmentManagerTransactionImpl_T_Fragment = new BackStackRecord(fragmentManager_T_Fragment);
        fragmentManagerTransactionImpl_T_Fragment.p = true;
        String transitionName_V_MapFragment = imageView_V_MapFragment.getTransitionName();
        m0_2 sharedElementCallback_T_Fragment = h0_2.a;
        WeakHashMap weakHashMap_T_MapFragment = ViewProperties.viewMap;
        // Register the thumbnail as a shared element of the transaction.
        String transitionName_V = ViewNames.getTransitionName(imageView_V_MapFragment);
        if (transitionName_V == null) {
            throw new IllegalArgumentException("Unique transitionNames are required for all sharedElements");
        } else {
            // The source and target lists are created together and grow in step, so checking one
            // for null covers both.
            if (fragmentManagerTransactionImpl_T_Fragment.n == null) {
                fragmentManagerTransactionImpl_T_Fragment.n = new ArrayList();
                fragmentManagerTransactionImpl_T_Fragment.o = new ArrayList();
            } else if (fragmentManagerTransactionImpl_T_Fragment.o.contains(transitionName_V_MapFragment)) {
                throw new IllegalArgumentException("A shared element with the target name '" + transitionName_V_MapFragment + "' has already been added to the transaction.");
            } else if (fragmentManagerTransactionImpl_T_Fragment.n.contains(transitionName_V)) {
                throw new IllegalArgumentException("A shared element with the source name '" + transitionName_V + "' has already been added to the transaction.");
            }

            fragmentManagerTransactionImpl_T_Fragment.n.add(transitionName_V);
            fragmentManagerTransactionImpl_T_Fragment.o.add(transitionName_V_MapFragment);
            // The detail fragment replaces the container's content under its simple class name as
            // tag.
            fragmentManagerTransactionImpl_T_Fragment.k(2131296583, new PhotoDetailFragment(), PhotoDetailFragment.class.getSimpleName());
            fragmentManagerTransactionImpl_T_Fragment.c();
            fragmentManagerTransactionImpl_T_Fragment.f();
        }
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
                    fragment.f0();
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
        CompatUtils.getStringResources(this.W()).refresh();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        PackageActivity appCompatActivity_T_MapFragment = this.l();
        Objects.requireNonNull(appCompatActivity_T_MapFragment);
        // The view model is obtained through the host activity, which must be non-null here.
        this.viewModel = (Glyph) new PresenterViewModelFactory(appCompatActivity_T_MapFragment).get(Glyph.class);

        SharedPreferences sharedPreferences = PreferenceNames.getPreferences(context);
        // The map type is stored as the grid width and the style as its height, both defaulting to
        // 1; onPause writes the same keys.
        this.setMapSettings(new GridSize(sharedPreferences.getInt("KEY_MAP_TYPE", 1), sharedPreferences.getInt("KEY_MAP_STYLE", 1)));
        this.photoAdapter = new ItemAdapter(this);

        PackageActivity activity_T_MapFragment = this.V();
        // Below API 23 no launcher is registered, and requestMediaPermissions then does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            S_2 contract = new S_2(1);
            ResultCallback callback = new ResultCallback(4, this, activity_T_MapFragment);
            LocationAccumulator registryProvider = new LocationAccumulator(28, this);
            // Registers the permission request now if already created, otherwise once attached.
            if (this.b > 1) {
                throw new IllegalStateException("Fragment " + this
                        + " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).");
            }
            AtomicReference launcherReference = new AtomicReference();
            A_2 preAttachListener = new A_2(this, registryProvider, launcherReference, contract, callback);
            if (this.b >= 0) {
                preAttachListener.a();
            } else {
                this.X.add(preAttachListener);
            }
            this.permissionLauncher = new w_2(launcherReference);
        }
        // Media access is requested on attach only below API 33, without marking it as
        // user-triggered.
        if (!this.hasFullMediaAccess() && Build.VERSION.SDK_INT < 33) {
            this.requestMediaPermissions(false);
        }

        // Converts 16 dp to pixels, for example 32 px at a density of 2.0.
        this.toolbarPadding = TypedValue.applyDimension(1, 16.0F, this.q().getDisplayMetrics());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Context context = layoutInflater.getContext();
        PackageActivity appCompatActivity_T_MapFragment = this.l();
        Objects.requireNonNull(appCompatActivity_T_MapFragment);

        View rootView = layoutInflater.inflate(2131493019, viewGroup, false);
        this.photoList = (RecyclerView) rootView.findViewById(2131296853);
        this.photoList.setAdapter(this.photoAdapter);
        this.mapButton = rootView.findViewById(2131296969);
        this.mapButton.setOnClickListener(new UpdateTask(this, 2));
        this.photoButton = rootView.findViewById(2131296968);
        this.photoButton.setOnClickListener(new UpdateTask(this, 3));
        this.emptyView = rootView.findViewById(2131296674);

        TextView textView = rootView.findViewById(2131296554);

        DataProvider dataProvider_T_PersistenceStore = CompatUtils.getPersistenceStore(context).dataProvider;
        // The live data is created once and reused by every later view of this store.
        if (dataProvider_T_PersistenceStore.liveData == null) {
            dataProvider_T_PersistenceStore.liveData = new B_2(dataProvider_T_PersistenceStore);
        }

        dataProvider_T_PersistenceStore.load();
        B_2 liveData_T_MapFragment = (B_2) dataProvider_T_PersistenceStore.liveData;
        liveData_T_MapFragment.e(this.t(), new ObserverAdapter(4, this, textView));

        this.toolbar = rootView.findViewById(2131297041);
        this.toolbar.setNavigationOnClickListener(new DismissClickListener(appCompatActivity_T_MapFragment, 4));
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
            AlarmHelper.addAlarmMenuItems(submenu_T_Menu);
        }

        this.toolbar.setOnMenuItemClickListener(new MapSetupListener(this));
        this.mapTypeButton = (MaterialButton) rootView.findViewById(2131296714);
        this.mapTypeButton.setOnClickListener(new UpdateTask(this, 0));
        this.photoModeButton = (MaterialButton) rootView.findViewById(2131296710);
        this.photoModeButton.setOnClickListener(new UpdateTask(this, 1));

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

            Uri encodedUri_T_MapFragment = (Uri) this.viewModel.selectedUri.d();
            // Set even when null. A non-null value stays until PhotoLoadCallback loads or clears
            // that photo.
            this.pendingUri.set(encodedUri_T_MapFragment);
            if (encodedUri_T_MapFragment != null) {
                this.f().r = true;
            }
        }

        TransitionSpec fade = new TransitionLoader(this.W()).load(2132017152);
        this.f().j = fade;
        OverlayController overlayController_V_MapFragment = new OverlayController(1, this);
        this.f().o = overlayController_V_MapFragment;
        // Observed only after pendingUri is set, so the observer sees the pending value already in
        // place.
        this.viewModel.selectedUri.e(this.t(), new ValueObserver(4, this));
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        Context context = this.W();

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
        Uri encodedUri_T_MapFragment = (Uri) this.viewModel.selectedUri.d();
        if (encodedUri_T_MapFragment != null) {
            ItemAdapter photoAdapter_T_MapFragment = this.photoAdapter;
            Integer indexOfUri_T_PhotoAdapter = photoAdapter_T_MapFragment.indexOfUri(encodedUri_T_MapFragment);
            // The layout listener is added only when the selected URI is still in the adapter.
            if (indexOfUri_T_PhotoAdapter != null) {
                this.photoList.addOnLayoutChangeListener(
                    new MeshSink(this, indexOfUri_T_PhotoAdapter)
                );
            }
        }
    }

    public final void showPhotoMap(boolean z) {
        this.photoMode = true;
        Context context = this.W();
        // Only ever set to true here, so the photo map is the mode restored on later fresh starts.
        context.getSharedPreferences(PreferenceNames.getPreferencesName(context), 0).edit().putBoolean("photo_map", true).apply();

        // emptyView is looked up with the same id used as the map fragment container below.
        this.photoList.setVisibility(8);
        this.emptyView.setVisibility(0);
        this.photoModeButton.setChecked(true);

        FragmentManager fragmentManager_T_MapFragment = this.m();

        Fragment android_support_v4_app_T_EmptyView = fragmentManager_T_MapFragment.C(2131296674);
        Context context1 = this.W();
        boolean boolean_Z_MapFragment = context1.getSharedPreferences(PreferenceNames.getPreferencesName(context1), 0).getBoolean("prefUseGoogleMaps", false);

        // Replace the map fragment when none exists or it doesn't match the chosen map provider.
        if (android_support_v4_app_T_EmptyView == null ||
            boolean_Z_MapFragment && android_support_v4_app_T_EmptyView instanceof GoogleMapsSettingsFragment ||
            !boolean_Z_MapFragment && android_support_v4_app_T_EmptyView instanceof MapHostFragment) {

            if (boolean_Z_MapFragment) {
                android_support_v4_app_T_EmptyView = new MapHostFragment();
            } else {
                android_support_v4_app_T_EmptyView = new GoogleMapsSettingsFragment();
            }

            BackStackRecord t_MapFragment = new BackStackRecord(fragmentManager_T_MapFragment);
            t_MapFragment.k(2131296674, android_support_v4_app_T_EmptyView, null);
            t_MapFragment.f();
            // Dropped with the old map fragment; selectPhoto and populateMap do nothing while it
            // is null.
            this.clusterManager = null;
        }

        // Only a MapHostFragment is asked for its map; the flag is passed through unchanged.
        if (android_support_v4_app_T_EmptyView instanceof MapHostFragment) {
            ((MapHostFragment) android_support_v4_app_T_EmptyView).requestMap(new AdapterHolder(this, z));
        }
    }

    /**
     * Partial access means the user-selected grant is held while the full image grant is not;
     * always false below API 34.
     */
    public final boolean hasPartialMediaAccess() {
        if (Build.VERSION.SDK_INT >= 34) {
            return PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_IMAGES") != 0 &&
                PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0;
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
            z = PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_IMAGES") == 0 ||
                PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0;
        } else if (Build.VERSION.SDK_INT >= 33) {
            z = PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_IMAGES") == 0;
        } else {
            z = PermissionCompat.check(this.W(), "android.permission.READ_EXTERNAL_STORAGE") == 0;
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
            AlarmHelper.replyWithResource(this.W(), this.mapStyle, this.mapSettings);
        }
    }

    /**
     * Deselects the previous marker and selects the new one, each update under the algorithm's
     * write lock and released in finally.
     */
    public final void selectPhoto(Uri encodedUri) {
        DefaultClusterManager defaultClusterManager_T_MapFragment = this.clusterManager;
        if (defaultClusterManager_T_MapFragment == null) {
            return;
        }

        Uri encodedUri_T_MapFragment = this.selectedUri;
        HashMap objectToMap_T_MapFragment = this.markersByUri;
        MarkerItem markerItem_T_MapFragment;
        LockedAlgorithm threadPriorityBoost_T_DefaultClusterManager;

        if (encodedUri_T_MapFragment != null) {
            markerItem_T_MapFragment = (MarkerItem) objectToMap_T_MapFragment.get(encodedUri_T_MapFragment);
            if (markerItem_T_MapFragment != null) {
                markerItem_T_MapFragment.selected = false;

                threadPriorityBoost_T_DefaultClusterManager = defaultClusterManager_T_MapFragment.lockedAlgorithm;
                ((ReadWriteLock) threadPriorityBoost_T_DefaultClusterManager.lock).writeLock().lock();
                try {
                    threadPriorityBoost_T_DefaultClusterManager.algorithm.updateItem(markerItem_T_MapFragment);
                } finally {
                    threadPriorityBoost_T_DefaultClusterManager.releaseLock();
                }
            }
        }

        // Left null when the URI has no marker, such as a photo without a location.
        this.selectedUri = null;
        markerItem_T_MapFragment = (MarkerItem) objectToMap_T_MapFragment.get(encodedUri);
        if (markerItem_T_MapFragment != null) {
            this.selectedUri = encodedUri;
            markerItem_T_MapFragment.selected = true;

            threadPriorityBoost_T_DefaultClusterManager = defaultClusterManager_T_MapFragment.lockedAlgorithm;
            ((ReadWriteLock) threadPriorityBoost_T_DefaultClusterManager.lock).writeLock().lock();
            try {
                threadPriorityBoost_T_DefaultClusterManager.algorithm.updateItem(markerItem_T_MapFragment);
            } finally {
                threadPriorityBoost_T_DefaultClusterManager.releaseLock();
            }
        }

        // Reclusters even when neither marker changed.
        defaultClusterManager_T_MapFragment.cluster();
    }

    public final void selectPhotoItem(PhotoItem photo_T_PresenterWithViewActions) {
        ItemAdapter photoAdapter = this.photoAdapter;
        Uri encodedUri_T_Photo = photo_T_PresenterWithViewActions.uri;
        ArrayList items = (ArrayList) photoAdapter.items;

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
            Glyph presenterViewModel_T_MapFragment = this.viewModel;
            presenterViewModel_T_MapFragment.selectedIndex.k(index);
            presenterViewModel_T_MapFragment.selectedUri.k(encodedUri_T_Photo);
        }
    }

    /**
     * Rebuilds all markers from the adapter; does nothing without a cluster manager.
     */
    public final void populateMap(MapHandle map) {
        DefaultClusterManager defaultClusterManager_T_MapFragment = this.clusterManager;
        if (defaultClusterManager_T_MapFragment != null) {
            LockedAlgorithm threadPriorityBoost_T_DefaultClusterManager = defaultClusterManager_T_MapFragment.lockedAlgorithm;
            ((ReadWriteLock) threadPriorityBoost_T_DefaultClusterManager.lock).writeLock().lock();

            try {
                threadPriorityBoost_T_DefaultClusterManager.clearItems();
            } finally {
                threadPriorityBoost_T_DefaultClusterManager.releaseLock();
            }

            HashMap objectToMap_T_MapFragment = this.markersByUri;
            objectToMap_T_MapFragment.clear();
            // Cleared with the markers; selectPhoto below restores it from the view model.
            this.selectedUri = null;

            ItemAdapter photoAdapter = this.photoAdapter;
            ArrayList items_T_MapFragment = (ArrayList) photoAdapter.source;
            // Emptiness is tested on source, while markers are built from items.
            if (items_T_MapFragment.size() != 0) {
                BoundsBuilder bounds = new BoundsBuilder();
                boolean hasBounds = false;
                LatLng latLng = null;
                photoAdapter = this.photoAdapter;
                ArrayList items_T_ItemAdapter = (ArrayList) photoAdapter.items;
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
                            threadPriorityBoost_T_DefaultClusterManager = defaultClusterManager_T_MapFragment.lockedAlgorithm;
                            ((ReadWriteLock) threadPriorityBoost_T_DefaultClusterManager.lock).writeLock().lock();

                            try {
                                DefaultAlgorithm algorithm_T_ThreadPriorityBoost =
                                    threadPriorityBoost_T_DefaultClusterManager.algorithm;
                                boolean b = algorithm_T_ThreadPriorityBoost.items.add(markerItem_T_MapFragment);
                                // The cache is trimmed only when add reports a change.
                                if (b) {
                                    algorithm_T_ThreadPriorityBoost.cache.trim(-1);
                                }
                            } finally {
                                threadPriorityBoost_T_DefaultClusterManager.releaseLock();
                            }

                            // A second photo with the same URI replaces the first in this map.
                            objectToMap_T_MapFragment.put(photoItem_T_MapFragment.uri, markerItem_T_MapFragment);
                            hasBounds = true;
                        }
                    }
                }

                Glyph presenterViewModel_T_MapFragment = this.viewModel;
                Uri encodedUri_T_MapFragment = (Uri) presenterViewModel_T_MapFragment.selectedUri.d();
                // Reapplies the selection to the new markers; selectPhoto also reclusters.
                this.selectPhoto(encodedUri_T_MapFragment);
                defaultClusterManager_T_MapFragment = this.clusterManager;
                defaultClusterManager_T_MapFragment.cluster();
                // The camera moves once per fragment: the intent's "initial" point at 16, else the
                // bounds of located photos with 10, else a fixed point at 10. With no photos it is
                // not moved and the flag stays set.
                if (this.initialCameraMove) {
                    Bundle bundle_T_MapFragment = this.V().getIntent().getExtras();
                    if (bundle_T_MapFragment != null) {
                        latLng = (LatLng) bundle_T_MapFragment.getParcelable("initial");
                    }
                    if (latLng != null) {
                        map.moveCamera(com.bumptech.glide.c_2.n(latLng, 16.0F));
                    } else if (hasBounds) {
                        map.moveCamera(com.bumptech.glide.c_2.m(bounds.build(), 10));
                    } else {
                        latLng = new LatLng(34.0928, -118.3287);
                        map.moveCamera(com.bumptech.glide.c_2.n(latLng, 10.0F));
                    }

                    this.initialCameraMove = false;
                }
            }
        }
    }
}
