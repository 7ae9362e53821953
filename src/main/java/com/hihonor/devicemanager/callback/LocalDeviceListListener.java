/*
 * Declares a Binder listener that is told when the local device list changes, together with its
 * receiving-side stub. The stub attaches itself under the interface descriptor. onTransact
 * verifies that descriptor, reads two strings and passes them to onLocalDeviceListChange, then
 * writes a success reply.
 */
package com.hihonor.devicemanager.callback;

public interface  LocalDeviceListListener extends android.os.IInterface
{
    void onLocalDeviceListChange(String action, String uid);

    public abstract class LocalDeviceListListenerStub extends android.os.Binder implements LocalDeviceListListener {

        public LocalDeviceListListenerStub() {
            this.attachInterface(this, "com.hihonor.devicemanager.callback.LocalDeviceListListener");
        }

        public final android.os.IBinder asBinder() {
            return this;
        }

        static final int TRANSACTION_onLocalDeviceListChange = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;


        @Override
        public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_onLocalDeviceListChange: {
                    data.enforceInterface("com.hihonor.devicemanager.callback.LocalDeviceListListener");
                    java.lang.String subSid;
                    java.lang.String name;
                    // The strings must be read in the order the caller wrote them. The first goes
                    // to the action parameter and the second to uid, whatever the local names say.
                    subSid = data.readString();
                    name = data.readString();
                    this.onLocalDeviceListChange(subSid, name);
                    reply.writeNoException();
                    return true;
                }
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.hihonor.devicemanager.callback.LocalDeviceListListener");
                    return true;
                }
                // Unknown codes fall through to Binder's default handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

    }
}
