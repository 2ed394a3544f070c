/*
 * Abstract builder whose subclasses create an ApiClient from a context, a looper, a config, an
 * untyped extra object, and a connection listener and a failure listener.
 */
package client;

import settings.ClientConfig;

import api.ApiClient;
import api.ConnectionFailureListener;
import api.ConnectionListener;

import android.content.Context;
import android.os.Looper;

import builder.ClientBuilderBase;

public abstract class ClientFactory extends ClientBuilderBase {
    public abstract ApiClient createClient(Context context, Looper looper, ClientConfig config, Object obj, ConnectionListener connectionListener, ConnectionFailureListener failureListener);
}
