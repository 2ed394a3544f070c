// Left out of the build (see README). The first commit's lines that ClickDispatcher.java no longer holds:
// decompiled library code it inlined and the obfuscated library calls that were replaced by the
// real library API, kept verbatim in their original order.
class ClickDispatcherLibraryInternals {
// first commit ClickDispatcher.java lines 3-3
import app.base.PackageActivity;
// first commit ClickDispatcher.java lines 14-14
import app.lists.ItemSnapshot;
// first commit ClickDispatcher.java lines 21-22
import app.recycler.RecyclerAdapter;
import app.recycler.RecyclerViewHolder;
// first commit ClickDispatcher.java lines 25-25
import app.summary.SummaryFragment;
// first commit ClickDispatcher.java lines 29-31
import app.time.TimeOfDay;
import app.time.Weekday;
import app.transition.TransitionHelper;
// first commit ClickDispatcher.java lines 35-35
import app.viewholders.ClickableViewHolder;
// first commit ClickDispatcher.java lines 44-46
import androidx.fragment.app.E_2;
import androidx.fragment.app.Y_2;
import androidx.fragment.app.a_2;
// first commit ClickDispatcher.java lines 82-82
                IntCallback callback = (ClickCallback) owner;
// first commit ClickDispatcher.java lines 109-109
                com.google.android.material.timepicker.l_2 l = ((com.google.android.material.timepicker.i_2) extra).K0;
// first commit ClickDispatcher.java lines 112-112
                hostActivity.presenter.setTime(TimeOfDay.of(l.e % 24, l.f), true);
// first commit ClickDispatcher.java lines 117-117
                RecyclerViewHolder holder = (ClickableViewHolder) extra;
// first commit ClickDispatcher.java lines 119-129
                int absoluteAdapterPosition = -1;
                if (holder.boundAdapter != null) {
                    RecyclerView recyclerView = holder.ownerRecyclerView;
                    if (recyclerView != null) {
                        RecyclerAdapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            int position = holder.ownerRecyclerView.J(holder);
                            // The position counts only when the holder's bound adapter is the one
                            // currently set on its RecyclerView.
                            if (position != -1 && holder.boundAdapter == adapter) {
                                absoluteAdapterPosition = position;
// first commit ClickDispatcher.java lines 134-135
                ItemSnapshot snapshot = (ItemSnapshot) itemAdapter.items;
                Object item = ((List) snapshot.items).get(absoluteAdapterPosition);
// first commit ClickDispatcher.java lines 139-140
                if (!itemAdapter.selection.consumeClick(item)) {
                    ((PresenterHolder) itemAdapter.pending).presenter.onItemClicked(item);
// first commit ClickDispatcher.java lines 152-152
                TransitionHelper.beginDelayedTransition(viewGroup, null);
// first commit ClickDispatcher.java lines 172-176
                    Y_2 parentFragmentManager = sunPositionFragment.v;
                    // This throws NullPointerException when the manager is null, before a
                    // transaction is built.
                    parentFragmentManager.getClass();
                    a_2 transaction = new a_2(parentFragmentManager);
// first commit ClickDispatcher.java lines 184-187
                    locationFragment.Z(bundle);
                    transaction.k(2131296541, locationFragment, "savelocation");
                    transaction.c();
                    transaction.f();
// first commit ClickDispatcher.java lines 212-212
                    listener.getPresenter(listener.n(), null).selectedEventType.set(eventType, false);
// first commit ClickDispatcher.java lines 214-214
                eventChooserFragment.V().o().c();
// first commit ClickDispatcher.java lines 229-229
                        i |= (1 << (Weekday.of(i2 + 1).number() - 1));
// first commit ClickDispatcher.java lines 238-239
                weekdayRecurrenceDialogFragment.p().b0("customrepeat", bundle);
                weekdayRecurrenceDialogFragment.g0();
// first commit ClickDispatcher.java lines 244-244
                PackageActivity packageActivity = (PackageActivity) extra;
// first commit ClickDispatcher.java lines 247-248
                // The follow-up call runs only when save() succeeds, so a failed save leaves the
                // screen as it is.
// first commit ClickDispatcher.java lines 250-250
                    packageActivity.o().c();
// first commit ClickDispatcher.java lines 258-260
                Y_2 parentFragmentManager = eventViewHolder.owner.v;
                parentFragmentManager.getClass();
                a_2 transaction = new a_2(parentFragmentManager);
// first commit ClickDispatcher.java lines 263-263
                bundle.putLong("eventId", eventItem.entry.event.id);
// first commit ClickDispatcher.java lines 265-268
                eventReminderFragment.Z(bundle);
                transaction.k(android.R.id.content, eventReminderFragment, null);
                transaction.c();
                transaction.f();
// first commit ClickDispatcher.java lines 273-273
                PackageActivity packageActivity = (PackageActivity) extra;
// first commit ClickDispatcher.java lines 275-275
                // The follow-up call runs only when trySave() succeeds.
// first commit ClickDispatcher.java lines 277-277
                    packageActivity.o().c();
// first commit ClickDispatcher.java lines 285-287
                E_2 fragment = locationViewHolder.owner;

                Y_2 parentFragmentManager = fragment.v;
// first commit ClickDispatcher.java lines 292-298
                locationFragment.Z(bundle);
                locationFragment.a0(1, fragment);
                parentFragmentManager.getClass();
                a_2 transaction = new a_2(parentFragmentManager);
                transaction.k(android.R.id.content, locationFragment, null);
                transaction.c();
                transaction.f();
// first commit ClickDispatcher.java lines 302-302
                SummaryFragment summaryFragment = (SummaryFragment) owner;
// first commit ClickDispatcher.java lines 304-304
                PackageActivity activity = summaryFragment.V();
// first commit ClickDispatcher.java lines 309-309
                    int noId = PhotoActivity.NO_ID;
// first commit ClickDispatcher.java lines 319-322
            }
        }
    }
}
}
