/*
 * Tasks run in the order they are posted, on the executor's single thread; kind is only stored.
 */
package app.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs posted work one task at a time on its own background thread. */
public final class MapHandle {
    public final int kind;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public MapHandle(int kind) {
        this.kind = kind;
    }

    public final void post(Runnable task) {
        executor.execute(task);
    }
}
