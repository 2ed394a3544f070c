// Left out of the build (see README). The first commit's lines that HostActivity.java no longer holds:
// decompiled library code it inlined and the obfuscated library calls that were replaced by the
// real library API, kept verbatim in their original order.
class HostActivityLibraryInternals {
// first commit HostActivity.java lines 3-11
import B0.h0_2;
import B0.m0_2;

import Q.O_2;
import Q.s0_2;
import Q.t0_2;
import Q.u0_2;
import Q.w0_2;
import Q.x0_2;
// first commit HostActivity.java lines 43-47
import androidx.fragment.app.E_2;
import androidx.fragment.app.Y_2;
import androidx.lifecycle.H_2;

import camera.CameraFragment;
// first commit HostActivity.java lines 49-49
import chart.ChartHost;
// first commit HostActivity.java lines 64-64
import com.gartetec.sunposition.persistence.PresenterViewModelFactory;
// first commit HostActivity.java lines 70-71
import current.SunPositionFragment;
import current.SunPositionHost;
// first commit HostActivity.java lines 75-77
import sunposition.ui.EventListState;
import g.N_2;
import g.T_2;
// first commit HostActivity.java lines 80-80
import map.GoogleMapFragment;
// first commit HostActivity.java lines 83-84
import map.SettingsListener;
import permissions.ResultHandler;
// first commit HostActivity.java lines 94-94
import startup.TimeZoneData;
// first commit HostActivity.java lines 99-99
import theme.ThemeHelper;
// first commit HostActivity.java lines 102-102
import java.util.WeakHashMap;
// first commit HostActivity.java lines 110-110
public abstract class HostActivity extends g.m_2 implements SunPositionHost, GoogleMapsToggleListener, SettingsListener, ChartHost, LocationResultListener, CompassDataListener, ResultHandler {
// first commit HostActivity.java lines 122-124
    public B.o_2 defaultConstraints;
    public B.o_2 fullscreenConstraints;
    public B.o_2 panelConstraints;
// first commit HostActivity.java lines 126-126
    public g.a_2 drawerToggle;
// first commit HostActivity.java lines 159-159
        Y_2 fm = s();
// first commit HostActivity.java lines 161-161
        fm.q.add(backStackListener);
// first commit HostActivity.java lines 173-173
            i4.c_2.I(activity, activity.getString(R.string.permission_reason_location), 8001, PERMISSIONS);
// first commit HostActivity.java lines 181-182
        return i4.c_2.s(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || i4.c_2.s(context, Manifest.permission.ACCESS_COARSE_LOCATION);
// first commit HostActivity.java lines 192-195
        Y_2 fm = s();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
        transaction.k(R.id.main_content, currentFragment, null);
        transaction.f();
// first commit HostActivity.java lines 209-209
                hostFragment.update(location, presenter1);
// first commit HostActivity.java lines 213-213
            presenter1.refreshView();
// first commit HostActivity.java lines 218-218
        SharedPreferences preferences = getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE);
// first commit HostActivity.java lines 230-230
        boolean useGoogleMaps = PreferenceNames.preferences(this).getBoolean("prefUseGoogleMaps", false);
// first commit HostActivity.java lines 235-235
            fragment = new GoogleMapFragment();
// first commit HostActivity.java lines 255-255
            if (!i4.c_2.s(this, Manifest.permission.CAMERA)) {
// first commit HostActivity.java lines 257-257
                i4.c_2.I(this, getString(R.string.permission_reason_camera), 8002, PERMISSIONS);
// first commit HostActivity.java lines 262-262
            showFragment(new CameraFragment(), itemId);
// first commit HostActivity.java lines 332-332
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE);
// first commit HostActivity.java lines 339-339
        K2.l_2.f(titleView, R.string.message_no_location_set, 0).g();
// first commit HostActivity.java lines 365-365
    public final void applyFragmentLayout(E_2 fragment) {
// first commit HostActivity.java lines 368-368
        int backgroundColor = F.i_2.b(this, R.color.panel_background);
// first commit HostActivity.java lines 372-372
        if (fragment instanceof CameraFragment) {
// first commit HostActivity.java lines 374-376
            if (contentLayoutParams != null && contentLayoutParams instanceof D.e) {
                D.e coordinatorLayoutParams = (D.e) contentLayoutParams;
                coordinatorLayoutParams.b(null);
// first commit HostActivity.java lines 388-389
            if (contentLayoutParams != null && contentLayoutParams instanceof D.e) {
                D.e coordinatorLayoutParams = (D.e) contentLayoutParams;
// first commit HostActivity.java lines 391-391
                coordinatorLayoutParams.b(new AppBarLayout.ScrollingViewBehavior());
// first commit HostActivity.java lines 416-417
            w2.b_2 builder = new w2.b_2(this);
            builder.o(R.string.notice_title);
// first commit HostActivity.java lines 420-422
            ((g.g_2) builder.c).f = message;
            builder.m(android.R.string.ok, null);
            builder.j();
// first commit HostActivity.java lines 427-429
        j4.t_2 model = activity.model;
        j4.e currentDate = model.h.h;
        String dateText = i4.c_2.a.a.a(currentDate);
// first commit HostActivity.java lines 434-434
        timezoneView.setText(activity.timeZoneDescriber.describe(activity.model));
// first commit HostActivity.java lines 440-441
            if (epochDay != slider.epochDay) {
                slider.epochDay = epochDay;
// first commit HostActivity.java lines 448-450
            H_2 events = slider1.events;
            if (events == null) {
                slider1.events = new H_2(activity);
// first commit HostActivity.java lines 452-452
                events.B(activity);
// first commit HostActivity.java lines 454-456
            // Reads the second entry of the event list, so the list must hold at least two
            // entries.
            slider1.offset = ((EventListState[]) slider1.events.c)[1].time - TimeSlider.baseOffset;
// first commit HostActivity.java lines 460-461
        j4.g_2 currentTime = model.h.i;
        timeView.setText(i4.c_2.a.k.a(currentTime));
// first commit HostActivity.java lines 465-465
    public final void onResult(com.bumptech.glide.manager.u_2 result) {
// first commit HostActivity.java lines 468-469
        if (result.c) {
            presenter.setLocationManually((Coordinate) result.d, (String) result.e, null);
// first commit HostActivity.java lines 515-515
                            SunEventType sunEventType = SunEventType.findByValue(result.event.type);
// first commit HostActivity.java lines 519-519
                                        result.event.time, sunEventType.calcType);
// first commit HostActivity.java lines 549-549
                            j4.e date = result.date;
// first commit HostActivity.java lines 567-567
        ThemeHelper.apply(this, false);
// first commit HostActivity.java lines 570-595
        int lightScrim = androidx.activity.n_2.a;
        A3.l_2 detectDarkMode = androidx.activity.G_2.c;
        androidx.activity.H_2 statusBarStyle = new androidx.activity.H_2(0, 0, detectDarkMode);
        int navigationLightScrim = androidx.activity.n_2.a;
        int navigationDarkScrim = androidx.activity.n_2.b;
        androidx.activity.H_2 navigationBarStyle = new androidx.activity.H_2(navigationLightScrim, navigationDarkScrim, detectDarkMode);
        View decorView = getWindow().getDecorView();
        Resources resources = decorView.getResources();
        boolean statusBarIsDark = (Boolean) detectDarkMode.k(resources);
        Resources resources1 = decorView.getResources();
        boolean navigationBarIsDark = (Boolean) detectDarkMode.k(resources1);
        i4.c_2 edgeToEdge = androidx.activity.n_2.c;
        if (edgeToEdge == null) {
            // Picks the implementation by API level: 30+, 29, 28, 26–27, 23–25, then below 23.
            // Only the last one is stored in the shared field.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 30) {
                edgeToEdge = new androidx.activity.t_2();
            } else if (sdk >= 29) {
                edgeToEdge = new androidx.activity.s_2();
            } else if (sdk >= 28) {
                edgeToEdge = new androidx.activity.r_2();
            } else if (sdk >= 26) {
                edgeToEdge = new androidx.activity.q_2();
            } else if (sdk >= 23) {
                edgeToEdge = new androidx.activity.p_2();
// first commit HostActivity.java lines 597-599
                androidx.activity.o_2 legacyEdgeToEdge = new androidx.activity.o_2();
                edgeToEdge = legacyEdgeToEdge;
                androidx.activity.n_2.c = legacyEdgeToEdge;
// first commit HostActivity.java lines 603-605
        edgeToEdge.T(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark);
        Window window1 = getWindow();
        edgeToEdge.b(window1);
// first commit HostActivity.java lines 610-621
        I2.e keyboardController = new I2.e(decorView1);
        int sdkInt = Build.VERSION.SDK_INT;
        i4.c_2 insetsController;
        // Picks by API level: 35+, 30–34, 26–29, 23–25, then older.
        if (sdkInt >= 35) {
            insetsController = new x0_2(window2, keyboardController);
        } else if (sdkInt >= 30) {
            insetsController = new w0_2(window2, keyboardController);
        } else if (sdkInt >= 26) {
            insetsController = new u0_2(window2, keyboardController);
        } else if (sdkInt >= 23) {
            insetsController = new t0_2(window2, keyboardController);
// first commit HostActivity.java lines 623-623
            insetsController = new s0_2(window2, keyboardController);
// first commit HostActivity.java lines 625-625
        insetsController.L(false);
// first commit HostActivity.java lines 627-627
        insetsController.K(getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE)
// first commit HostActivity.java lines 634-634
            B0.x0_2.n(getWindow());
// first commit HostActivity.java lines 644-649
        g.E_2 delegate = (g.E_2) q();
        if (delegate.k instanceof Activity) {
            delegate.D();
            i4.c_2 oldActionBar = delegate.p;
            if (oldActionBar instanceof T_2) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
// first commit HostActivity.java lines 651-653
            delegate.q = null;
            if (oldActionBar != null) {
                oldActionBar.B();
// first commit HostActivity.java lines 655-663
            delegate.p = null;
            if (toolbar != null) {
                Object host = delegate.k;
                CharSequence title = host instanceof Activity ? ((Activity) host).getTitle() : delegate.r;
                g.z_2 windowCallback = delegate.n_3;
                N_2 toolbarActionBar = new N_2(toolbar, title, windowCallback);
                delegate.p = toolbarActionBar;
                delegate.n_3.c = toolbarActionBar.d;
                toolbar.setBackInvokedCallbackEnabled(true);
// first commit HostActivity.java lines 665-665
                delegate.n_3.c = null;
// first commit HostActivity.java lines 667-667
            delegate.c();
// first commit HostActivity.java lines 695-705
        defaultConstraints = new B.o_2();
        defaultConstraints.d(contentLayout);
        panelConstraints = new B.o_2();
        panelConstraints.c(this, R.layout.slide_up_panels);
        fullscreenConstraints = new B.o_2();
        fullscreenConstraints.c(this, R.layout.slide_up_panels_fullscreen);

        Y_2 fm = s();
        fm.q.add(new BackStackListener(this, 1));

        i4.c_2 actionBar = r();
// first commit HostActivity.java lines 707-708
            actionBar.N(true);
            actionBar.O();
// first commit HostActivity.java lines 712-713
        drawerToggle = new g.a_2(this, drawerLayout);
        drawerLayout.a(drawerToggle);
// first commit HostActivity.java lines 724-725
        WeakHashMap viewTags = O_2.a;
        Q.G_2.n(navDrawer, insetsListener);
// first commit HostActivity.java lines 734-734
        SharedPreferences preferences = getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE);
// first commit HostActivity.java lines 768-768
                    getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE).edit()
// first commit HostActivity.java lines 774-774
        boolean hasFineLocation = i4.c_2.s(this, Manifest.permission.ACCESS_FINE_LOCATION);
// first commit HostActivity.java lines 776-776
        PresenterViewModelFactory factory = new PresenterViewModelFactory();
// first commit HostActivity.java lines 786-787
        TimeZoneData timeZoneData = CompatUtils.loadTimeZoneData(this);
        h0_2 timeoutHolder = new h0_2(8);
// first commit HostActivity.java lines 821-821
            fragment1.update(location, presenter1);
// first commit HostActivity.java lines 825-827
        presenter1.refreshView();

        Y_2 fragmentManager = s();
// first commit HostActivity.java lines 831-831
            if (!handleNavigationItem(getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE)
// first commit HostActivity.java lines 837-837
            E_2 fragment = fragmentManager.C(R.id.main_content);
// first commit HostActivity.java lines 845-845
            } else if (fragment instanceof CameraFragment) {
// first commit HostActivity.java lines 849-849
                if (!i4.c_2.s(this, Manifest.permission.CAMERA)) {
// first commit HostActivity.java lines 853-853
                    i4.c_2.I(this, getString(R.string.permission_reason_camera), 8002, PERMISSIONS);
// first commit HostActivity.java lines 864-864
                    panelConstraints.a(contentLayout);
// first commit HostActivity.java lines 866-866
                    fullscreenConstraints.a(contentLayout);
// first commit HostActivity.java lines 886-886
                    SharedPreferences widgetPreferences = getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE);
// first commit HostActivity.java lines 896-896
                SharedPreferences widgetPreferences = getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE);
// first commit HostActivity.java lines 938-938
        g.a_2 toggle = drawerToggle;
// first commit HostActivity.java lines 942-945
            DrawerLayout drawer = toggle.b;
            int drawerLockMode = drawer.h(Gravity.START);
            View drawerView = drawer.f(Gravity.START);
            if ((drawerView != null && DrawerLayout.p(drawerView))
// first commit HostActivity.java lines 947-947
                drawer.c(Gravity.START);
// first commit HostActivity.java lines 951-954
                View drawerView2 = drawer.f(Gravity.START);
                if (drawerView2 == null) {
                    throw new IllegalArgumentException(
                            "No drawer view found with gravity " + DrawerLayout.k(Gravity.START));
// first commit HostActivity.java lines 956-956
                drawer.q(drawerView2);
// first commit HostActivity.java lines 962-962
                presenter.refresh();
// first commit HostActivity.java lines 973-973
            MapUtils.getInstance();
// first commit HostActivity.java lines 990-990
            MapUtils.getInstance();
// first commit HostActivity.java lines 1002-1002
            MapUtils.getInstance();
// first commit HostActivity.java lines 1032-1032
            m0_2.a(contentLayout, null);
// first commit HostActivity.java lines 1036-1036
                    panelConstraints.a(contentLayout);
// first commit HostActivity.java lines 1038-1038
                    fullscreenConstraints.a(contentLayout);
// first commit HostActivity.java lines 1042-1042
                defaultConstraints.a(contentLayout);
// first commit HostActivity.java lines 1047-1047
        } else {
// first commit HostActivity.java lines 1064-1064
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE);
// first commit HostActivity.java lines 1068-1068
        g.m_2 view = p.view;
// first commit HostActivity.java lines 1074-1074
        p.locationTracker.stop();
// first commit HostActivity.java lines 1083-1085
        editor.putString("savedName", p.place.name);

        editor.putBoolean("useCurrentLocation", p.useCurrentLocation);
// first commit HostActivity.java lines 1094-1101
        g.a_2 toggle = drawerToggle;
        DrawerLayout drawer = toggle.b;
        View drawerView = drawer.f(Gravity.START);
        // The indicator is 1.0 for an open drawer and 0.0 when closed.
        if (drawerView != null && DrawerLayout.n(drawerView)) {
            toggle.d(1.0F);
        } else {
            toggle.d(0.0F);
// first commit HostActivity.java lines 1103-1115
        i.g_2 indicator = toggle.c;
        View drawerView2 = drawer.f(Gravity.START);
        int description = (drawerView2 != null && DrawerLayout.n(drawerView2)) ? toggle.e : toggle.d;
        g.t_2 activityDelegate = toggle.a;
        // The flag is set after the warning, so it is logged at most once per toggle.
        if (!toggle.f) {
            g.E_2 delegate = activityDelegate.c;
            delegate.D();
            i4.c_2 actionBar = delegate.p;
            if (!(actionBar != null && (actionBar.m() & 4) != 0)) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.f = true;
// first commit HostActivity.java lines 1118-1123
        g.E_2 delegate = activityDelegate.c;
        delegate.D();
        i4.c_2 actionBar = delegate.p;
        if (actionBar != null) {
            actionBar.Q(indicator);
            actionBar.P(description);
// first commit HostActivity.java lines 1208-1208
                                = getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE);
// first commit HostActivity.java lines 1260-1260
                    } else {
// first commit HostActivity.java lines 1263-1263
                } else {
// first commit HostActivity.java lines 1289-1289
                androidx.fragment.app.v_2 dialog = (androidx.fragment.app.v_2) s().D(tag);
// first commit HostActivity.java lines 1291-1291
                    dialog.g0();
// first commit HostActivity.java lines 1303-1303
                        alertFragment.k0(s(), "WhatsNewFragment");
// first commit HostActivity.java lines 1317-1317
                        new GoProDialogFragment().k0(activity.s(), "GoProDialogStartupFragment");
// first commit HostActivity.java lines 1326-1326
                        infoFragment.k0(s(), "FirstStartFragment");
// first commit HostActivity.java lines 1333-1333
                    } else {
// first commit HostActivity.java lines 1348-1348
                        rateDialogFragment.k0(s(), "rate_me");
// first commit HostActivity.java lines 1356-1356
                        defaultAlertFragment.k0(s(), "WhatsNewMinorFragment");
// first commit HostActivity.java lines 1371-1371
        i4.c_2.E(requestCode, permissions, grantResults, new PermissionCallbacks(this));
// first commit HostActivity.java lines 1387-1389
        }

        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceNames.preferencesName(this), Activity.MODE_PRIVATE);
// first commit HostActivity.java lines 1391-1397
        // "0" selects the device time zone, and recalculation runs only when the choice changed. A
        // non-numeric value throws NumberFormatException.
        boolean isDeviceZone = Integer.parseInt(sharedPreferences.getString("pref_timezone", "0")) == 0;
        if (isDeviceZone != p.useDeviceZone) {
            p.useDeviceZone = isDeviceZone;
            p.recalculate();
        }
// first commit HostActivity.java lines 1400-1404
        p1.loadPreferences();
        p1.updateCurrentTime();
        if (!p1.useDeviceZone) {
            p1.setZone(j4.t_2.b0().j);
        }
// first commit HostActivity.java lines 1407-1410
        if (p1.useCurrentLocation) {
            p1.locationTracker.start();
        }
    }
// first commit HostActivity.java lines 1426-1427
        }
        outState.putString("savedName", p.place.name);
// first commit HostActivity.java lines 1432-1433
            outState.putSerializable("currentDate", p.model.h.h);
        }
// first commit HostActivity.java lines 1436-1439
            outState.putSerializable("currentTime", p.model.h.i);
        }

        CalcMode calcMode = p.event;
// first commit HostActivity.java lines 1442-1446
        }

        outState.putString("timezone", p.model.j.getId());
        outState.putBoolean("useCurrentLocation", p.useCurrentLocation);
    }
// first commit HostActivity.java lines 1449-1450
    public final void x() {
        super.x();
// first commit HostActivity.java lines 1454-1454
                && !PreferenceNames.preferences(this).getBoolean("prefUseGoogleMaps", false)) {
// first commit HostActivity.java lines 1458-1459
        }
    }
// first commit HostActivity.java lines 1465-1465
}
}
