/*
 * Extends ApiClient with one onConnected callback that takes no arguments.
 */
package client;

import api.ApiClient;

public interface ClientCallbacks extends ApiClient {
    void onConnected();
}
