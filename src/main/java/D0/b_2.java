package D0;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Base of a local binder interface: the binder attaches itself under the given descriptor. */
public class b_2 extends Binder implements IInterface {
    public b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
