/*
 * Keeps family members in memory behind the contacts AIDL interface. The add and update calls
 * share one check: a request with a new name succeeds only as an add, and one with a known name
 * succeeds only as an update. A photo only marks vision enrolment, and an update without a photo
 * keeps an earlier mark. Results go back through the callback as "ok" or "fail", and nothing is
 * sent when the callback is null.
 */
package com.teltario.standin;

import android.os.RemoteException;

import com.teltario.robotframework.robotcontactsservice.IRemoteAIDLCallback;
import com.teltario.robotframework.robotcontactsservice.IRobotContactsService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in of the robot's contacts service, not the robot's code: the family is kept in memory.
 * A request answers "ok" when it can be done (a new name to add, a known one to update or
 * delete) and "fail" when not. A member added with a photo counts as enrolled for vision; no
 * voice enrolment exists here.
 */
public class ContactsServiceStandIn extends IRobotContactsService.Stub {
    /**
     * Nick names by user name.
     */
    public final Map<String, String> family = new LinkedHashMap<>();
    public final List<String> relations = new ArrayList<>();
    private final Set<String> withPhoto = new HashSet<>();

    private boolean put(String userName, String nickName, byte[] photo, boolean isNew) {
        if (userName == null || userName.isEmpty() || family.containsKey(userName) == isNew) {
            return false;
        }
        family.put(userName, nickName);
        if (photo != null && photo.length > 0) {
            withPhoto.add(userName);
        }
        return true;
    }

    private static void answer(IRemoteAIDLCallback cb, boolean ok) throws RemoteException {
        if (cb != null) {
            cb.onResponse(ok ? "ok" : "fail");
        }
    }

    @Override
    public synchronized void family_addNewFamily(String userName, String nickName, String permissionInfo,
            String birthday, String contact, String email, String chinesePhoneticName, int chinesePhoneticSeq,
            long ageUpdateTime, int ageGroupByAPI, int roleId, int gender, int relationshipId, int inputType,
            int relationType, int isCurrent, byte[] photo, IRemoteAIDLCallback cb) throws RemoteException {
        answer(cb, put(userName, nickName, photo, true));
    }

    @Override
    public synchronized void family_addNewFamilyCN(String userName, String nickName, String permissionInfo,
            String birthday, String contact, String email, String chinesePhoneticName, int chinesePhoneticSeq,
            long ageUpdateTime, int ageGroupByAPI, int roleId, int gender, int relationshipId, int inputType,
            int relationType, int isCurrent, byte[] photo, String personalName, String receiveName,
            IRemoteAIDLCallback cb) throws RemoteException {
        answer(cb, put(userName, nickName, photo, true));
    }

    @Override
    public synchronized void family_updateFamily(String userName, String nickName, String birthday,
            String contact, String email, String chinesePhoneticName, int chinesePhoneticSeq, long ageUpdateTime,
            int ageGroupByAPI, int roleId, int gender, int relationshipId, int priority, int isCurrent,
            int relationType, byte[] photo, IRemoteAIDLCallback cb) throws RemoteException {
        answer(cb, put(userName, nickName, photo, false));
    }

    @Override
    public synchronized void family_updateFamilyCN(String userName, String nickName, String birthday,
            String contact, String email, String chinesePhoneticName, int chinesePhoneticSeq, long ageUpdateTime,
            int ageGroupByAPI, int roleId, int gender, int relationshipId, int priority, int isCurrent,
            int relationType, byte[] photo, String personalName, String receiveName,
            IRemoteAIDLCallback cb) throws RemoteException {
        answer(cb, put(userName, nickName, photo, false));
    }

    @Override
    public synchronized void family_deleteFamilyMember(String userName, String birthday, String phone,
            String nickName, IRemoteAIDLCallback cb) throws RemoteException {
        withPhoto.remove(userName);
        answer(cb, family.remove(userName) != null);
    }

    @Override
    public void family_oobeDeleteFamilyMember(String userName, String birthday, String phone, String nickName,
            String packageName, IRemoteAIDLCallback cb) throws RemoteException {
        family_deleteFamilyMember(userName, birthday, phone, nickName, cb);
    }

    @Override
    public void robot_createRobot(String userName, String nickName, String birthday, String contact,
            String email, byte[] photo, IRemoteAIDLCallback cb) throws RemoteException {
        answer(cb, userName != null && !userName.isEmpty());
    }

    @Override
    public synchronized void relationship_insertRelation(String a, String b, String relationship) {
        relations.add(a + " " + relationship + " " + b);
    }

    @Override
    public synchronized boolean family_isVisionEnrollCompleted(String userName) {
        return withPhoto.contains(userName);
    }

    @Override
    public boolean family_isVoiceEnrollCompleted(String userName) {
        return false;
    }
}
