/*
 * Defines a one-method Binder callback, onResponse(String), together with both ends of the call.
 * Stub is extended by the receiving side and dispatches incoming transactions to onResponse. Proxy
 * wraps a remote IBinder and turns each onResponse call into a Parcel transaction. Both ends tag
 * data with the same descriptor string, and asInterface chooses between a local object and a
 * Proxy.
 */
package com.teltario.robotframework.robotcontactsservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteAIDLCallback extends IInterface
{
    public static abstract class Stub extends Binder implements IRemoteAIDLCallback
    {
        private static final String DESCRIPTOR = "com.teltario.robotframework.robotcontactsservice.IRemoteAIDLCallback";
        /**
         * Transaction code shared by Proxy.onResponse and onTransact, so both sides must agree on
         * it.
         */
        static final int TRANSACTION_onResponse = 1;

        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object directly when caller and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteAIDLCallback asInterface(IBinder obj)
        {
            if (obj==null)
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteAIDLCallback)
            {
                return (IRemoteAIDLCallback) iin;
            }
            // Any other binder, or a local one that is not of this type, is wrapped in a Proxy
            // that sends each call as a transaction.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onResponse:
                {
                    // enforceInterface checks the interface token written by Proxy and throws
                    // SecurityException on a mismatch, before the string argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onResponse(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than these two fall through to Binder's own onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteAIDLCallback
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onResponse(String msg) throws RemoteException
            {
                Parcel _data = android.os.Parcel.obtain();
                Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    // Flags of 0 make the call synchronous, so it blocks until the other side
                    // replies. readException then rethrows any exception reported in the reply.
                    mRemote.transact(Stub.TRANSACTION_onResponse, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    // Both parcels come from the pool through obtain and are returned here even if
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void onResponse(String msg) throws RemoteException;

}
