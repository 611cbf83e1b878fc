/*
 * Binder interface for the IObjectWrapper descriptor, whose abstract stub registers that
 * descriptor and turns a raw IBinder into this interface, returning null for a null binder.
 */
package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
    public abstract static class ObjectWrapperStub extends BaseStub implements ObjectWrapper {
        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A matching object in this process is returned directly; any other binder gets
            // wrapped in a proxy.
            if (iface instanceof ObjectWrapper) {
                return (ObjectWrapper) iface;
            }
            return new ObjectWrapperProxy(obj);
        }
    }

}
