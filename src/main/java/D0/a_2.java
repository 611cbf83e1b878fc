package D0;

import android.os.IBinder;
import android.os.IInterface;

/** Base of a proxy for a remote binder interface: holds the remote binder and its descriptor. */
public class a_2 implements IInterface {
    private final IBinder remote;
    protected final String descriptor;

    protected a_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
