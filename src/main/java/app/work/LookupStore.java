/*
 * Plain mutable holder; all three fields must be set before a LookupTask runs, since it reads each
 * one.
 */
package app.work;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * What the presenter's name lookups run with: the context for the Geocoder, the background
 * executor, and the handler of the thread that receives the results.
 */
public final class LookupStore {
    public Executor executor;
    public Context context;
    public Handler handler;
}
