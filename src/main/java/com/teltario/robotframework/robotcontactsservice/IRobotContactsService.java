/*
 * Defines the Binder contract for the robot's family and contacts service and holds both ends of
 * it: Proxy turns a client's method call into a transaction, and Stub turns an incoming
 * transaction back into a call on the service object. A call goes from a Proxy method, which
 * writes the interface token and then the arguments in order, through transact to Stub.onTransact.
 * There the token is checked, the same values are read in the same order, and the implementation
 * is called. The reply carries the exception header first and then, for the two enrollment checks
 * only, an int standing for the boolean. No names or lengths go on the wire, so Proxy and Stub
 * must agree on each method's index and on the type and order of every argument, or every later
 * read shifts.
 */
package com.teltario.robotframework.robotcontactsservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The robot's family and contacts service. The calls with a callback answer through
 * IRemoteAIDLCallback.onResponse ("ok" on success). Client and service share this file: the
 * transaction codes follow the order of the methods.
 */
public interface IRobotContactsService extends IInterface {
    /**
     * Base for the service side: an implementation extends it, fills in the ten methods, and
     * receives each incoming call through onTransact.
     */
    abstract class Stub extends Binder implements IRobotContactsService {
        /**
         * Written at the head of each Proxy request, checked by onTransact, and used as the key
         * under which the constructor attaches this object for asInterface's local lookup.
         */
        private static final String DESCRIPTOR = "com.teltario.robotframework.robotcontactsservice.IRobotContactsService";

        public Stub() {
            // Registering the object under DESCRIPTOR is what lets queryLocalInterface find it
            // when client and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a Proxy; null for null.
         */
        public static IRobotContactsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Yields the object attached in the Stub constructor only when the binder lives in
            // this process; for a binder from another process it yields nothing usable here, so a
            // Proxy wraps it.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IRobotContactsService ? (IRobotContactsService) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder, so a local object is passed on as is.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query, answered without an interface token in data.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Ten methods give offsets 0 to 9; FIRST_CALL_TRANSACTION is 1, so codes 1 to 10 are
            // handled here and any other code goes to Binder's own handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 9) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the request did not start with this DESCRIPTOR, as Proxy.request writes
            // it, so a parcel meant for another interface is never read as arguments.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    // Java evaluates arguments left to right, so these reads run in the order the
                    // Proxy wrote them: seven strings, one int, one long, seven ints, the photo
                    // bytes, then the callback binder.
                    family_addNewFamily(data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readInt(), data.readLong(), data.readInt(), data.readInt(), data.readInt(),
                            data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.createByteArray(),
                            IRemoteAIDLCallback.Stub.asInterface(data.readStrongBinder()));
                    // The empty exception header that Proxy.transact reads with readException
                    // before anything else; without it the client would misread the reply.
                    reply.writeNoException();
                    return true;
                case 1:
                    // Same layout as case 0, with the two extra strings read after the photo and
                    // before the callback, matching family_addNewFamilyCN's write order.
                    family_addNewFamilyCN(data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readInt(), data.readLong(), data.readInt(), data.readInt(), data.readInt(),
                            data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.createByteArray(),
                            data.readString(), data.readString(),
                            IRemoteAIDLCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    // Six strings, not seven, since there is no permissionInfo; the seven ints
                    // after the long are ageGroupByAPI, roleId, gender, relationshipId, priority,
                    // isCurrent and relationType, a tail order unlike case 0, so each case must
                    // follow its own Proxy method.
                    family_updateFamily(data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString(), data.readString(), data.readInt(), data.readLong(),
                            data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(),
                            data.readInt(), data.readInt(), data.createByteArray(),
                            IRemoteAIDLCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    // Case 2's layout with personalName and receiveName read between the photo and
                    // the callback.
                    family_updateFamilyCN(data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString(), data.readString(), data.readInt(), data.readLong(),
                            data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(),
                            data.readInt(), data.readInt(), data.createByteArray(), data.readString(),
                            data.readString(), IRemoteAIDLCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    // Four strings, userName, birthday, phone and nickName, then the callback.
                    family_deleteFamilyMember(data.readString(), data.readString(), data.readString(),
                            data.readString(), IRemoteAIDLCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    // Like case 4 with packageName as the fifth string.
                    family_oobeDeleteFamilyMember(data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString(),
                            IRemoteAIDLCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    robot_createRobot(data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString(), data.createByteArray(),
                            IRemoteAIDLCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 7:
                    // The only call with neither callback nor result, so the reply holds just the
                    // exception header.
                    relationship_insertRelation(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 8:
                    // The boolean goes back as 1 or 0 after the exception header; the Proxy reads
                    // any nonzero int as true.
                    boolean result8 = family_isVisionEnrollCompleted(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result8 ? 1 : 0);
                    return true;
                case 9:
                    boolean result9 = family_isVoiceEnrollCompleted(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result9 ? 1 : 0);
                    return true;
                default:
                    // Not reached for offsets 0 to 9, which the cases cover, but kept so the
                    // switch passes anything else on to Binder.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: wraps a binder from another process and turns each interface method into
         * one synchronous transaction on it.
         */
        private static class Proxy implements IRobotContactsService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy into another call sends the
                // service's own binder, not a new one.
                return mRemote;
            }

            /**
             * Sends a filled request and waits for the reply, whose exception it rethrows.
             */
            private Parcel transact(int index, Parcel data) throws RemoteException {
                // Owns both parcels: data is recycled here in every case, the returned reply must
                // be recycled by the caller, and on failure the reply is recycled before the
                // exception is rethrown, so the caller never sees it.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes the call synchronous: this thread blocks until the service's
                    // method has returned and filled the reply. Index 8, for example, becomes code
                    // FIRST_CALL_TRANSACTION + 8, which onTransact maps back to case 8.
                    mRemote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // Rethrows an exception the service side wrote into the reply in place of the
                    // header from writeNoException.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // Runs on success and failure alike, so no caller may touch data after calling
                    // transact.
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                // Must be written first, because onTransact calls enforceInterface before reading
                // any argument.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void family_addNewFamily(String userName, String nickName, String permissionInfo,
                    String birthday, String contact, String email, String chinesePhoneticName,
                    int chinesePhoneticSeq, long ageUpdateTime, int ageGroupByAPI, int roleId, int gender,
                    int relationshipId, int inputType, int relationType, int isCurrent, byte[] photo,
                    IRemoteAIDLCallback cb) throws RemoteException {
                // Every argument is written in the exact order case 0 reads it; adding, removing
                // or moving one here needs the same change there.
                Parcel data = request();
                data.writeString(userName);
                data.writeString(nickName);
                data.writeString(permissionInfo);
                data.writeString(birthday);
                data.writeString(contact);
                data.writeString(email);
                data.writeString(chinesePhoneticName);
                data.writeInt(chinesePhoneticSeq);
                data.writeLong(ageUpdateTime);
                data.writeInt(ageGroupByAPI);
                data.writeInt(roleId);
                data.writeInt(gender);
                data.writeInt(relationshipId);
                data.writeInt(inputType);
                data.writeInt(relationType);
                data.writeInt(isCurrent);
                data.writeByteArray(photo);
                // A null callback is sent as a null binder, which keeps the reader's position
                // intact.
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                // The reply carries only the exception header, so it is recycled at once.
                transact(0, data).recycle();
            }

            @Override
            public void family_addNewFamilyCN(String userName, String nickName, String permissionInfo,
                    String birthday, String contact, String email, String chinesePhoneticName,
                    int chinesePhoneticSeq, long ageUpdateTime, int ageGroupByAPI, int roleId, int gender,
                    int relationshipId, int inputType, int relationType, int isCurrent, byte[] photo,
                    String personalName, String receiveName, IRemoteAIDLCallback cb) throws RemoteException {
                Parcel data = request();
                data.writeString(userName);
                data.writeString(nickName);
                data.writeString(permissionInfo);
                data.writeString(birthday);
                data.writeString(contact);
                data.writeString(email);
                data.writeString(chinesePhoneticName);
                data.writeInt(chinesePhoneticSeq);
                data.writeLong(ageUpdateTime);
                data.writeInt(ageGroupByAPI);
                data.writeInt(roleId);
                data.writeInt(gender);
                data.writeInt(relationshipId);
                data.writeInt(inputType);
                data.writeInt(relationType);
                data.writeInt(isCurrent);
                data.writeByteArray(photo);
                data.writeString(personalName);
                data.writeString(receiveName);
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                // Index 1 must match this method's case in onTransact and its place among the
                // interface's declarations.
                transact(1, data).recycle();
            }

            @Override
            public void family_updateFamily(String userName, String nickName, String birthday,
                    String contact, String email, String chinesePhoneticName, int chinesePhoneticSeq,
                    long ageUpdateTime, int ageGroupByAPI, int roleId, int gender, int relationshipId,
                    int priority, int isCurrent, int relationType, byte[] photo,
                    IRemoteAIDLCallback cb) throws RemoteException {
                Parcel data = request();
                data.writeString(userName);
                data.writeString(nickName);
                data.writeString(birthday);
                data.writeString(contact);
                data.writeString(email);
                data.writeString(chinesePhoneticName);
                data.writeInt(chinesePhoneticSeq);
                data.writeLong(ageUpdateTime);
                data.writeInt(ageGroupByAPI);
                data.writeInt(roleId);
                data.writeInt(gender);
                data.writeInt(relationshipId);
                data.writeInt(priority);
                data.writeInt(isCurrent);
                data.writeInt(relationType);
                data.writeByteArray(photo);
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                // priority, isCurrent and relationType go out in that order, the order case 2
                // reads them.
                transact(2, data).recycle();
            }

            @Override
            public void family_updateFamilyCN(String userName, String nickName, String birthday,
                    String contact, String email, String chinesePhoneticName, int chinesePhoneticSeq,
                    long ageUpdateTime, int ageGroupByAPI, int roleId, int gender, int relationshipId,
                    int priority, int isCurrent, int relationType, byte[] photo, String personalName,
                    String receiveName, IRemoteAIDLCallback cb) throws RemoteException {
                Parcel data = request();
                data.writeString(userName);
                data.writeString(nickName);
                data.writeString(birthday);
                data.writeString(contact);
                data.writeString(email);
                data.writeString(chinesePhoneticName);
                data.writeInt(chinesePhoneticSeq);
                data.writeLong(ageUpdateTime);
                data.writeInt(ageGroupByAPI);
                data.writeInt(roleId);
                data.writeInt(gender);
                data.writeInt(relationshipId);
                data.writeInt(priority);
                data.writeInt(isCurrent);
                data.writeInt(relationType);
                data.writeByteArray(photo);
                data.writeString(personalName);
                data.writeString(receiveName);
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                // Writes the two extra strings after the photo, where case 3 reads them.
                transact(3, data).recycle();
            }

            @Override
            public void family_deleteFamilyMember(String userName, String birthday, String phone,
                    String nickName, IRemoteAIDLCallback cb) throws RemoteException {
                Parcel data = request();
                data.writeString(userName);
                data.writeString(birthday);
                data.writeString(phone);
                data.writeString(nickName);
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                // Four strings then the callback, the layout case 4 reads.
                transact(4, data).recycle();
            }

            @Override
            public void family_oobeDeleteFamilyMember(String userName, String birthday, String phone,
                    String nickName, String packageName, IRemoteAIDLCallback cb) throws RemoteException {
                Parcel data = request();
                data.writeString(userName);
                data.writeString(birthday);
                data.writeString(phone);
                data.writeString(nickName);
                data.writeString(packageName);
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                transact(5, data).recycle();
            }

            @Override
            public void robot_createRobot(String userName, String nickName, String birthday, String contact,
                    String email, byte[] photo, IRemoteAIDLCallback cb) throws RemoteException {
                Parcel data = request();
                data.writeString(userName);
                data.writeString(nickName);
                data.writeString(birthday);
                data.writeString(contact);
                data.writeString(email);
                data.writeByteArray(photo);
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                // The photo array comes after the five strings and before the callback, as case 6
                // reads it.
                transact(6, data).recycle();
            }

            @Override
            public void relationship_insertRelation(String a, String b,
                    String relationship) throws RemoteException {
                Parcel data = request();
                data.writeString(a);
                data.writeString(b);
                data.writeString(relationship);
                // No callback is written, matching case 7, which reads exactly three strings.
                transact(7, data).recycle();
            }

            @Override
            public boolean family_isVisionEnrollCompleted(String userName) throws RemoteException {
                Parcel data = request();
                data.writeString(userName);
                // The reply is kept here, unlike in the void calls, so the result int can be read
                // before recycling.
                Parcel reply = transact(8, data);
                // The service writes 1 for true and 0 for false.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean family_isVoiceEnrollCompleted(String userName) throws RemoteException {
                Parcel data = request();
                data.writeString(userName);
                Parcel reply = transact(9, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }
        }
    }

    /**
     * The order of these declarations gives the transaction indexes 0 to 9 used by Proxy and
     * onTransact; the offset, not the name, identifies a method on the wire.
     */
    void family_addNewFamily(String userName, String nickName, String permissionInfo, String birthday,
            String contact, String email, String chinesePhoneticName, int chinesePhoneticSeq,
            long ageUpdateTime, int ageGroupByAPI, int roleId, int gender, int relationshipId, int inputType,
            int relationType, int isCurrent, byte[] photo, IRemoteAIDLCallback cb) throws RemoteException;

    void family_addNewFamilyCN(String userName, String nickName, String permissionInfo, String birthday,
            String contact, String email, String chinesePhoneticName, int chinesePhoneticSeq,
            long ageUpdateTime, int ageGroupByAPI, int roleId, int gender, int relationshipId, int inputType,
            int relationType, int isCurrent, byte[] photo, String personalName, String receiveName,
            IRemoteAIDLCallback cb) throws RemoteException;

    void family_updateFamily(String userName, String nickName, String birthday, String contact, String email,
            String chinesePhoneticName, int chinesePhoneticSeq, long ageUpdateTime, int ageGroupByAPI,
            int roleId, int gender, int relationshipId, int priority, int isCurrent, int relationType,
            byte[] photo, IRemoteAIDLCallback cb) throws RemoteException;

    void family_updateFamilyCN(String userName, String nickName, String birthday, String contact,
            String email, String chinesePhoneticName, int chinesePhoneticSeq, long ageUpdateTime,
            int ageGroupByAPI, int roleId, int gender, int relationshipId, int priority, int isCurrent,
            int relationType, byte[] photo, String personalName, String receiveName,
            IRemoteAIDLCallback cb) throws RemoteException;

    void family_deleteFamilyMember(String userName, String birthday, String phone, String nickName,
            IRemoteAIDLCallback cb) throws RemoteException;

    void family_oobeDeleteFamilyMember(String userName, String birthday, String phone, String nickName,
            String packageName, IRemoteAIDLCallback cb) throws RemoteException;

    void robot_createRobot(String userName, String nickName, String birthday, String contact, String email,
            byte[] photo, IRemoteAIDLCallback cb) throws RemoteException;

    /**
     * Unlike the calls above, this one has no callback and nothing to report back.
     */
    void relationship_insertRelation(String a, String b, String relationship) throws RemoteException;

    /**
     * Answers in the reply itself rather than through a callback.
     */
    boolean family_isVisionEnrollCompleted(String userName) throws RemoteException;

    boolean family_isVoiceEnrollCompleted(String userName) throws RemoteException;
}
