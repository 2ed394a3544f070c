package app.locations;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import app.eventedit.BackPressedCallback;
import app.eventedit.DismissClickListener;
import app.eventedit.FabVisibilityObserver;
import app.eventedit.LiveDataBinder;
import app.eventedit.TextBinder;
import app.eventedit.ValueObserver;
import app.listeners.ClickDispatcher;
import app.map.MapUtils;
import app.moon.Coordinate;
import app.sunposition.main.LocationResult;
import app.sunposition.main.LocationResultListener;
import app.sunposition.main.CompatUtils;
import ui.textinput.ActionDispatcher;

import com.melvario.sunpositioncore.locations.PresenterViewModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

/**
 * Editor screen for a single location. The presenter lives in a view model, so it survives view
 * recreation.
 */
public class LocationFragment extends Fragment implements LocationResultListener {
    public LocationChosenListener callback;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment takes priority over the host context. If neither implements the
        // listener, callback stays null and use clicks do nothing.
        Fragment target = getTargetFragment();
        if (target instanceof LocationChosenListener) {
            this.callback = (LocationChosenListener) target;
        } else if (context instanceof LocationChosenListener) {
            this.callback = (LocationChosenListener) context;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Context context = layoutInflater.getContext();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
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
        obtainPresenter.nameField.combined.observe(getViewLifecycleOwner(), new LiveDataBinder(this, editText3, textInputLayout, 3));
        EditText editText4 = (EditText) inflate.findViewById(2131296794);
        editText4.addTextChangedListener(new TextChangeWatcher(obtainPresenter, 1));
        obtainPresenter.notesField.combined.observe(getViewLifecycleOwner(), new TextBinder(editText4, 1));
        View findViewById = inflate.findViewById(2131296804);
        findViewById.setOnClickListener(new ActionClickListener(this, obtainPresenter, 1));
        // The canSave mediator updates this view as saving or coordinate state changes.
        obtainPresenter.canSave.observe(getViewLifecycleOwner(), new ValueObserver(2, findViewById));
        FloatingActionButton floatingActionButton = (FloatingActionButton) inflate.findViewById(2131296877);
        obtainPresenter.saving.observe(getViewLifecycleOwner(), new FabVisibilityObserver(floatingActionButton, 1));
        floatingActionButton.setOnClickListener(new ClickDispatcher(11, obtainPresenter, activity));
        TextView textView = (TextView) inflate.findViewById(2131296662);
        obtainPresenter.coordinateField.combined.observe(getViewLifecycleOwner(), new LabelObserver(this, textView, 0));
        TextView textView2 = (TextView) inflate.findViewById(2131297031);
        obtainPresenter.summary.observe(getViewLifecycleOwner(), new LabelObserver(this, textView2, 1));
        // Tapping the coordinate label opens the location picker.
        textView.setOnClickListener(new ActionClickListener(this, obtainPresenter, 0));
        return inflate;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Passing a null bundle only matters if no presenter exists yet. Normally the existing one
        // is returned and its coordinate state is written out.
        obtainPresenter(requireActivity(), null).coordinateField.saveState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        LocationPresenter obtainPresenter = obtainPresenter(activity, null);
        BackPressedCallback backPressedCallback = new BackPressedCallback(activity, obtainPresenter, 1);
        // Registered against the view lifecycle, so the back callback goes away with the view. Its
        // state follows the saving flag.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
        obtainPresenter.saving.observe(getViewLifecycleOwner(), new ValueObserver(1, backPressedCallback));
    }

    @Override
    public final void onResult(LocationResult result) {
        // The coordinate field and the zone lookup are updated together, so the summary matches
        // the chosen coordinate.
        if (result.picked) {
            LocationPresenter obtainPresenter = obtainPresenter(getContext(), null);
            Coordinate coordinate = result.location;
            obtainPresenter.coordinateField.setValue(coordinate, false);
            obtainPresenter.updateLocation(coordinate);
            return;
        }
        MapUtils.requestLastKnownLocation(getContext(), new ActionDispatcher(8, this));
    }

    /**
     * Builds the presenter only once per view model. Later calls return the same instance and
     * ignore context and bundle.
     */
    public final LocationPresenter obtainPresenter(Context context, Bundle bundle) {
        PresenterViewModel presenterViewModel = new ViewModelProvider(this).get(PresenterViewModel.class);
        if (presenterViewModel.presenter == null) {
            Context applicationContext = context.getApplicationContext();
            BaseBundle baseBundle = getArguments();
            LocationPresenter locationPresenterViewModel;

            if (baseBundle != null) {
                // A default of -1 means no id was passed. Any other value is treated as a stored
                // location to edit.
                long j = baseBundle.getLong("locationId", -1);
                if (j != -1) {
                    locationPresenterViewModel = new LocationPresenter(applicationContext, CompatUtils.getPersistenceStore(applicationContext), CompatUtils.loadTimeZoneData(applicationContext), getViewLifecycleOwner(), j, bundle);
                } else {
                    String string = baseBundle.getString("name");
                    // Missing lat or lon arguments read as 0.0.
                    double d = baseBundle.getDouble("lat");
                    double d2 = baseBundle.getDouble("lon");
                    // Id 0 marks a new location, so trySave inserts rather than updates. No
                    // lifecycle owner is needed because nothing is loaded from the store.
                    locationPresenterViewModel = new LocationPresenter(applicationContext, CompatUtils.getPersistenceStore(applicationContext), CompatUtils.loadTimeZoneData(applicationContext), null, 0, bundle);
                    locationPresenterViewModel.saving.setValue(Boolean.TRUE);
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
