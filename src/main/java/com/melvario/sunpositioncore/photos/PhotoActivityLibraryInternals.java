/*
 * First-commit lines that the mends in this package replaced: inlined library code (Maps SDK
 * binder calls, Glide, AndroidX Fragment internals) and obfuscated names. Kept verbatim for
 * reference; this file is not part of the build.
 */

// ---- com/melvario/sunpositioncore/MapConsentActivity.java (first commit) ----
import androidx.fragment.app.E_2;
import androidx.fragment.app.Y_2;
import androidx.fragment.app.a_2;
// ---- line 12 ----
import app.sunposition.main.BaseActivity;
// ---- line 14 ----
public class MapConsentActivity extends BaseActivity implements
// ---- line 26 ----
        Y_2 fragmentManager = s();
        E_2 contentFragment = fragmentManager.C(R.id.container);
// ---- line 31 ----
            a_2 transaction = new
          a_2(fragmentManager);
// ---- line 34 ----
            transaction.k(R.id.container, f, null);
            transaction.f();

// ---- com/melvario/sunpositioncore/photos/PhotoActivity.java (first commit) ----
import androidx.fragment.app.BackStackRecord;
// ---- line 16 ----
import base.PackageActivity;
// ---- line 19 ----
import com.gartetec.sunposition.persistence.PresenterViewModelFactory;
// ---- line 21 ----
public class PhotoActivity extends PackageActivity implements GoogleMapsToggleListener {
// ---- line 32 ----
            PagerViewModel pagerViewModel = new PresenterViewModelFactory(this).get(PagerViewModel.class);
// ---- line 45 ----
            BackStackRecord transaction = new BackStackRecord(fm);
            transaction.doAddOp(R.id.container, new MapFragment(),  null, 1);
            transaction.f();
// ---- line 54 ----
        PagerViewModel pagerViewModel = new PresenterViewModelFactory(this).get(PagerViewModel.class);

