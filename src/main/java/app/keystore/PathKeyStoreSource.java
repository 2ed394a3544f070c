/*
 * Feeds certificate bytes to AbstractKeyStoreFactory from either an app asset or a file, chosen by
 * sourceType. A failure to open is logged under ACRA's tag and returns a null stream, which create
 * turns into a null keystore without trying to parse.
 */
package app.keystore;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import logcat.LogcatLogger;
import logging.ReportLogger;

import org.acra.ACRA;

public final class PathKeyStoreSource extends AbstractKeyStoreFactory {
    public final String path;
    /**
     * 0 means path names an asset; any other value means path is a filesystem location.
     */
    public final int sourceType;

    public PathKeyStoreSource(String algorithm, int sourceType, String path) {
        super(algorithm);
        this.sourceType = sourceType;
        this.path = path;
    }

    @Override
    public final InputStream openStream(Context context) {
        int type = this.sourceType;
        String location = this.path;
        // Type 0 opens an asset, any other type a file path
        if (type == 0) {
            try {
                // AssetManager.open resolves path against the assets packaged with the app, not
                // the device filesystem.
                return context.getAssets().open(location);
            } catch (IOException e) {
                ReportLogger log = ACRA.log;
                String tag = ACRA.LOG_TAG;
                ((LogcatLogger) log).getClass();
                Log.e(tag, "Could not open certificate in asset://" + location, e);
                return null;
            }
        }
        try {
            // Reached for every nonzero sourceType, so type 1 and type 7 both open path as a plain
            // file.
            return new FileInputStream(location);
        } catch (FileNotFoundException e) {
            ReportLogger log = ACRA.log;
            String tag = ACRA.LOG_TAG;
            ((LogcatLogger) log).getClass();
            Log.e(tag, "Could not find File " + location, e);
            return null;
        }
    }
}
