/*
 * Defines a one-method binder interface in the standard AIDL shape for setting an app's
 * notification state by package name and flag. Stub is the server side: onTransact unpacks the
 * package name and flag, calls setMaliciousAppNotification and writes back a 0 or 1 int. Proxy is
 * the client side: it packs the same fields under the descriptor token and reads the reply.
 * asInterface chooses between the two, and a process-wide default implementation can stand in when
 * a transact call returns false.
 */
package com.hihonor.notificationmanager.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotificationManagerService extends IInterface {
   boolean setMaliciousAppNotification(String pkgName, int flag) throws RemoteException;

   public abstract class Stub extends Binder implements INotificationManagerService {
      private static final String DESCRIPTOR = "com.hihonor.notificationmanager.service.INotificationManagerService";
      public static final int TRANSACTION_setMaliciousAppNotification = 1;

      public Stub() {
         // Registers this object as the local implementation under the descriptor, so asInterface
         // in the same process returns it directly instead of wrapping it in a Proxy.
         this.attachInterface(this, "com.hihonor.notificationmanager.service.INotificationManagerService");
      }

      public static INotificationManagerService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.hihonor.notificationmanager.service.INotificationManagerService");
            // A binder from another process yields no local interface, so calls go through a new
            // Proxy that marshals them.
            return localInterface != null && localInterface instanceof INotificationManagerService ? (INotificationManagerService)localInterface : new INotificationManagerService.Stub.Proxy(binder);
         }
      }

      public static INotificationManagerService getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * The default can be set only once per process. A null impl returns false and leaves the
       * slot empty, so a later call may still set it.
       */
      public static boolean setDefaultImpl(INotificationManagerService impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         }
         if (impl != null) {
            INotificationManagerService.Stub.Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code != 1) {
            // Any code other than 1 and this one goes to Binder's default handling; this one is
            // answered with the descriptor string.
            if (code != 1598968902) {
               return super.onTransact(code, data, reply, flags);
            } else {
               reply.writeString("com.hihonor.notificationmanager.service.INotificationManagerService");
               return true;
            }
         } else {
            // Checks the interface token before reading arguments. The read order, string then
            // int, must match the order Proxy writes them in.
            data.enforceInterface("com.hihonor.notificationmanager.service.INotificationManagerService");
            code = this.setMaliciousAppNotification(data.readString(), data.readInt()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(code);
            return true;
         }
      }

      public static class Proxy implements INotificationManagerService {
         private IBinder mRemote;
         public static INotificationManagerService sDefaultImpl;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.hihonor.notificationmanager.service.INotificationManagerService";
         }

         public boolean setMaliciousAppNotification(String pkgName, int flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               boolean enabled;
               call: {
                  data.writeInterfaceToken("com.hihonor.notificationmanager.service.INotificationManagerService");
                  data.writeString(pkgName);
                  data.writeInt(flag);
                  IBinder remote = this.mRemote;
                  enabled = false;
                  // When transact returns false and a default implementation is set, the call runs
                  // on that implementation locally and the reply parcel is never read.
                  if (!remote.transact(1, data, reply, 0) && INotificationManagerService.Stub.getDefaultImpl() != null) {
                     result = INotificationManagerService.Stub.getDefaultImpl().setMaliciousAppNotification(pkgName, flag);
                     break call;
                  }

                  reply.readException();
                  if (reply.readInt() != 0) {
                     enabled = true;
                  }

                  result = enabled;
               }

               return result;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   class Default implements INotificationManagerService {
      public IBinder asBinder() {
         return null;
      }

      public boolean setMaliciousAppNotification(String pkgName, int flag) {
         return false;
      }
   }
}
