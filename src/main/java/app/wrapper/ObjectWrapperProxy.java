/*
 * An ObjectWrapper built from a remote IBinder, which hands that binder and the IObjectWrapper
 * descriptor to BaseProxy.
 */
package app.wrapper;

import android.os.IBinder;

public final class ObjectWrapperProxy extends BaseProxy implements ObjectWrapper {

    ObjectWrapperProxy(IBinder remote) {
        super(remote, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
