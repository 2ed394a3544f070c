/*
 * Screen for creating or editing one saved location. The LocationPresenter lives in a
 * PresenterViewModel scoped to this fragment, and obtainPresenter builds it lazily from the
 * arguments and any saved bundle; every lifecycle method fetches it from there. onCreateView binds
 * the name and notes edits, the buttons, the coordinate label and the zone summary to the
 * presenter's fields and LiveData. Picker results come back through onResult, and the use button
 * reports the loaded location to the callback found in onAttach.
 */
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

import app.R;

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

public class LocationFragment extends Fragment implements LocationResultListener {
    /**
     * Receives the loaded location when the use button is clicked; it is set only in onAttach.
     */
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
        // Throws if the fragment is not attached to an activity, and the cast also requires an
        // AppCompatActivity.
        Objects.requireNonNull(activity);
        // The first call builds the presenter with the restored bundle. Later calls, such as after
        // recreation, reuse the presenter held in the view model.
        final LocationPresenter presenter = obtainPresenter(context, bundle);
        View root = layoutInflater.inflate(R.layout.fragment_location, viewGroup, false);
        ((MaterialToolbar) root.findViewById(R.id.photo_toolbar)).setNavigationOnClickListener(new DismissClickListener(activity, 2));
        TextInputLayout nameLayout = root.findViewById(R.id.location_name_layout);
        EditText nameEdit = root.findViewById(R.id.location_name_edit);
        // Each edit flows into the presenter's field through the watcher, and the field's display
        // state flows back to the view through the observer below.
        nameEdit.addTextChangedListener(new TextChangeWatcher(presenter, 0));
        presenter.nameField.displayAndError.observe(getViewLifecycleOwner(), new LiveDataBinder(this, nameEdit, nameLayout, 3));
        EditText notesEdit = root.findViewById(R.id.location_notes);
        notesEdit.addTextChangedListener(new TextChangeWatcher(presenter, 1));
        presenter.notesField.displayAndError.observe(getViewLifecycleOwner(), new TextBinder(notesEdit, 1));
        View useButton = root.findViewById(R.id.location_use_button);
        useButton.setOnClickListener(new ActionClickListener(this, presenter, 1));
        // canSave, recomputed from the saving flag and the coordinate error, is bound to the use
        // button.
        presenter.canSave.observe(getViewLifecycleOwner(), new ValueObserver(2, useButton));
        FloatingActionButton saveButton = root.findViewById(R.id.location_save_fab);
        presenter.saving.observe(getViewLifecycleOwner(), new FabVisibilityObserver(saveButton, 1));
        saveButton.setOnClickListener(new ClickDispatcher(11, presenter, activity));
        TextView coordinateLabel = root.findViewById(R.id.location_coordinate);
        presenter.coordinateField.displayAndError.observe(getViewLifecycleOwner(), new LabelObserver(this, coordinateLabel, 0));
        TextView zoneSummary = root.findViewById(R.id.widget_clock);
        presenter.summary.observe(getViewLifecycleOwner(), new LabelObserver(this, zoneSummary, 1));
        // Tapping the coordinate opens the location picker, seeded with the current coordinate
        // when there is one.
        coordinateLabel.setOnClickListener(new ActionClickListener(this, presenter, 0));
        return root;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Only the coordinate field is written to the bundle. No bundle is passed because
        // obtainPresenter reads one only when it builds a new presenter.
        obtainPresenter(requireActivity(), null).coordinateField.saveState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        LocationPresenter presenter = obtainPresenter(activity, null);
        BackPressedCallback backPressedCallback = new BackPressedCallback(activity, presenter, 1);
        // Registered with the view's lifecycle owner, so the callback is removed when the view is
        // destroyed; it then follows the saving flag.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
        presenter.saving.observe(getViewLifecycleOwner(), new ValueObserver(1, backPressedCallback));
    }

    @Override
    public final void onResult(LocationResult result) {
        // A picked coordinate replaces the field value and starts a time zone lookup. Otherwise
        // the device's last known location is requested through an ActionDispatcher holding this
        // fragment.
        if (result.picked) {
            LocationPresenter presenter = obtainPresenter(getContext(), null);
            Coordinate coordinate = result.location;
            presenter.coordinateField.setValue(coordinate, false);
            presenter.updateLocation(coordinate);
            return;
        }
        MapUtils.requestLastKnownLocation(getContext(), new ActionDispatcher(8, this));
    }

    public final LocationPresenter obtainPresenter(Context context, Bundle bundle) {
        // Scoped to this fragment, so the view model and its presenter survive configuration
        // changes.
        PresenterViewModel presenterViewModel = new ViewModelProvider(this).get(PresenterViewModel.class);
        // Arguments and the bundle are read only here, at the moment no presenter exists yet.
        if (presenterViewModel.presenter == null) {
            Context applicationContext = context.getApplicationContext();
            BaseBundle arguments = getArguments();
            LocationPresenter presenter;

            if (arguments != null) {
                // Any id other than -1, including 0, takes this branch, but the presenter queries
                // the store only for ids above 0.
                long locationId = arguments.getLong("locationId", -1);
                if (locationId != -1) {
                    presenter = new LocationPresenter(applicationContext, CompatUtils.getPersistenceStore(applicationContext), CompatUtils.loadTimeZoneData(applicationContext), getViewLifecycleOwner(), locationId, bundle);
                } else {
                    // Without an id, a missing lat or lon argument reads as 0.0.
                    String name = arguments.getString("name");
                    double latitude = arguments.getDouble("lat");
                    double longitude = arguments.getDouble("lon");
                    presenter = new LocationPresenter(applicationContext, CompatUtils.getPersistenceStore(applicationContext), CompatUtils.loadTimeZoneData(applicationContext), null, 0, bundle);
                    // saving is set TRUE before the fields are filled. applyInitialValues then
                    // sets the coordinate again and, because the zone is null, starts the zone
                    // lookup.
                    presenter.saving.setValue(Boolean.TRUE);
                    Coordinate coordinate = new Coordinate(latitude, longitude);
                    presenter.coordinateField.setValue(coordinate, true);
                    presenter.applyInitialValues(name, "", new Coordinate(latitude, longitude), null, bundle);
                }
            } else {

                // With no arguments the form starts empty; the null coordinate makes
                // applyInitialValues clear the zone and post the no-coordinate summary.
                presenter = new LocationPresenter(applicationContext, CompatUtils.getPersistenceStore(applicationContext), CompatUtils.loadTimeZoneData(applicationContext), null, 0, bundle);
                presenter.applyInitialValues(null, "", null, null, bundle);
            }
            presenterViewModel.presenter = presenter;
        }
        return presenterViewModel.getPresenter();
    }
}
