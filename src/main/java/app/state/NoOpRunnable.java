package app.state;

/**
 * Default for FormField.onChange, so run() can be called without a null check.
 */
public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {}
}
