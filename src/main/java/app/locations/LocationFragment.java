package app.locations;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.E_2;

import app.base.PackageActivity;
import app.eventedit.BackPressedCallback;
import app.eventedit.DismissClickListener;
import app.eventedit.FabVisibilityObserver;
import app.eventedit.LiveDataBinder;
import app.eventedit.TextBinder;
import app.eventedit.ValueObserver;
import app.listeners.ClickDispatcher;
import app.map.MapUtils;
import app.moon.Coordinate;
import app.sunposition.main.LocationResultListener;
import app.sunposition.main.CompatUtils;
import ui.textinput.ActionDispatcher;

import com.melvario.sunpositioncore.locations.PresenterViewModel;
import com.bumptech.glide.manager.u_2;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.gartetec.sunposition.persistence.PresenterViewModelFactory;

import j$.util.Objects;

/**
 * Editor screen for a single location. The presenter lives in a view model, so it survives view
 * recreation.
 */
public class LocationFragment extends E_2 implements LocationResultListener {
    public SortOrderListener callback;

    @Override
    public final void C(Context context) {
        super.C(context);
        // The target fragment takes priority over the host context. If neither implements the
        // listener, callback stays null and sort clicks do nothing.
        E_2 target = s(true);
        if (target instanceof SortOrderListener) {
            this.callback = (SortOrderListener) target;
        } else if (context instanceof SortOrderListener) {
            this.callback = (SortOrderListener) context;
        }
    }

    @Override
    public final View F(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Context context = layoutInflater.getContext();
        PackageActivity activity = l();
        // Throws when the fragment is not attached to an activity.
        Objects.requireNonNull(activity);
        final LocationPresenter obtainPresenter = obtainPresenter(context, bundle);
        View inflate = layoutInflater.inflate(2131493017, viewGroup, false);
        ((MaterialToolbar) inflate.findViewById(2131297041)).setNavigationOnClickListener(new DismissClickListener(activity, 2));
        TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(2131297035);
        EditText editText3 = (EditText) inflate.findViewById(2131297034);
        // Each field is bound both ways. The watcher pushes edits into the presenter, and the
        // observer below pushes combined state back to the view.
        editText3.addTextChangedListener(new TextChangeWatcher(obtainPresenter, 0));
        obtainPresenter.timeZoneField.combined.e(t(), new LiveDataBinder(this, editText3, textInputLayout, 3));
        EditText editText4 = (EditText) inflate.findViewById(2131296794);
        editText4.addTextChangedListener(new TextChangeWatcher(obtainPresenter, 1));
        obtainPresenter.nameField.combined.e(t(), new TextBinder(editText4, 1));
        View findViewById = inflate.findViewById(2131296804);
        findViewById.setOnClickListener(new ActionClickListener(this, obtainPresenter, 1));
        // The canSave mediator updates this view as saving or coordinate state changes.
        obtainPresenter.canSave.e(t(), new ValueObserver(2, findViewById));
        FloatingActionButton floatingActionButton = (FloatingActionButton) inflate.findViewById(2131296877);
        obtainPresenter.saving.e(t(), new FabVisibilityObserver(floatingActionButton, 1));
        floatingActionButton.setOnClickListener(new ClickDispatcher(11, obtainPresenter, activity));
        TextView textView = (TextView) inflate.findViewById(2131296662);
        obtainPresenter.coordinateField.combined.e(t(), new LabelObserver(this, textView, 0));
        TextView textView2 = (TextView) inflate.findViewById(2131297031);
        obtainPresenter.summary.e(t(), new LabelObserver(this, textView2, 1));
        // Tapping the coordinate label opens the location picker.
        textView.setOnClickListener(new ActionClickListener(this, obtainPresenter, 0));
        return inflate;
    }

    @Override
    public final void P(Bundle bundle) {
        // Passing a null bundle only matters if no presenter exists yet. Normally the existing one
        // is returned and its coordinate state is written out.
        obtainPresenter(V(), null).coordinateField.saveState(bundle);
    }

    @Override
    public final void S(View view, Bundle bundle) {
        PackageActivity activity = V();
        LocationPresenter obtainPresenter = obtainPresenter(activity, null);
        BackPressedCallback backPressedCallback = new BackPressedCallback(activity, obtainPresenter, 1);
        // Registered against the view lifecycle, so the back callback goes away with the view. Its
        // state follows the saving flag.
        V().o().a(t(), backPressedCallback);
        obtainPresenter.saving.e(t(), new ValueObserver(1, backPressedCallback));
    }

    @Override
    public final void onResult(u_2 result) {
        // The coordinate field and the zone lookup are updated together, so the summary matches
        // the chosen coordinate.
        if (result.c) {
            LocationPresenter obtainPresenter = obtainPresenter(n(), null);
            Coordinate coordinate = (Coordinate) result.d;
            obtainPresenter.coordinateField.setValue(coordinate, false);
            obtainPresenter.updateLocation(coordinate);
            return;
        }
        MapUtils.requestLastKnownLocation(n(), new ActionDispatcher(8, this));
    }

    /**
     * Builds the presenter only once per view model. Later calls return the same instance and
     * ignore context and bundle.
     */
    public final LocationPresenter obtainPresenter(Context context, Bundle bundle) {
        PresenterViewModel presenterViewModel = (PresenterViewModel) new PresenterViewModelFactory(this).k(PresenterViewModel.class);
        if (presenterViewModel.presenter == null) {
            Context applicationContext = context.getApplicationContext();
            BaseBundle baseBundle = this.h_2;
            LocationPresenter locationPresenterViewModel;

            if (baseBundle != null) {
                // A default of -1 means no id was passed. Any other value is treated as a stored
                // location to edit.
                long j = baseBundle.getLong("locationId", -1);
                if (j != -1) {
                    locationPresenterViewModel = new LocationPresenter(applicationContext, CompatUtils.getPersistenceStore(applicationContext), CompatUtils.loadTimeZoneData(applicationContext), t(), j, bundle);
                } else {
                    String string = baseBundle.getString("name");
                    // Missing lat or lon arguments read as 0.0.
                    double d = baseBundle.getDouble("lat");
                    double d2 = baseBundle.getDouble("lon");
                    // Id 0 marks a new location, so trySave inserts rather than updates. No
                    // lifecycle owner is needed because nothing is loaded from the store.
                    locationPresenterViewModel = new LocationPresenter(applicationContext, CompatUtils.getPersistenceStore(applicationContext), CompatUtils.loadTimeZoneData(applicationContext), null, 0, bundle);
                    locationPresenterViewModel.saving.k(Boolean.TRUE);
                    Coordinate coordinate = new Coordinate(d, d2);
                    locationPresenterViewModel.coordinateField.setValue(coordinate, true);
                    locationPresenterViewModel.applyInitialValues(string, "", new Coordinate(d, d2), null, bundle);
                }
            } else {

                // With no arguments at all, the editor starts blank and the summary shows the
                // no-coordinate text.
                locationPresenterViewModel = new LocationPresenter(applicationContext, CompatUtils.getPersistenceStore(applicationContext), CompatUtils.loadTimeZoneData(applicationContext), null, 0, bundle);
                locationPresenterViewModel.applyInitialValues(null, "", null, null, bundle);
            }
            presenterViewModel.presenter = locationPresenterViewModel;
        }
        return (LocationPresenter) presenterViewModel.getPresenter();
    }
}
