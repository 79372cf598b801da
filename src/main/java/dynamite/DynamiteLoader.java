/*
 * Wraps an IBinder under the descriptor string given to the superclass. Each method writes its
 * arguments into a Parcel from C() in a fixed order, passes it with a per-method number to a, and
 * converts the result to z4.a_2 via i0_2.a; RemoteException reaches the caller.
 */
package dynamite;

import a4.i0_2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoader extends e5.a_2 {
    public DynamiteLoader(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    public final z4.a_2 createModule(z4.b_2 remote, String name, int version) throws RemoteException {
        Parcel data = C();
        e5.c_2.c(data, remote);
        data.writeString(name);
        data.writeInt(version);
        return i0_2.a(a(data, 4));
    }

    public final z4.a_2 createModuleWithVersion(z4.b_2 context, String name, boolean hasVersion, long version) throws RemoteException {
        Parcel data = C();
        e5.c_2.c(data, context);
        data.writeString(name);
        // The boolean is written as int 1 or 0, then the version as an eight-byte long rather than
        // the int used by the other methods, so the reader must take int then long in this order.
        data.writeInt(hasVersion ? 1 : 0);
        data.writeLong(version);
        return i0_2.a(a(data, 7));
    }

    public final z4.a_2 createModuleWithRemote(z4.b_2 remote, String name, int version, z4.b_2 context) throws RemoteException {
        Parcel data = C();
        e5.c_2.c(data, remote);
        data.writeString(name);
        data.writeInt(version);
        e5.c_2.c(data, context);
        return i0_2.a(a(data, 8));
    }

    /**
     * Same layout as createModule; only the number passed to a differs, 2 rather than 4.
     */
    public final z4.a_2 createModuleSimple(z4.b_2 remote, String name, int version) throws RemoteException {
        Parcel data = C();
        e5.c_2.c(data, remote);
        data.writeString(name);
        data.writeInt(version);
        return i0_2.a(a(data, 2));
    }
}
