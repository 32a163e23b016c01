/*
 * Binder plumbing for the perception service's three calls. A caller turns an IBinder into this
 * interface with Stub.asInterface. In the same process that gives the service object itself;
 * otherwise it gives a Proxy. Each Proxy call writes the interface token and its arguments into a
 * pooled Parcel and sends transaction FIRST_CALL_TRANSACTION plus a fixed index, then rethrows any
 * exception the reply carries. On the service side, Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the abstract method. Writer and reader must keep the order
 * and the indexes (0 register, 1 unregister, 2 CtlEvent) in step.
 */
package com.teltario.ctc.irp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The robot's perception service. A client registers a callback under its name, then sends its
 * requests as CtlEvent JSON packages; events and acks come back through the callback.
 */
public interface IPerceptionModule extends IInterface {
    abstract class Stub extends Binder implements IPerceptionModule {
        /**
         * Written as the interface token at the head of every Proxy request and checked by
         * enforceInterface, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.teltario.ctc.irp.IPerceptionModule";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // returns it to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a Proxy; null for null.
         */
        public static IPerceptionModule asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // An in-process binder yields its own object, so calls stay plain Java calls; a remote
            // one is wrapped in a Proxy and every call becomes a transaction.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPerceptionModule ? (IPerceptionModule) iin : new Proxy(obj);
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
            // Codes outside the three call slots, such as FIRST_CALL_TRANSACTION + 3, go to
            // Binder's default handling before any token check.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 2) {
                return super.onTransact(code, data, reply, flags);
            }
            // Must come before any argument read: the token is the first thing the Proxy wrote, so
            // the read position lines up only after it.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    // The callback binder is turned back into an interface here. The service gets
                    // the client's own object when in-process and a Proxy otherwise; a null binder
                    // gives null.
                    registerCallback(data.readString(),
                            IPerceptionModuleCallback.Stub.asInterface(data.readStrongBinder()));
                    // Marks success, so the Proxy's readException finds no exception and returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case 1:
                    unRegisterCallback(data.readString(),
                            IPerceptionModuleCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    // Reads the int before the String, the order Proxy.CtlEvent writes them;
                    // changing one side alone misreads the parcel.
                    CtlEvent(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPerceptionModule {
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
                // On success the reply goes back open and the caller recycles it; on failure it is
                // recycled here before rethrowing.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a blocking two-way call: the thread waits until the
                    // service's onTransact has finished.
                    mRemote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request is recycled on every path, so a caller must not touch data after
                    // passing it in.
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void registerCallback(String clientName,
                    IPerceptionModuleCallback cb) throws RemoteException {
                Parcel data = request();
                data.writeString(clientName);
                // A null callback goes out as a null binder and reaches the service as null.
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                transact(0, data).recycle();
            }

            @Override
            public void unRegisterCallback(String clientName,
                    IPerceptionModuleCallback cb) throws RemoteException {
                Parcel data = request();
                data.writeString(clientName);
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                transact(1, data).recycle();
            }

            @Override
            public void CtlEvent(int eventCode, String json) throws RemoteException {
                Parcel data = request();
                data.writeInt(eventCode);
                data.writeString(json);
                transact(2, data).recycle();
            }
        }
    }

    void registerCallback(String clientName, IPerceptionModuleCallback cb) throws RemoteException;

    void unRegisterCallback(String clientName, IPerceptionModuleCallback cb) throws RemoteException;

    void CtlEvent(int eventCode, String json) throws RemoteException;
}
