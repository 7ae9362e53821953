package host;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in: the device's power accounting service ("DubaiService"), which the system registers
 * and this host doesn't have. It answers a component query (code 1) for a period through the
 * caller's listener, as a module stream of the CPU module only: the app records a test added
 * whose time falls in the period, each with its background, foreground, current and previous
 * durations. A test registers it with ServiceManager.addService("DubaiService", new DubaiService()).
 */
public class DubaiService extends Binder {
    private final List<Object[]> cpuApps = new ArrayList<>();

    /** Adds the CPU use of app measured at time. */
    public synchronized void addCpuApp(String app, long time, long bgDuration, long fgDuration, long curDuration,
            long preDuration) {
        cpuApps.add(new Object[] {app, time, new long[] {bgDuration, fgDuration, curDuration, preDuration}});
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        data.enforceInterface("com.hihonor.dubai.IDubaiService");
        long begin = data.readLong();
        long end = data.readLong();
        data.readInt();
        data.readInt();
        data.readInt();
        IBinder listener = data.readStrongBinder();
        List<Object[]> found = new ArrayList<>();
        for (Object[] app : cpuApps) {
            if ((Long) app[1] >= begin && (Long) app[1] < end) {
                found.add(app);
            }
        }
        Parcel response = Parcel.obtain();
        response.writeInterfaceToken("com.hihonor.dubai.IDubaiListener");
        response.writeInt(1);
        response.writeInt(4);
        response.writeBoolean(false);
        response.writeBoolean(true);
        response.writeInt(found.size());
        for (Object[] app : found) {
            response.writeLong(begin);
            response.writeLong(end);
            response.writeString((String) app[0]);
            for (long value : (long[]) app[2]) {
                response.writeLong(value);
            }
            for (int i = 0; i < 4; i++) {
                response.writeLong(0);
            }
        }
        response.writeBoolean(false);
        try {
            return listener.transact(1, response, null, FLAG_ONEWAY);
        } catch (RemoteException e) {
            return false;
        } finally {
            response.recycle();
        }
    }
}
