/*
 * Callback through which the location picker reports its outcome.
 */
package app.sunposition.main;


public interface LocationResultListener {
    void onResult(LocationResult locationResult);
}
