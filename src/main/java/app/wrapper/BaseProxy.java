/*
 * Holds a remote binder for a proxy. asBinder returns the exact binder passed to the constructor,
 * and subclasses keep the descriptor they were built with.
 */
package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

/** Base of a proxy for a remote binder interface: holds the remote binder and its descriptor. */
public class BaseProxy implements IInterface {
    private final IBinder remote;
    protected final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
