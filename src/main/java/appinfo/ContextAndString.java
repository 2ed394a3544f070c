/*
 * Holds an Android context and the app's name as two immutable public fields, passed around
 * together as one value.
 */
package appinfo;

import android.content.Context;

/**
 * The application context with the app's name, used to name saved pictures.
 */
public final class ContextAndString {
    public final Context context;
    public final String appName;

    public ContextAndString(Context context, String appName) {
        this.context = context;
        this.appName = appName;
    }
}
