/*
 * Declares a single-method callback that receives an int click count.
 */
package app.listeners;

/**
 * Told of a click handled by ClickDispatcher case 0, with the number of clicks.
 */
public interface IntCallback {
    void invoke(int count);
}
