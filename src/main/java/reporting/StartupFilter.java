/*
 * accept returns true for every processor and config, whatever they hold.
 */
package reporting;

import config.ReporterConfig;

import org.acra.startup.StartupProcessor;

public abstract class StartupFilter {
    public static boolean accept(StartupProcessor startupProcessor, ReporterConfig config) {
        return true;
    }
}
