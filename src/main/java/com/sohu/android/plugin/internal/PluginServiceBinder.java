/*
 * Defines a binder interface with two calls for starting a plugin service from an Intent, one of
 * them also passing a callback binder, in the usual AIDL stub and proxy form. asInterface returns
 * the local stub when the binder lives in the same process and a PluginServiceProxy otherwise. The
 * proxy writes the interface token, a 1 or 0 marker followed by the intent, and for the callback
 * call a strong binder, then sends the call under its transaction code. On the service side,
 * onTransact checks the token, reads the same layout back in the same order and calls the
 * implementation. Both sides must agree on the descriptor string and the codes.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PluginServiceBinder extends IInterface
{
  public abstract void startServiceWithCallback(Intent intent, PluginServiceBinderCallback callback) throws RemoteException;

  public abstract void startService(Intent intent) throws RemoteException;

  public static abstract class PluginServiceStub extends Binder
    implements PluginServiceBinder
  {
    /**
     * These codes are shared by the proxy and onTransact; changing one side only would route a
     * call to the wrong method.
     */
    static final int TRANSACTION_startServiceWithCallback = 1;
    static final int TRANSACTION_startService = 2;

    public PluginServiceStub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in the same process
      // hands it back directly.
      attachInterface(this, "com.sohu.android.plugin.internal.PluginServiceBinder");
    }

    public static PluginServiceBinder asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.sohu.android.plugin.internal.PluginServiceBinder");
      // In-process callers get the stub itself, and their calls skip parceling entirely.
      if ((localInterface != null) && ((localInterface instanceof PluginServiceBinder)))
        return (PluginServiceBinder)localInterface;
      return new PluginServiceBinder.PluginServiceStub.PluginServiceProxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
        // Answers the framework's descriptor query.
        case INTERFACE_TRANSACTION:
            reply.writeString("com.sohu.android.plugin.internal.PluginServiceBinder");
            return true;
        case TRANSACTION_startServiceWithCallback:
            data.enforceInterface("com.sohu.android.plugin.internal.PluginServiceBinder");
            // The leading int is a null marker: 0 means the sender passed a null intent and no
            // intent data follows.
            Intent callbackIntent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
            // The callback binder is read after the intent, matching the order in which the proxy
            // wrote them.
            startServiceWithCallback(callbackIntent, PluginServiceBinderCallback.Stub.asInterface(data.readStrongBinder()));
            // Marks success in the reply so the proxy's readException returns normally.
            reply.writeNoException();
            return true;
        case TRANSACTION_startService:
            data.enforceInterface("com.sohu.android.plugin.internal.PluginServiceBinder");
            Intent serviceIntent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
            startService(serviceIntent);
            reply.writeNoException();
            return true;
        }
        // Codes not handled above fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    private static class PluginServiceProxy
      implements PluginServiceBinder
    {
      private IBinder mRemote;

      PluginServiceProxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void startServiceWithCallback(Intent intent, PluginServiceBinderCallback callback)
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.sohu.android.plugin.internal.PluginServiceBinder");
          if (intent != null)
          {
            data.writeInt(1);
            intent.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Flags of 0 make this a blocking call that waits for the reply.
          this.mRemote.transact(TRANSACTION_startServiceWithCallback, data, reply, 0);
          // Rethrows an exception that the remote side wrote into the reply.
          reply.readException();
        } catch (RemoteException e) {
          // The RemoteException reaches the caller unchanged, even though this method has no
          // throws clause.
          throw rethrow(e);
        } finally {
          // Both parcels are recycled on every path, including when transact throws.
          reply.recycle();
          data.recycle();
        }
      }

      public void startService(Intent intent)
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.sohu.android.plugin.internal.PluginServiceBinder");
          if (intent != null)
          {
            data.writeInt(1);
            intent.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          IBinder remote = this.mRemote;
          
          remote.transact(TRANSACTION_startService, data, reply, 0);
          reply.readException();

        } catch (RemoteException e) {
          throw rethrow(e);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      // throws the checked exception unchanged without declaring it
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
      {
        throw (T) thrown;
      }
    }
  }
}
