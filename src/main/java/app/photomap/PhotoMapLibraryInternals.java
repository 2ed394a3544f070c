/*
 * First-commit lines that the mends in this package replaced: inlined library code (Maps SDK
 * binder calls, Glide, AndroidX Fragment internals) and obfuscated names. Kept verbatim for
 * reference; this file is not part of the build.
 */

// ---- app/photomap/FragmentHolder.java (first commit) ----
import pager.PageListener;
// ---- line 6 ----
 * Page listener bound to the gallery fragment. It adds no behaviour beyond keeping that reference.
// ---- line 9 ----
        implements PageListener {

// ---- app/photomap/GalleryFragment.java (first commit) ----
import androidx.lifecycle.B_2;
// ---- line 19 ----
import com.gartetec.sunposition.persistence.PresenterViewModelFactory;
// ---- line 22 ----
import j$.util.Objects;
// ---- line 26 ----
import query.ObservableQuery;
// ---- line 28 ----
import transitions.SceneTransition;
import transitions.SimpleTransition;
import transitions.TransitionLoader;
// ---- line 47 ----
    toolbar.setNavigationOnClickListener(new OptionClickListener(11, this));
// ---- line 57 ----
    SunPositionStore store = CompatUtils.getPersistenceStore(W());
    viewModel = (PagerViewModel) new PresenterViewModelFactory(V()).get(PagerViewModel.class);
// ---- line 62 ----
    ObservableQuery photos = store.photos;
    // The query's LiveData is created once and reused, so every later view observes the same
    // instance.
    if ((B_2) photos.liveData == null) {
      photos.liveData = new B_2(photos);
// ---- line 68 ----
    photos.load();
    ((B_2) photos.liveData).e(t(), new ObserverAdapter(3, this, loaded));
// ---- line 74 ----
    Context context = W();
    SceneTransition enterTransition = new TransitionLoader(context).load(2132017153);
    f().l = enterTransition;
// ---- line 79 ----
    f().n = mapper;
    SceneTransition transition = new SimpleTransition(1, (byte) 0);
    transition.duration = q().getInteger(2131361864);
    f().i = transition;
// ---- line 85 ----
      f().r = true;
// ---- line 95 ----
  public final void H()
// ---- line 97 ----
    G = true;

// ---- app/photomap/HeaderViewHolder.java (first commit) ----
import format.DateStringConverter;
// ---- line 9 ----
import recycler.RecyclerViewHolder;
// ---- line 11 ----
public final class HeaderViewHolder extends RecyclerViewHolder {
// ---- line 13 ----
    public final DateStringConverter item;
// ---- line 15 ----
    public HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, DateStringConverter item) {

// ---- app/photomap/ItemClickListener.java (first commit) ----
import overlay.OverlayRenderer;
// ---- line 14 ----
    public final ItemAdapter fragment;
// ---- line 17 ----
    public ItemClickListener(ItemAdapter itemAdapter, PhotoItem photoItem, int kind) {
// ---- line 29 ----
                ItemAdapter adapter = this.fragment;
                OverlayRenderer selection = adapter.selection;
// ---- line 32 ----
                if (!selection.handleClick(photo.uri)) {
// ---- line 34 ----
                    MapFragment.openPhotoDetail((MapFragment) adapter.fragment, view, photo);
// ---- line 39 ----
                MapFragment.openPhotoDetail((MapFragment) this.fragment.fragment, view, this.place);

// ---- app/photomap/LoadListener.java (first commit) ----
import deferred.DelayedRunnable;
// ---- line 8 ----
import loading.ResourceCallback;
// ---- line 10 ----
import mapmodel.MapMarker;
// ---- line 14 ----
        implements ResourceCallback {
// ---- line 31 ----
    public final void onResourceReady(Object resource) {
// ---- line 35 ----
                ((PhotoFragment) this.target).y.f0();
// ---- line 40 ----
                MapMarker marker = (MapMarker) this.target;
// ---- line 44 ----
                    new Handler().post(new DelayedRunnable(27, marker));
// ---- line 52 ----
    public final void onLoadFailed() {
// ---- line 55 ----
                ((PhotoFragment) target).y.f0();

// ---- app/photomap/MapClickListener.java (first commit) ----
                Context context = fragment.W();
                context.getSharedPreferences(PreferenceNames.defaultFileName(context), 0).edit().putBoolean("photo_map", false).apply();

// ---- app/photomap/MapFragment.java (first commit) ----
import androidx.fragment.app.A_2;
import androidx.fragment.app.BackStackRecord;
// ---- line 25 ----
import androidx.fragment.app.S_2;
import androidx.fragment.app.h0_2;
import androidx.fragment.app.m0_2;
import androidx.fragment.app.w_2;
import androidx.lifecycle.B_2;
// ---- line 32 ----
import app.activity.PackageActivity;
// ---- line 34 ----
import app.algo.DefaultAlgorithm;
import app.algo.LockedAlgorithm;
import app.chronology.DefaultCalendar;
import app.clustering.DefaultClusterManager;
import app.compat.PermissionCompat;
import app.data.DataProvider;
import app.eventedit.DismissClickListener;
// ---- line 43 ----
import app.geo.BoundsBuilder;
import app.location.LocationAccumulator;
// ---- line 46 ----
import app.map.MapHostFragment;
import app.maps.MapHandle;
// ---- line 49 ----
import app.preference.PreferenceNames;
import app.result.ResultLauncher;
// ---- line 54 ----
import app.timeformat.DateFormatBuilder;
import app.timeformat.DateStringConverter;
import app.timeformat.DateStyle;
import app.timeformat.LocalizedDateElement;
import app.transition.TransitionLoader;
import app.transition.TransitionSpec;
import app.viewcompat.ViewNames;
import app.viewcompat.ViewProperties;
import app.work.ResultCallback;
// ---- line 69 ----
import com.gartetec.sunposition.persistence.PresenterViewModelFactory;
// ---- line 71 ----
import j$.util.Objects;
// ---- line 79 ----
import java.util.concurrent.locks.ReadWriteLock;
// ---- line 82 ----
    public ItemAdapter photoAdapter;
// ---- line 92 ----
    public float toolbarPadding;
// ---- line 100 ----
    public DefaultClusterManager clusterManager;
// ---- line 112 ----
    public MapHandle mapStyle;
// ---- line 114 ----
    public final DateStringConverter dateFormatter;
// ---- line 118 ----
    public Glyph viewModel;
// ---- line 122 ----
    public ResultLauncher permissionLauncher;
// ---- line 125 ----
        DateStringConverter defaultFormatter = DateStringConverter.DEFAULT;
        DateFormatBuilder builder = new DateFormatBuilder();
        builder.append(new LocalizedDateElement(0, DateStyle.LONG));
        DateStringConverter temp = builder.build();
        DefaultCalendar calendar = DefaultCalendar.INSTANCE;
        temp = temp.resolved();
        Locale defaultLocale = Locale.getDefault();
// ---- line 134 ----
        if (!temp.locale.equals(defaultLocale)) {
            temp = new DateStringConverter(temp.printerParser, defaultLocale, temp.decimalStyle, temp.resolverStyle, temp.chronology);
// ---- line 143 ----
        Context context = fragment.W();
        TransitionSpec fadeTransition = new TransitionLoader(context).load(2132017152);
        fragment.f().j = fadeTransition;
// ---- line 148 ----
        FragmentManager fragmentManager_T_Fragment = fragment.p();
        BackStackRecord fragmentManagerTransactionImpl_T_Fragment = new BackStackRecord(fragmentManager_T_Fragment);
        fragmentManagerTransactionImpl_T_Fragment.p = true;
        String transitionName_V_MapFragment = imageView_V_MapFragment.getTransitionName();
        m0_2 sharedElementCallback_T_Fragment = h0_2.a;
        WeakHashMap weakHashMap_T_MapFragment = ViewProperties.viewMap;
// ---- line 155 ----
        String transitionName_V = ViewNames.getTransitionName(imageView_V_MapFragment);
        if (transitionName_V == null) {
            throw new IllegalArgumentException("Unique transitionNames are required for all sharedElements");
// ---- line 159 ----
            // The source and target lists are created together and grow in step, so checking one
            // for null covers both.
            if (fragmentManagerTransactionImpl_T_Fragment.n == null) {
                fragmentManagerTransactionImpl_T_Fragment.n = new ArrayList();
                fragmentManagerTransactionImpl_T_Fragment.o = new ArrayList();
            } else if (fragmentManagerTransactionImpl_T_Fragment.o.contains(transitionName_V_MapFragment)) {
                throw new IllegalArgumentException("A shared element with the target name '" + transitionName_V_MapFragment + "' has already been added to the transaction.");
            } else if (fragmentManagerTransactionImpl_T_Fragment.n.contains(transitionName_V)) {
                throw new IllegalArgumentException("A shared element with the source name '" + transitionName_V + "' has already been added to the transaction.");
// ---- line 170 ----
            fragmentManagerTransactionImpl_T_Fragment.n.add(transitionName_V);
            fragmentManagerTransactionImpl_T_Fragment.o.add(transitionName_V_MapFragment);
// ---- line 174 ----
            fragmentManagerTransactionImpl_T_Fragment.k(2131296583, new PhotoDetailFragment(), PhotoDetailFragment.class.getSimpleName());
            fragmentManagerTransactionImpl_T_Fragment.c();
            fragmentManagerTransactionImpl_T_Fragment.f();
// ---- line 197 ----
                    fragment.f0();
// ---- line 223 ----
        CompatUtils.getStringResources(this.W()).refresh();
// ---- line 229 ----
        PackageActivity appCompatActivity_T_MapFragment = this.l();
// ---- line 232 ----
        this.viewModel = (Glyph) new PresenterViewModelFactory(appCompatActivity_T_MapFragment).get(Glyph.class);
// ---- line 238 ----
        this.photoAdapter = new ItemAdapter(this);
// ---- line 240 ----
        PackageActivity activity_T_MapFragment = this.V();
// ---- line 243 ----
            S_2 contract = new S_2(1);
            ResultCallback callback = new ResultCallback(4, this, activity_T_MapFragment);
            LocationAccumulator registryProvider = new LocationAccumulator(28, this);
            // Registers the permission request now if already created, otherwise once attached.
            if (this.b > 1) {
                throw new IllegalStateException("Fragment " + this
                        + " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).");
// ---- line 251 ----
            AtomicReference launcherReference = new AtomicReference();
            A_2 preAttachListener = new A_2(this, registryProvider, launcherReference, contract, callback);
            if (this.b >= 0) {
                preAttachListener.a();
// ---- line 256 ----
                this.X.add(preAttachListener);
// ---- line 258 ----
            this.permissionLauncher = new w_2(launcherReference);
// ---- line 267 ----
        this.toolbarPadding = TypedValue.applyDimension(1, 16.0F, this.q().getDisplayMetrics());
// ---- line 273 ----
        PackageActivity appCompatActivity_T_MapFragment = this.l();
// ---- line 280 ----
        this.mapButton.setOnClickListener(new UpdateTask(this, 2));
// ---- line 282 ----
        this.photoButton.setOnClickListener(new UpdateTask(this, 3));
// ---- line 287 ----
        DataProvider dataProvider_T_PersistenceStore = CompatUtils.getPersistenceStore(context).dataProvider;
        // The live data is created once and reused by every later view of this store.
        if (dataProvider_T_PersistenceStore.liveData == null) {
            dataProvider_T_PersistenceStore.liveData = new B_2(dataProvider_T_PersistenceStore);
// ---- line 294 ----
        B_2 liveData_T_MapFragment = (B_2) dataProvider_T_PersistenceStore.liveData;
        liveData_T_MapFragment.e(this.t(), new ObserverAdapter(4, this, textView));
// ---- line 298 ----
        this.toolbar.setNavigationOnClickListener(new DismissClickListener(appCompatActivity_T_MapFragment, 4));
// ---- line 315 ----
        this.toolbar.setOnMenuItemClickListener(new MapSetupListener(this));
// ---- line 317 ----
        this.mapTypeButton.setOnClickListener(new UpdateTask(this, 0));
// ---- line 319 ----
        this.photoModeButton.setOnClickListener(new UpdateTask(this, 1));
// ---- line 336 ----
            Uri encodedUri_T_MapFragment = (Uri) this.viewModel.selectedUri.d();
// ---- line 341 ----
                this.f().r = true;
// ---- line 345 ----
        TransitionSpec fade = new TransitionLoader(this.W()).load(2132017152);
        this.f().j = fade;
        OverlayController overlayController_V_MapFragment = new OverlayController(1, this);
        this.f().o = overlayController_V_MapFragment;
// ---- line 351 ----
        this.viewModel.selectedUri.e(this.t(), new ValueObserver(4, this));
// ---- line 358 ----
        Context context = this.W();
// ---- line 396 ----
        Uri encodedUri_T_MapFragment = (Uri) this.viewModel.selectedUri.d();
// ---- line 398 ----
            ItemAdapter photoAdapter_T_MapFragment = this.photoAdapter;
            Integer indexOfUri_T_PhotoAdapter = photoAdapter_T_MapFragment.indexOfUri(encodedUri_T_MapFragment);
// ---- line 403 ----
                    new MeshSink(this, indexOfUri_T_PhotoAdapter)
// ---- line 411 ----
        Context context = this.W();
// ---- line 420 ----
        FragmentManager fragmentManager_T_MapFragment = this.m();
// ---- line 422 ----
        Fragment android_support_v4_app_T_EmptyView = fragmentManager_T_MapFragment.C(2131296674);
        Context context1 = this.W();
// ---- line 429 ----
            !boolean_Z_MapFragment && android_support_v4_app_T_EmptyView instanceof MapHostFragment) {
// ---- line 432 ----
                android_support_v4_app_T_EmptyView = new MapHostFragment();
// ---- line 437 ----
            BackStackRecord t_MapFragment = new BackStackRecord(fragmentManager_T_MapFragment);
            t_MapFragment.k(2131296674, android_support_v4_app_T_EmptyView, null);
            t_MapFragment.f();
// ---- line 445 ----
        // Only a MapHostFragment is asked for its map; the flag is passed through unchanged.
        if (android_support_v4_app_T_EmptyView instanceof MapHostFragment) {
            ((MapHostFragment) android_support_v4_app_T_EmptyView).requestMap(new AdapterHolder(this, z));
// ---- line 457 ----
            return PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_IMAGES") != 0 &&
                PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0;
// ---- line 470 ----
            z = PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_IMAGES") == 0 ||
                PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0;
// ---- line 473 ----
            z = PermissionCompat.check(this.W(), "android.permission.READ_MEDIA_IMAGES") == 0;
// ---- line 475 ----
            z = PermissionCompat.check(this.W(), "android.permission.READ_EXTERNAL_STORAGE") == 0;
// ---- line 508 ----
            AlarmHelper.applyMapStyle(this.W(), this.mapStyle, this.mapSettings);
// ---- line 513 ----
     * Deselects the previous marker and selects the new one, each update under the algorithm's
     * write lock and released in finally.
// ---- line 517 ----
        DefaultClusterManager defaultClusterManager_T_MapFragment = this.clusterManager;
// ---- line 525 ----
        LockedAlgorithm threadPriorityBoost_T_DefaultClusterManager;
// ---- line 532 ----
                threadPriorityBoost_T_DefaultClusterManager = defaultClusterManager_T_MapFragment.lockedAlgorithm;
                ((ReadWriteLock) threadPriorityBoost_T_DefaultClusterManager.lock).writeLock().lock();
// ---- line 535 ----
                    threadPriorityBoost_T_DefaultClusterManager.algorithm.updateItem(markerItem_T_MapFragment);
// ---- line 537 ----
                    threadPriorityBoost_T_DefaultClusterManager.releaseLock();
// ---- line 549 ----
            threadPriorityBoost_T_DefaultClusterManager = defaultClusterManager_T_MapFragment.lockedAlgorithm;
            ((ReadWriteLock) threadPriorityBoost_T_DefaultClusterManager.lock).writeLock().lock();
// ---- line 552 ----
                threadPriorityBoost_T_DefaultClusterManager.algorithm.updateItem(markerItem_T_MapFragment);
// ---- line 554 ----
                threadPriorityBoost_T_DefaultClusterManager.releaseLock();
// ---- line 563 ----
        ItemAdapter photoAdapter = this.photoAdapter;
// ---- line 565 ----
        ArrayList items = (ArrayList) photoAdapter.items;
// ---- line 580 ----
            Glyph presenterViewModel_T_MapFragment = this.viewModel;
            presenterViewModel_T_MapFragment.selectedIndex.k(index);
            presenterViewModel_T_MapFragment.selectedUri.k(encodedUri_T_Photo);
// ---- line 589 ----
    public final void populateMap(MapHandle map) {
        DefaultClusterManager defaultClusterManager_T_MapFragment = this.clusterManager;
// ---- line 592 ----
            LockedAlgorithm threadPriorityBoost_T_DefaultClusterManager = defaultClusterManager_T_MapFragment.lockedAlgorithm;
            ((ReadWriteLock) threadPriorityBoost_T_DefaultClusterManager.lock).writeLock().lock();
// ---- line 596 ----
                threadPriorityBoost_T_DefaultClusterManager.clearItems();
// ---- line 598 ----
                threadPriorityBoost_T_DefaultClusterManager.releaseLock();
// ---- line 606 ----
            ItemAdapter photoAdapter = this.photoAdapter;
// ---- line 610 ----
                BoundsBuilder bounds = new BoundsBuilder();
// ---- line 614 ----
                ArrayList items_T_ItemAdapter = (ArrayList) photoAdapter.items;
// ---- line 629 ----
                            threadPriorityBoost_T_DefaultClusterManager = defaultClusterManager_T_MapFragment.lockedAlgorithm;
                            ((ReadWriteLock) threadPriorityBoost_T_DefaultClusterManager.lock).writeLock().lock();
// ---- line 633 ----
                                DefaultAlgorithm algorithm_T_ThreadPriorityBoost =
                                    threadPriorityBoost_T_DefaultClusterManager.algorithm;
                                boolean b = algorithm_T_ThreadPriorityBoost.items.add(markerItem_T_MapFragment);
                                // The cache is trimmed only when add reports a change.
                                if (b) {
                                    algorithm_T_ThreadPriorityBoost.cache.trim(-1);
// ---- line 641 ----
                                threadPriorityBoost_T_DefaultClusterManager.releaseLock();
// ---- line 651 ----
                Glyph presenterViewModel_T_MapFragment = this.viewModel;
                Uri encodedUri_T_MapFragment = (Uri) presenterViewModel_T_MapFragment.selectedUri.d();
// ---- line 661 ----
                    Bundle bundle_T_MapFragment = this.V().getIntent().getExtras();
// ---- line 666 ----
                        map.moveCamera(com.bumptech.glide.c_2.n(latLng, 16.0F));
// ---- line 668 ----
                        map.moveCamera(com.bumptech.glide.c_2.m(bounds.build(), 10));
// ---- line 671 ----
                        map.moveCamera(com.bumptech.glide.c_2.n(latLng, 10.0F));

// ---- app/photomap/MapReadyCallback.java (first commit) ----
import app.map.ListenerStub;
// ---- line 17 ----
import com.bumptech.glide.c_2;
// ---- line 21 ----
import core.MapHandle;
// ---- line 23 ----
import errors.RemoteCallException;
// ---- line 25 ----
import maps.RemoteBinderProxy;
// ---- line 27 ----
import mapmarkers.MarkerGroup;
// ---- line 29 ----
import markers.Binder2;
// ---- line 33 ----
import transitions.ViewInfoAdapter;
// ---- line 48 ----
    public final void onCameraStateChange(MapHandle map) {
// ---- line 51 ----
        map.getUiSettings().disableMapToolbar();
        // 56 dp of top padding converted to pixels, so 112 px at density 2.
        map.setPadding(0, (int) TypedValue.applyDimension(1, 56.0F, fragment.q().getDisplayMetrics()));
// ---- line 58 ----
            fragment.clusterManager = new ClusterController(fragment.W(), map);
// ---- line 60 ----
        SunClusterRenderer renderer = new SunClusterRenderer(fragment, fragment.W(), map, fragment.clusterManager);
// ---- line 62 ----
        // Detach the previous renderer's listeners before installing the new one.
// ---- line 64 ----
        clusterManager.renderer.itemClickListener = null;
        clusterManager.clusterMarkers.clear();
        clusterManager.markers.clear();
        ClusterController previousController = clusterManager.renderer.clusterController;
        MarkerGroup markers = previousController.markers;
        markers.dragListener = null;
        markers.clickListener = null;
        markers.longClickListener = null;
        MarkerGroup clusterMarkers = previousController.clusterMarkers;
        clusterMarkers.dragListener = null;
        clusterMarkers.clickListener = null;
        clusterMarkers.longClickListener = null;
        // The new renderer is installed and added before the stored listeners are copied onto it,
        // and only then are items reclustered.
        clusterManager.renderer = renderer;
        renderer.onAdd();
        ClusterRendererBase installed = clusterManager.renderer;
        installed.itemClickListener = clusterManager.itemClickListener;
        installed.infoWindowClickListener = clusterManager.infoWindowClickListener;
        clusterManager.cluster();
// ---- line 85 ----
        View view = LayoutInflater.from(fragment.W()).inflate(2131492967, null);
        ClusterController listenerOwner = fragment.clusterManager;
        listenerOwner.markers.infoWindowAdapter = new ViewInfoAdapter(view);
        MenuItemClickListener itemListener = new MenuItemClickListener(fragment);
        listenerOwner.itemClickListener = itemListener;
        ClusterRendererBase activeRenderer = listenerOwner.renderer;
        activeRenderer.itemClickListener = itemListener;
        MenuItemClickListener infoListener = new MenuItemClickListener(fragment);
        listenerOwner.infoWindowClickListener = infoListener;
        activeRenderer.infoWindowClickListener = infoListener;
        // Camera idle updates the renderer's zoom, which decides whether items cluster.
        map.setOnCameraIdleListener(renderer);
// ---- line 98 ----
        ClusterController clickTarget = fragment.clusterManager;
        RemoteProxy delegate = (RemoteBinderProxy) map.delegate;
        // Both branches send one one-way call with code 99 and differ only in the binder written.
        // A RemoteException becomes unchecked.
// ---- line 103 ----
            if (clickTarget == null) {
                Parcel parcel = delegate.newRequestParcel();
                Binder2.writeBinder(parcel, null);
                delegate.transactOneWay(parcel, 99);
// ---- line 108 ----
                ListenerStub stub = new ListenerStub(clickTarget);
                Parcel parcel = delegate.newRequestParcel();
                Binder2.writeBinder(parcel, stub);
                delegate.transactOneWay(parcel, 99);
// ---- line 113 ----
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
// ---- line 117 ----
        Uri uri = (Uri) fragment.viewModel.pendingEvent.d();
// ---- line 119 ----
        // centerOnPhoto is cleared only in that case.
// ---- line 121 ----
            PhotoItem photo = fragment.photoAdapter.findByUri(uri);
// ---- line 125 ----
                    map.moveCamera(c_2.n(new LatLng(location.latitude, location.longitude), 16.0F));
                    fragment.centerOnPhoto = false;

// ---- app/photomap/MenuItemClickListener.java (first commit) ----
import menu.MenuItemListener;
// ---- line 10 ----
public final class MenuItemClickListener implements MenuItemListener {
// ---- line 18 ----
     * Consumes only item 2131296677 when a grid size maps from it. Everything else returns false.
// ---- line 23 ----
        if (item.getItemId() == 2131296677) {

// ---- app/photomap/PagerViewModel.java (first commit) ----
import androidx.lifecycle.C_2;
// ---- line 11 ----
    public final C_2 currentPage = new C_2(Integer.valueOf(0));
    public final C_2 pendingEvent = new C_2();

// ---- app/photomap/PhotoFragment.java (first commit) ----
import androidx.lifecycle.u_2;
// ---- line 16 ----
import com.bumptech.glide.b_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.manager.k_2;
import com.bumptech.glide.manager.m_2;
// ---- line 21 ----
import util.CharTable;
import util.Checks;
// ---- line 31 ----
        Uri imageUri = (Uri) h_2.getParcelable("imageUri");
// ---- line 36 ----
        Checks.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
                context);
        m_2 retriever = b_2.a(context).f;
        Checks.checkNotNull("You cannot start a load on a fragment before it is attached or after it is destroyed", n());
        char[] chars = CharTable.chars;
        l_2 requestManager;
        // Off the main thread, the load is tied to the application context rather than to this
        // fragment's lifecycle.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            requestManager = retriever.b(n().getApplicationContext());
// ---- line 47 ----
            if (l() != null) {
                retriever.b.a(l());
// ---- line 50 ----
            FragmentManager fragmentManager = m();
            Context fragmentContext = n();
            b_2 glide = b_2.a(fragmentContext.getApplicationContext());
            k_2 lifecycleRetriever = retriever.c;
            u_2 lifecycle = R;
            View fragmentView;
            boolean visible;
            // visible requires w() true, x() false, and a view that is attached to a window and
            // has visibility 0 (VISIBLE).
            if (w() && !x() && (fragmentView = I_3) != null && fragmentView.getWindowToken() != null && I_3.getVisibility() == 0) {
                visible = true;
// ---- line 62 ----
                visible = false;
// ---- line 64 ----
            requestManager = lifecycleRetriever.a(fragmentContext, glide, lifecycle, fragmentManager, visible);
// ---- line 68 ----
        requestManager.m(imageUri).A(new LoadListener(0, this)).z((ImageView) view.findViewById(2131296514));

// ---- app/photomap/PhotoLoadCallback.java (first commit) ----
import app.imageload.LoadListener;
// ---- line 10 ----
 * Both a finished and a cleared load release the pending URI, so a cancelled load never leaves
// ---- line 13 ----
public final class PhotoLoadCallback implements LoadListener {
// ---- line 24 ----
    public final void onResourceReady(Object obj) {
        Drawable drawable = (Drawable) obj;
// ---- line 30 ----
    public final void onLoadCleared() {

// ---- app/photomap/PhotoPagerAdapter.java (first commit) ----
import androidx.fragment.app.a_2;

// ---- app/photomap/PhotoViewHolder.java (first commit) ----
import app.recycler.RecyclerViewHolder;
import app.util.SelectionState;
// ---- line 15 ----
public final class PhotoViewHolder extends RecyclerViewHolder {
    public final SelectionState selectionState;
// ---- line 34 ----
        this.selectionState = new SelectionState();

// ---- app/photomap/SavedLatLng.java (first commit) ----
import time.EventDate;
// ---- line 12 ----
    public final EventDate time;
// ---- line 15 ----
     * The coordinate values are copied, while time is kept by reference.
// ---- line 17 ----
    public SavedLatLng(Coordinate coord, EventDate time) {

// ---- app/photomap/ScrollToSelectedListener.java (first commit) ----
import recycler.ItemLayoutManager;
// ---- line 7 ----
import scrolling.ScrollRunnable;
// ---- line 24 ----
        ItemLayoutManager layoutManager = fragment.photoList.getLayoutManager();
// ---- line 29 ----
        if (itemView != null && layoutManager.horizontalBounds.isFullyVisible(itemView) && layoutManager.verticalBounds.isFullyVisible(itemView)) {
// ---- line 33 ----
        fragment.photoList.post(new ScrollRunnable(18, layoutManager, position));

// ---- app/photomap/SharedElementMapper.java (first commit) ----
import collection.IndexedMap;
// ---- line 12 ----
import com.bumptech.glide.c_2;
// ---- line 16 ----
import core.MapHandle;
// ---- line 20 ----
import recycler.RecyclerViewHolder;
// ---- line 22 ----
public final class SharedElementMapper {
// ---- line 35 ----
    public final void mapSharedElements(ArrayList names, IndexedMap sharedElements) {
// ---- line 42 ----
                    Integer page = (Integer) gallery.viewModel.currentPage.d();
// ---- line 45 ----
                    View view = gallery.adapter.instantiateItem(gallery.pager, page != null ? page.intValue() : 0).I_3;
// ---- line 54 ----
                Uri uri = (Uri) mapFragment.viewModel.pendingEvent.d();
// ---- line 56 ----
                    PhotoItem photo = mapFragment.photoAdapter.findByUri(uri);
// ---- line 61 ----
                            MapHandle map = mapFragment.mapStyle;
// ---- line 65 ----
                                    map.moveCamera(c_2.n(new LatLng(location.latitude, location.longitude), 16.0F));
// ---- line 72 ----
                            Integer index = mapFragment.photoAdapter.indexOfUri(uri);
// ---- line 74 ----
                                RecyclerViewHolder holder = mapFragment.photoList.findViewHolderAt(index);

// ---- app/photomap/SunClusterRenderer.java (first commit) ----
import android.os.RemoteException;
// ---- line 10 ----
import app.map.CameraIdleListener;
import app.work.IconFactory;
// ---- line 18 ----
import core.MapHandle;
// ---- line 20 ----
import errors.RemoteCallException;
// ---- line 22 ----
import mapmodel.MapMarker;
import mapmodel.MarkerIcon;
import mapmodel.MarkerSettings;
// ---- line 26 ----
import markers.Binder2;
import markers.MarkerDelegate;
import markers.MarkerDelegateProxy;
// ---- line 32 ----
import res.ResourceCache;
// ---- line 34 ----
import wrapping.ObjectWrapper;
// ---- line 36 ----
public final class SunClusterRenderer extends ClusterRendererBase implements CameraIdleListener {
// ---- line 42 ----
    public final MapHandle map;
// ---- line 44 ----
    public SunClusterRenderer(MapFragment mapFragment, Context context, MapHandle map, ClusterController clusterManager) {
// ---- line 46 ----
        Resources resources = mapFragment.q();
        ThreadLocal typedValues = ResourceCache.typedValues;
// ---- line 49 ----
        this.iconSunSelected = MapFragment.drawableToBitmap(mapFragment.q().getDrawable(2131231028, null));
        this.iconMoon = MapFragment.drawableToBitmap(mapFragment.q().getDrawable(2131231026, null));
        this.iconMoonSelected = MapFragment.drawableToBitmap(mapFragment.q().getDrawable(2131231027, null));
// ---- line 66 ----
    public final void onBeforeItemRendered(MarkerItem markerItem, MarkerSettings settings) {
// ---- line 71 ----
        settings.icon = iconFor(markerItem);
        settings.rotation = rotation;
// ---- line 74 ----
        settings.anchorU = 0.5F;
        settings.anchorV = 0.5F;
        settings.infoWindowAnchorU = 0.5F;
        settings.infoWindowAnchorV = 0.5F;
        settings.title = photoItem.title;
// ---- line 82 ----
    public final void onItemRendered(MarkerItem markerItem, MapMarker marker) {
// ---- line 85 ----
            MarkerDelegate delegate = marker.delegate;
            ObjectWrapper wrapper = new ObjectWrapper(photoItem);
            RemoteProxy proxy = (MarkerDelegateProxy) delegate;
            Parcel parcel = proxy.newRequestParcel();
            Binder2.writeBinder(parcel, wrapper);
            // Attaches the photo item to the marker through a one-way remote call, and a
            // RemoteException becomes unchecked.
            proxy.transactOneWay(parcel, 29);
        } catch (RemoteException remoteException) {
            throw new RemoteCallException(remoteException);
// ---- line 99 ----
    public final void onItemUpdated(MarkerItem markerItem, MapMarker marker) {
// ---- line 114 ----
    public final MarkerIcon iconFor(MarkerItem markerItem) {
// ---- line 117 ----
                return IconFactory.fromBitmap(iconMoonSelected);
// ---- line 119 ----
            return IconFactory.fromBitmap(iconSunSelected);
// ---- line 122 ----
            return IconFactory.fromBitmap(iconMoon);
// ---- line 124 ----
        return IconFactory.fromBitmap(iconSun);

