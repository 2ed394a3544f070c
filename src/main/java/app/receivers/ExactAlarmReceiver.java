/*
 * Refreshes the fragment's full-screen banner when its view exists and then always queues a
 * rescheduling of the reminders, whatever the broadcast carried.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.eventedit.EventListFragment;
import com.melvario.sunpositioncore.events.AlarmRescheduler;

/**
 * Kind 3: the event list's receiver for a change of the exact-alarm permission. It refreshes the
 * permission banner and, with the permission granted, reschedules every reminder.
 */
public final class ExactAlarmReceiver extends BroadcastReceiver {
    public final int kind;
    public final EventListFragment fragment;

    public ExactAlarmReceiver(int kind, EventListFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        View view = fragment.getView();
        // getView is null before the view is created or after it is destroyed; the banner update
        // is then skipped but rescheduling still runs.
        if (view != null) {
            fragment.updateFullScreenBanner(view);
        }
        AlarmRescheduler.scheduleWork(context);
    }
}
