package com.teltario.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.teltario.robotframework.API.CallbackAction;
import com.teltario.robotframework.API.RobotCallback;
import com.teltario.robotframework.API.RobotCmdState;
import com.teltario.robotframework.API.RobotCommand;
import com.teltario.robotframework.API.RobotErrorCode;
import com.teltario.robotframework.API.RobotMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the robot's coordinator service (motion, people and utility actions, wheel lights),
 * not the robot's code. It is also the base of the commander and vision stand-ins, which take
 * RobotIntercom's Messenger requests the same way. Every command runs at once: the answer is a
 * state change ACTIVE, the result if the request asks for one, then SUCCEED, each with the
 * request's serial and command. Bundles cross as parcels, as between two processes. Each request
 * is printed as "[robot service] COMMAND data".
 */
public class CoordinatorStandIn extends Handler {
    /**
     * The DATA of the last request of each command code.
     */
    public final Map<Integer, String> received = new HashMap<>();
    private final int replyWhat;

    public CoordinatorStandIn() {
        this(16);
    }

    protected CoordinatorStandIn(int replyWhat) {
        super(Looper.getMainLooper());
        this.replyWhat = replyWhat;
    }

    public IBinder binder() {
        return new Messenger(this).getBinder();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle request = acrossProcess(msg.getData());
        RobotMessage.CommonV2 head = new RobotMessage.CommonV2(request.getString("CMD2"));
        String data = request.getString("DATA");
        received.put(head.getCommand(), data);
        System.out.println("[robot service] " + RobotCommand.getRobotCommand(head.getCommand()).name() + " " + data);
        if (head.getCommand() == RobotCommand.RELEASE.getValue()) {
            onRelease(msg.replyTo);
            return;
        }
        reply(msg.replyTo, callback(head, CallbackAction.STATE_CHANGE, RobotCmdState.ACTIVE));
        Bundle result = result(head, data, msg.replyTo);
        if (result != null) {
            result.putAll(callback(head, CallbackAction.RESULT, RobotCmdState.ACTIVE));
            reply(msg.replyTo, result);
        }
        reply(msg.replyTo, callback(head, CallbackAction.STATE_CHANGE, RobotCmdState.SUCCEED));
    }

    /**
     * The result of a request that asks for one, or null.
     */
    protected Bundle result(RobotMessage.CommonV2 head, String data, Messenger client) {
        return null;
    }

    protected void onRelease(Messenger client) {
    }

    protected void reply(Messenger client, Bundle data) {
        send(client, replyWhat, data);
    }

    protected static void send(Messenger client, int what, Bundle data) {
        Message message = Message.obtain(null, what);
        message.setData(acrossProcess(data));
        try {
            client.send(message);
        } catch (RemoteException e) {
            // the client is gone
        }
    }

    private static Bundle callback(RobotMessage.CommonV2 head, CallbackAction action, RobotCmdState state) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CALLBACK", new RobotCallback.CallBackMessage(head.getSerial(),
                head.getCommand(), action, RobotErrorCode.NO_ERROR, 0, state));
        return bundle;
    }

    private static Bundle acrossProcess(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            parcel.setDataPosition(0);
            return parcel.readBundle(CoordinatorStandIn.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
