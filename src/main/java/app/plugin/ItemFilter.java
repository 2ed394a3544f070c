/*
 * Lets a loaded plugin report whether it is enabled for given report settings.
 */
package app.plugin;

import config.ReportSettings;

public interface ItemFilter {

  boolean enabled(ReportSettings settings);

}
