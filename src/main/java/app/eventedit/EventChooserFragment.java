/*
 * Shows a screen listing the sun event types that can be chosen. onAttach keeps the target
 * fragment as the listener when it is an EventReminderFragment. onCreateView inflates the layout,
 * makes the toolbar navigation icon act as back, and fills a vertical RecyclerView, with dividers
 * between rows, from an EventTypeAdapter that gets this fragment as host.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.Objects;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

public class EventChooserFragment extends Fragment {
    public EventReminderFragment listener;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The target fragment is set by whoever opens this screen. A missing target, or one of
        // another type, leaves listener null.
        Fragment frag = this.getTargetFragment();
        if (frag instanceof EventReminderFragment) {
            this.listener = (EventReminderFragment)frag;
        }

    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // requireNonNull fails fast if the fragment has no activity yet, before any view is built.
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        Objects.requireNonNull(activity);

        View view = inflater.inflate(R.layout.fragment_event_chooser, container, false);
        MaterialToolbar toolbar = view.findViewById(R.id.photo_toolbar);
        // Type 0 is passed here, but DismissClickListener treats every type as back.
        toolbar.setNavigationOnClickListener(new DismissClickListener(activity, 0));
        RecyclerView recyclerView = view.findViewById(R.id.photo_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        EventTypeAdapter adapter = new EventTypeAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(context, RecyclerView.VERTICAL));
        return view;
    }
}
