/*
 * Binder plumbing the perception service uses to call one client back. The client hands its Stub
 * to registerCallback, and the service obtains a Proxy, or the Stub itself in-process, through
 * asInterface. Each Proxy method writes the interface token and its arguments into a pooled Parcel
 * and sends a blocking transaction FIRST_CALL_TRANSACTION plus a fixed index. The client's
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the matching
 * method. Indexes 0 to 3 map to onPerceptionEvent, onFinishPerceptionModule, onFinishCsrResult and
 * onFinishTTS, and both sides must keep that mapping.
 */
package com.teltario.ctc.irp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events of the perception service to one client.
 */
public interface IPerceptionModuleCallback extends IInterface {
    abstract class Stub extends Binder implements IPerceptionModuleCallback {
        /**
         * Token of the callback interface; each Proxy request writes it first, and onTransact
         * checks it before reading any argument.
         */
        private static final String DESCRIPTOR = "com.teltario.ctc.irp.IPerceptionModuleCallback";

        public Stub() {
            // Lets queryLocalInterface find this object, so a service in the same process calls it
            // directly instead of through a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a Proxy; null for null.
         */
        public static IPerceptionModuleCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPerceptionModuleCallback ? (IPerceptionModuleCallback) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Four call slots here, one more than the service interface; FIRST_CALL_TRANSACTION +
            // 4 falls through to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    // The int is read before the String, matching the write order in
                    // Proxy.onPerceptionEvent.
                    onPerceptionEvent(data.readInt(), data.readString());
                    // Tells the Proxy the call succeeded, so its readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                case 1:
                    onFinishPerceptionModule(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    onFinishCsrResult(data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    onFinishTTS(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPerceptionModuleCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends a filled request and waits for the reply, whose exception it rethrows.
             */
            private Parcel transact(int index, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes the call two-way, so the service thread sending an event waits
                    // until the client's method returns.
                    mRemote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // Rethrows on the sending side an exception that the receiving side recorded
                    // in the reply.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    // Recycled here only on failure; on success the caller owns the reply, and
                    // every method below recycles it at once.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled on every path, success or failure.
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onPerceptionEvent(int eventCode, String json) throws RemoteException {
                Parcel data = request();
                data.writeInt(eventCode);
                data.writeString(json);
                // The reply carries no data beyond the exception header, so it is recycled
                // straight away.
                transact(0, data).recycle();
            }

            @Override
            public void onFinishPerceptionModule(String s) throws RemoteException {
                Parcel data = request();
                data.writeString(s);
                transact(1, data).recycle();
            }

            @Override
            public void onFinishCsrResult(String s) throws RemoteException {
                Parcel data = request();
                data.writeString(s);
                transact(2, data).recycle();
            }

            @Override
            public void onFinishTTS(String s) throws RemoteException {
                Parcel data = request();
                data.writeString(s);
                transact(3, data).recycle();
            }
        }
    }

    void onPerceptionEvent(int eventCode, String json) throws RemoteException;

    void onFinishPerceptionModule(String s) throws RemoteException;

    void onFinishCsrResult(String s) throws RemoteException;

    void onFinishTTS(String s) throws RemoteException;
}
