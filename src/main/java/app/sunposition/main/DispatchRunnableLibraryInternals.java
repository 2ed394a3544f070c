// Left out of the build (see README). The first commit's lines that DispatchRunnable.java no longer holds:
// decompiled library code it inlined and the obfuscated library calls that were replaced by the
// real library API, kept verbatim in their original order.
class DispatchRunnableLibraryInternals {
// first commit DispatchRunnable.java lines 3-4
import android.content.Intent;
import android.content.IntentSender;
// first commit DispatchRunnable.java lines 15-20
import app.activityresult.CallbackEntry;
import app.activityresult.ResultCallback;
import app.callbacks.DelayedRunnable;
import app.contracts.SyncResult;
import app.tasks.TaskRunnable;
import app.work.PendingCall;
// first commit DispatchRunnable.java lines 23-24
 * One runnable for several deferred jobs; kind chooses the job and decides what types target and
 * payload must be.
// first commit DispatchRunnable.java lines 50-50
                    Geocoder coder = new Geocoder(self.n());
// first commit DispatchRunnable.java lines 62-64
                    // Any failure while geocoding posts DelayedRunnable kind 11 and sends no
                    // results.
                    handler.post(new DelayedRunnable(11, self));
// first commit DispatchRunnable.java lines 72-72
                    handler.post(new TaskRunnable(7, self, results));
// first commit DispatchRunnable.java lines 74-74
                    handler.post(new DelayedRunnable(11, self));
// first commit DispatchRunnable.java lines 78-91
            case 1: {
                // Kind 1 requires target to be this registry type and payload a SyncResult; any
                // other types throw ClassCastException at these casts before any map is touched.
                androidx.activity.j_2 registry = (androidx.activity.j_2) target;
                // The unwrapped value, which may be null, is what reaches either the callback or
                // map f.
                Object result = ((SyncResult) payload).value;
                CallbackEntry entry;
                // A request id with no key in a is dropped without any result.
                String key = registry.a.get(requestId);
                if (key != null) {
                    // A key present in a but with no entry in e counts as having no callback, so
                    // its result goes to the storing branch.
                    entry = registry.e.get(key);
                    if ((entry != null ? entry.callback : null) != null) {
                        ResultCallback callback = entry.callback;
                        // Delivery happens only when removal from d succeeds, so a repeat for the
                        // same key calls nothing.
                        if (registry.d.remove(key)) {
                            // The callback runs only after its key has left d, so a callback that
                            // triggers the same key again finds no pending entry.
                            callback.handleResult(result);
// first commit DispatchRunnable.java lines 93-97
                    } else {
                        // With no callback the result is kept in f under its key rather than
                        // discarded.
                        registry.g.remove(key);
                        // put replaces any earlier stored value, so only the most recent result
                        // for a key stays in f.
                        registry.f.put(key, result);
// first commit DispatchRunnable.java lines 102-119
            case 2: {
                // Kind 2 uses the same registry type as kind 1, but its payload must be the
                // SendIntentException.
                androidx.activity.j_2 registry = (androidx.activity.j_2) target;
                IntentSender.SendIntentException ex = (IntentSender.SendIntentException) payload;
                // A failed IntentSender launch becomes a cancelled result carrying the exception
                // as an extra.
                Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", ex);
                // Code 0 is Activity.RESULT_CANCELED, and the result goes through the registry's a
                // method rather than its maps directly.
                registry.a(requestId, 0 /* RESULT_CANCELED */, intent);
                // Returning here keeps kind 2 from falling through into the default dispatch.
                return;
            }
            default: {
                // Every other kind hands the payload and request id to the PendingCall's target.
                PendingCall holder = (PendingCall) target;
                Object result = payload;
                // The payload goes on without a cast, so its type must match what
                // holder.target.dispatch expects.
                holder.target.dispatch(requestId, result);
            }
        }
    }
// first commit DispatchRunnable.java lines 129-130
    }
}
}
