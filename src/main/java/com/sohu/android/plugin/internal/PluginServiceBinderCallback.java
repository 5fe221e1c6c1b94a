/*
 * Binder interface in the usual AIDL shape that lets the plugin side return a service's binder to
 * the client side, possibly across processes. Stub is the receiving end: it decodes transaction 1
 * and calls onServiceConnected. Proxy is the sending end and encodes the same call into a Parcel.
 * asInterface picks between them, so callers use one type either way.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PluginServiceBinderCallback extends IInterface {
	public void onServiceConnected(ComponentName name, IBinder binder) throws RemoteException;

	public static abstract class Stub extends Binder implements PluginServiceBinderCallback {
		/**
		 * Interface token that Proxy writes and enforceInterface checks; both ends must agree on
		 * it.
		 */
		private static final String DESCRIPTOR = "com.sohu.android.plugin.internal.PluginServiceBinderCallback";
		private static final int TRANSACTION_onServiceConnected = 1;
		
		public Stub() {
			// Registering locally lets queryLocalInterface return this object, so callers in the
			// same process skip parceling.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an PluginServiceBinderCallback interface, generating
		 * a proxy if needed.
		 */
		public static PluginServiceBinderCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			PluginServiceBinderCallback stub = null;
			IInterface callback = binder.queryLocalInterface(DESCRIPTOR);
			if (callback != null && callback instanceof PluginServiceBinderCallback) {
				stub = (PluginServiceBinderCallback) callback;
			} else {
				stub = new PluginServiceBinderCallback.Stub.Proxy(binder);
			}

			return stub;
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean result = false;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				result = true;
				break;
			case TRANSACTION_onServiceConnected:
				data.enforceInterface(DESCRIPTOR);
				ComponentName name = null;
				// Field order must match Proxy: a presence int where 0 means null, then the
				// ComponentName if present, then the strong binder.
				if (data.readInt() != 0) {
					name = ComponentName.CREATOR.createFromParcel(data);
				}
				IBinder binder = data.readStrongBinder();
				onServiceConnected(name, binder);
				// Writes the no-exception header that Proxy's readException expects.
				reply.writeNoException();
				result = true;
				break;
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
			}

			return result;
		}

		private static class Proxy implements PluginServiceBinderCallback {
			private IBinder remote;

			Proxy(IBinder binder) {
				remote = binder;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (name != null) {
						data.writeInt(1);
						name.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeStrongBinder(service);
					// Flags 0 make this a synchronous call that waits for the reply.
					remote.transact(TRANSACTION_onServiceConnected, data, reply, 0);
					// Rethrows on this side any exception the receiver wrote into the reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
