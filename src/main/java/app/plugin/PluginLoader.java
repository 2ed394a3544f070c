/*
 * Loads service implementations of a class through ServiceLoader and keeps those that pass a test.
 * loadEnabled uses each plugin's own enabled check against the settings. Each loaded instance is
 * cast to ItemFilter, so the requested service type must yield ItemFilter implementations.
 */
package app.plugin;

import android.util.Log;

import config.ReportSettings;

import function.Binder2;

import j$.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.acra.ACRA;

public final class PluginLoader implements Serializable {

  /**
   * Any plugin whose enabled returns false is left out of the list.
   */
  public static ArrayList loadEnabled(ReportSettings settings, Class tClass) {
    return loadFiltered(tClass, o -> ((ItemFilter) o).enabled(settings));
  }

  public static ArrayList loadFiltered(Class tClass, Binder2 test) {
    ArrayList list = new ArrayList<>();
    ServiceLoader loader = ServiceLoader.load(tClass, PluginLoader.class.getClassLoader());
    if (ACRA.DEV_LOGGING) {
      Objects.toString(loader);
      ACRA.log.getClass();
    }
    for (Iterator iterator = loader.iterator(); iterator.hasNext(); ) {
      // A ServiceConfigurationError thrown by next for one provider is logged, and the loop moves
      // on to the following providers.
      try {
        ItemFilter option = (ItemFilter) iterator.next();
        if (test.apply(option)) {
          if (ACRA.DEV_LOGGING) {
            option.getClass();
            ACRA.log.getClass();
          }
          list.add(option);
        } else if (ACRA.DEV_LOGGING) {
          option.getClass();
          ACRA.log.getClass();
        }
      } catch (ServiceConfigurationError e) {
        Log.e(ACRA.LOG_TAG, "Unable to load " + tClass.getSimpleName(), e);
      }
    }
    if (ACRA.DEV_LOGGING) {
      list.toString();
      Objects.toString(tClass);
      ACRA.log.getClass();
    }
    return list;
  }
}
