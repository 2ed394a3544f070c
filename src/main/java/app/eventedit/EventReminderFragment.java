/*
 * Builds an event editing screen from a shared EventEditorState. Each labelled view gets a click
 * listener and an observer on one field of that state, and both the save button and back handling
 * watch its saveEnabled value. getPresenter creates that state once per PresenterViewModel, so
 * every callback here works on the same instance. Only the call from onCreateView passes the saved
 * bundle that onSaveInstanceState fills field by field. A missing or -1 eventId argument starts a
 * new event; any other id is passed with this fragment to the state. Chosen locations come back
 * through onLocationChosen.
 */
package app.eventedit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;

import app.locations.LocationChosenListener;
import app.state.ValueIntPair;
import app.sunposition.main.CompatUtils;
import app.sunposition.main.PickerListener;
import app.listeners.ClickDispatcher;
import recurrence.RepeatMode;

import com.melvario.sunpositioncore.R;
import com.melvario.sunpositioncore.locations.PresenterViewModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gartetec.sunposition.persistence.SavedLocation;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.Objects;

public class EventReminderFragment extends Fragment implements LocationChosenListener {
    /**
     * Cleared in onRequestPermissionsResult before the result is handed to EasyPermissions.
     */
    public boolean permissionPending = false;
    public boolean fullScreenPromptShown = false;

    @Override
    public final void onAttachFragment(Fragment childFragment) {
        // Each attached MaterialDatePicker child gets a PickerListener bound to this fragment. A child
        // added to a different manager is not wired up.
        if (childFragment instanceof MaterialDatePicker) {
            MaterialDatePicker picker = (MaterialDatePicker) childFragment;
            picker.addOnPositiveButtonClickListener(new PickerListener(1, this));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With this fragment as lifecycle owner, results for each key are delivered only while it
        // is at least started, and the listener is dropped once it is destroyed.
        getParentFragmentManager().setFragmentResultListener("customreminder", this, new ResultListener(this, savedInstanceState, 0));
        getParentFragmentManager().setFragmentResultListener("customrepeat", this, new ResultListener(this, savedInstanceState, 1));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_event_reminder, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Fails fast if the fragment is not attached to an activity.
        Objects.requireNonNull(activity);

        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new DismissClickListener(activity, 1));

        // This is the only call that hands the saved bundle to getPresenter, so restored field
        // values reach the state only when it is first built here.
        EventEditorState presenter = getPresenter(activity, savedInstanceState);
        TextView locationText = view.findViewById(R.id.start_date);
        locationText.setOnClickListener(new OpenFragmentClickListener(this, 1));
        // Every observer uses the view lifecycle owner. When the view is torn down and rebuilt
        // from the back stack, the old observers are removed instead of piling up on the same
        // LiveData.
        presenter.locationField.displayAndError.observe(getViewLifecycleOwner(), new SummaryObserver(this, locationText, 0));
        TextView eventTypeText = view.findViewById(R.id.repeat_text);
        eventTypeText.setOnClickListener(new OpenFragmentClickListener(this, 0));
        presenter.eventTypeField.inputAndError.observe(getViewLifecycleOwner(), new LiveDataBinder(this, activity, eventTypeText, 0));
        TextView dateText = view.findViewById(R.id.start_time);
        dateText.setOnClickListener(new ReminderClickListener(this, presenter, 0));
        presenter.dateField.displayAndError.observe(getViewLifecycleOwner(), new SummaryObserver(this, dateText, 1));
        TextView repeatText = view.findViewById(R.id.end_time);
        repeatText.setOnClickListener(new ReminderClickListener(this, presenter, 1));
        presenter.recurrenceField.inputAndError.observe(getViewLifecycleOwner(), new SummaryObserver(this, repeatText, 2));
        TextView reminderCount = view.findViewById(R.id.reminder_count);
        View notificationLayout = view.findViewById(R.id.notification_layout);
        RadioButton alarmButton = view.findViewById(R.id.rbZeroReminders);
        RadioButton notificationButton = view.findViewById(R.id.rbMultipleReminders);
        reminderCount.setOnClickListener(new ReminderClickListener(this, presenter, 2));
        presenter.reminderField.inputAndError.observe(getViewLifecycleOwner(), new LiveDataBinder(this, reminderCount, notificationLayout));
        alarmButton.setOnClickListener(new ToggleClickListener(presenter, 0));
        notificationButton.setOnClickListener(new ToggleClickListener(presenter, 1));
        presenter.alarmField.inputAndError.observe(getViewLifecycleOwner(), new LiveDataBinder(this, alarmButton, notificationButton, 2));
        TextView summaryText = view.findViewById(R.id.location);
        presenter.summaryField.displayAndError.observe(getViewLifecycleOwner(), new SummaryObserver(this, summaryText, 3));
        EditText notes = view.findViewById(R.id.notes);
        TextChangeWatcher watcher = new TextChangeWatcher(0, presenter);
        notes.addTextChangedListener(watcher);
        presenter.notesField.displayAndError.observe(getViewLifecycleOwner(), new TextBinder(notes, 0));

        FloatingActionButton fab = view.findViewById(R.id.fab);
        // Starts hidden, so it stays out of view until the first saveEnabled value arrives.
        fab.hide();
        fab.setOnClickListener(new ClickDispatcher(9, presenter, activity));
        // The FAB follows presenter.saveEnabled.
        presenter.saveEnabled.observe(getViewLifecycleOwner(), new FabVisibilityObserver(fab, 0));

        return view;
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // The flag is cleared first, so anything run from the callbacks already sees no request
        // pending. EasyPermissions then reports the granted and denied lists to the
        // PermissionCallbacks receiver.
        permissionPending = false;
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallbacks(0, this));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // By this point the view model normally already holds a state, so the null bundle goes
        // unread. Each field writes its value into outState for the next onCreateView.
        EventEditorState presenter = getPresenter(requireContext(), null);
        presenter.dateField.saveState(outState);
        presenter.locationField.saveState(outState);
        presenter.eventTypeField.saveState(outState);
        presenter.notesField.saveState(outState);
        presenter.recurrenceField.saveState(outState);
        presenter.reminderField.saveState(outState);
        presenter.alarmField.saveState(outState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        EventEditorState presenter = getPresenter(activity, null);

        // The back callback is tied to the view lifecycle and observes presenter.saveEnabled.
        BackPressedCallback callback = new BackPressedCallback(activity, presenter, 0);
        // Registering with the view lifecycle owner removes the callback when the view is
        // destroyed and lets it act only while the view is started.
        activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        presenter.saveEnabled.observe(getViewLifecycleOwner(), new ValueObserver(0, callback));
    }

    @Override
    public final void onLocationChosen(SavedLocation location) {
        // getContext() may be null after detach, but getPresenter reads the context only when it
        // has to build a new state.
        EventEditorState presenter = getPresenter(getContext(), null);
        // The received location goes into locationField, with the flag set to false, before the
        // back stack is popped on this fragment's manager.
        presenter.locationField.setValue(location, false);
        FragmentManager fragmentManager = getParentFragmentManager();
        // popBackStack is asynchronous: the pop runs on the manager's next pass over pending
        // operations, after this method returns.
        fragmentManager.popBackStack();
    }

    /**
     * Maps by ordinal: 1, 2 and 3 give daily, weekly and monthly. Ordinal 0 and any higher ordinal
     * keep repeat_never, e.g. ordinal 5 yields repeat_never. A null mode throws at mode.ordinal().
     */
    public static int getLabelRes(RepeatMode mode) {
        int labelRes = R.string.repeat_never;
        switch (mode.ordinal()) {
            case 1: labelRes = R.string.repeat_daily; break;
            case 2: labelRes = R.string.repeat_weekly; break;
            case 3: labelRes = R.string.repeat_monthly; break;
        }
        return labelRes;
    }

    public final EventEditorState getPresenter(Context context, Bundle savedInstanceState) {
        // Scoped to this fragment, so the view model and its state outlive configuration changes
        // but not the fragment's removal.
        PresenterViewModel viewModel =
                (PresenterViewModel) new ViewModelProvider(this).get(PresenterViewModel.class);

        if (viewModel.presenter == null) {
            EventEditorState presenter;
            Context appContext = context.getApplicationContext();

            Bundle args = getArguments();
            long eventId;
            // The assignment inside the condition runs only when args is non-null. With arguments
            // holding eventId 42, the else branch runs with id 42; a missing key reads as -1,
            // which is the new-event case.
            if (args == null || (eventId = args.getLong("eventId", -1)) == -1) {
                presenter = new EventEditorState(CompatUtils.getTimeZoneSettings(appContext),
                        CompatUtils.getPersistenceStore(appContext), null, 0,
                        savedInstanceState);
                // Only a new event is saveable from the start; for an existing id, saveEnabled is
                // left to the state.
                presenter.saveEnabled.setValue(true);
            } else {
                presenter = new EventEditorState(CompatUtils.getTimeZoneSettings(appContext),
                        CompatUtils.getPersistenceStore(appContext), this, eventId,
                        savedInstanceState);
            }
            viewModel.presenter = presenter;
        }
        return (EventEditorState) viewModel.getPresenter();
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, so index 0 is kept in both branches.
     * A null or 0 number clears the other three. Any other number, e.g. 3, puts ic_field_error on
     * the right with its intrinsic bounds. The null test runs first so the number is never unboxed
     * while null.
     */
    public final void setStartIcon(TextView ctv, ValueIntPair pair) {
        Drawable[] drawables = ctv.getCompoundDrawables();
        if (pair.number == null || pair.number == 0) {
            ctv.setCompoundDrawables(drawables[0], null, null, null);
        } else {
            Resources resources = getResources();
            Resources.Theme theme = requireContext().getTheme();
            Drawable icon = resources.getDrawable(R.drawable.ic_field_error, theme);
            ctv.setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, icon, null);
        }
    }
}
