package app.sunposition.main;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.activityresult.CallbackEntry;
import app.activityresult.ResultCallback;
import app.callbacks.DelayedRunnable;
import app.contracts.SyncResult;
import app.tasks.TaskRunnable;
import app.work.PendingCall;

/**
 * One runnable for several deferred jobs; kind chooses the job and decides what types target and
 * payload must be.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int requestId;
    public final Object payload;

    public DispatchRunnable(int requestId, int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.requestId = requestId;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                MapFragment self = (MapFragment) target;
                String query = (String) payload;
                // Geocoding can block, so results and failures are handed back through the
                // fragment's handler.
                Handler handler = self.handler;
                ArrayList<LatLng> results;
                try {
                    Geocoder coder = new Geocoder(self.n());
                    // At most 10 matches are asked for; the result list is sized from the count
                    // returned.
                    List<Address> addresses = coder.getFromLocationName(query, 10 /* cap */);
                    results = new ArrayList<>(addresses.size());
                    Iterator<Address> iter = addresses.iterator();
                    while (iter.hasNext()) {
                        Address a = iter.next();
                        LatLng l = new LatLng(a.getLatitude(), a.getLongitude());
                        results.add(l);
                    }
                } catch (Exception ex) {
                    // Any failure while geocoding posts DelayedRunnable kind 11 and sends no
                    // results.
                    handler.post(new DelayedRunnable(11, self));
                    return;
                }
                // Drop results of a search that has since been superseded
                if (requestId != self.searchId) {
                    return;
                }
                try {
                    handler.post(new TaskRunnable(7, self, results));
                } catch (Exception ex) {
                    handler.post(new DelayedRunnable(11, self));
                }
                return;
            }
            case 1: {
                androidx.activity.j_2 registry = (androidx.activity.j_2) target;
                Object result = ((SyncResult) payload).value;
                CallbackEntry entry;
                // A request id with no key in a is dropped without any result.
                String key = registry.a.get(requestId);
                if (key != null) {
                    entry = registry.e.get(key);
                    if ((entry != null ? entry.callback : null) != null) {
                        ResultCallback callback = entry.callback;
                        // Delivery happens only when removal from d succeeds, so a repeat for the
                        // same key calls nothing.
                        if (registry.d.remove(key)) {
                            callback.handleResult(result);
                        }
                    } else {
                        // With no callback the result is kept in f under its key rather than
                        // discarded.
                        registry.g.remove(key);
                        registry.f.put(key, result);
                    }
                }
                return;
            }
            case 2: {
                androidx.activity.j_2 registry = (androidx.activity.j_2) target;
                IntentSender.SendIntentException ex = (IntentSender.SendIntentException) payload;
                // A failed IntentSender launch becomes a cancelled result carrying the exception
                // as an extra.
                Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", ex);
                registry.a(requestId, 0 /* RESULT_CANCELED */, intent);
                return;
            }
            default: {
                // Every other kind hands the payload and request id to the PendingCall's target.
                PendingCall holder = (PendingCall) target;
                Object result = payload;
                holder.target.dispatch(requestId, result);
            }
        }
    }

    /**
     * Shortcut for the geocoding job: kind 0 with the search text as payload.
     */
    public DispatchRunnable(MapFragment target, String query, int requestId) {
        this.kind = 0;
        this.target = target;
        this.payload = query;
        this.requestId = requestId;
    }
}
