/*
 * Attaching itself under the descriptor makes queryLocalInterface return this object in the same
 * process, so a lookup there gets the stub itself, not a proxy.
 */
package app.wrapper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Base of a local binder interface: the binder attaches itself under the given descriptor. */
public class BaseStub extends Binder implements IInterface {
    public BaseStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
