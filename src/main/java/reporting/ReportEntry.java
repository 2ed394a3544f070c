/*
 * Holds a report file with a fixed persistent flag and two mutable flags, pending and sent, both
 * false at construction.
 */
package reporting;

import java.io.File;

public final class ReportEntry {
    public final File file;
    public final boolean persistent;
    public boolean pending;
    public boolean sent;

    public ReportEntry(File file, boolean persistent) {
        this.file = file;
        this.persistent = persistent;
        this.pending = false;
        this.sent = false;
    }
}
