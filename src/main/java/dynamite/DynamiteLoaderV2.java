/*
 * Wraps an IBinder under a second descriptor string; each method fills a Parcel from C() in
 * argument order and converts the result of a through i0_2.a into z4.a_2.
 */
package dynamite;

import a4.i0_2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderV2 extends e5.a_2 {
    public DynamiteLoaderV2(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    public final z4.a_2 createModuleWithRemoteV2(z4.b_2 remote, String name, int version, z4.b_2 context) throws RemoteException {
        Parcel data = C();
        e5.c_2.c(data, remote);
        data.writeString(name);
        data.writeInt(version);
        e5.c_2.c(data, context);
        return i0_2.a(a(data, 3));
    }

    /**
     * Writes the same layout as createModuleWithRemoteV2 (object, string, int, object) but passes
     * number 2 instead of 3.
     */
    public final z4.a_2 createModuleSimpleV2(z4.b_2 context, String name, int version, z4.b_2 remote) throws RemoteException {
        Parcel data = C();
        e5.c_2.c(data, context);
        data.writeString(name);
        data.writeInt(version);
        e5.c_2.c(data, remote);
        return i0_2.a(a(data, 2));
    }
}
