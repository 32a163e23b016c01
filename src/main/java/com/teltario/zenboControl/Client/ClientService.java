/*
 * Receives the controller's commands over a WebSocket and carries them out on the robot.
 * connectServer opens a LinkClient, and every text that client receives is posted to the main
 * thread, where handle parses it and switches on its command name. Replies go back through send,
 * and only while the link is open. handle, the LinkClient flags and the close check all run on the
 * main looper, so the clock offset, group name and group app ID change there in arrival order. The
 * first requestSyncTime sets the clock offset that later messages are timed against, and until
 * then no delay is reported.
 */
package com.teltario.zenboControl.Client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.teltario.robotframework.API.MotionControl;
import com.teltario.robotframework.API.RobotAPI;
import com.teltario.robotframework.API.RobotFace;
import com.teltario.zenboControl.Adapter.FaceAdapter;
import com.teltario.zenboControl.Client.Event.ClientConnectingFailEvent;
import com.teltario.zenboControl.Client.Event.OverMaxCountEvent;
import com.teltario.zenboControl.Client.Event.WebSocketCloseEvent;
import com.teltario.zenboControl.IntentionModule;
import com.teltario.zenboControl.RobotAPIManager;
import com.teltario.zenboControl.Server.Event.ReservedGroupEvent;
import com.teltario.zenboControl.Server.Event.SetGroupEvent;
import com.teltario.zenboControl.Server.ServerService;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The robot's link to a controller: a WebSocket client to the controller's ServerService. It
 * answers time syncs and event-ID requests, hands run and stop commands to the robot's app host,
 * the group table and reservations to ClientActivity, speech and faces to IntentionModule, and
 * moves and volumes to the robot SDK.
 */
public class ClientService extends Service {
    /** A message that arrives later than this after it was sent (synced clocks) is reported. */
    public static final long MAX_MESSAGE_DELAY = 3000;
    /**
     * Broadcast actions built on the content resolver's authority, so any receiver has to match
     * this exact prefix.
     */
    public static final String ACTION_OPEN_APP = ClientContentResolver.AUTHORITY + ".OPEN_APP";
    public static final String ACTION_STOP_APP = ClientContentResolver.AUTHORITY + ".STOP_APP";
    public static final String ACTION_APP_EVENT = ClientContentResolver.AUTHORITY + ".APP_EVENT";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_EVENT_ID = "event_id";
    /**
     * Speed given to both head axes when the head is sent back to its zero pose.
     */
    private static final float HEAD_ZERO_SPEED = 1f;

    private String TAG = getClass().getSimpleName();
    private final IBinder mBinder = new ClientIBinder();
    /**
     * LinkClient callbacks come from the WebSocket library's own thread and are posted through
     * this handler, so handle and the close check run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LinkClient mLinkClient;
    /**
     * Offset in ms from this device's elapsedRealtime to the controller's wall-clock time, set by
     * requestSyncTime; it is 0 until then.
     */
    private long diffNtpTime = 0;
    /**
     * Stays false until the first requestSyncTime, so delays worked out with the zero offset are
     * never reported.
     */
    private boolean timeSynced = false;
    /**
     * openGroupAppID and stopGroup are obeyed only when their group equals this name; a null name
     * matches no group.
     */
    private String groupName;
    private String groupAppId;

    public class ClientIBinder extends Binder {
        public ClientService getService() {
            return ClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stopConnect();
        super.onDestroy();
    }

    public void connectServer(String ip) {
        stopConnect();
        mLinkClient = new LinkClient(URI.create("ws://" + ip + ":" + ServerService.LINK_PORT));
        mLinkClient.connect();
    }

    /** Cancels a link in progress, or closes the link, without a failure message. */
    public void stopConnect() {
        if (mLinkClient != null) {
            // Set before close so this client's onClose knows the close was asked for.
            mLinkClient.cancelled = true;
            mLinkClient.close();
            mLinkClient = null;
        }
    }

    public void setGroupAppId(String appId) {
        groupAppId = appId;
    }

    public void setGroupName(String name) {
        groupName = name;
    }

    /** Added to SystemClock.elapsedRealtime() it gives the controller's clock in ms. */
    public long getDiffNtpTime() {
        return diffNtpTime;
    }

    public String getGroupAppId() {
        return groupAppId;
    }

    public void openApp(String appID) {
        sendBroadcast(new Intent(ACTION_OPEN_APP).putExtra(EXTRA_APP_ID, appID));
    }

    /** Stops the app with that ID, or every app with null. */
    public void stopApp(String appID) {
        sendBroadcast(new Intent(ACTION_STOP_APP).putExtra(EXTRA_APP_ID, appID));
    }

    /** The app's SDK session, the one IntentionModule speaks through, for moves and volumes. */
    private RobotAPI robotAPI() {
        return RobotAPIManager.getInstance(this).api();
    }

    private void moveHead2Zero() {
        robotAPI().hiddenMethod.moveHead(0f, 0f, HEAD_ZERO_SPEED, HEAD_ZERO_SPEED);
    }

    /**
     * Drops the message without notice when there is no link or it is not open yet.
     */
    private void send(JSONObject message) {
        if (mLinkClient != null && mLinkClient.isOpen()) {
            mLinkClient.send(message.toString());
        }
    }

    /** Carries out one command from the controller, on the main thread. */
    void handle(JSONObject message) throws JSONException {
        String cmd = message.getString(ServerService.KEY_CMD);
        long sentAt = message.getLong(ServerService.KEY_TIME);
        // Controller time now (offset plus elapsedRealtime) minus the send time. Example: a sync
        // sent at 1,000,000 that arrives at elapsed 5,000 gives an offset of 995,000; a later
        // message sent at 1,010,000 that arrives at elapsed 18,500 gives 995,000 + 18,500 -
        // 1,010,000 = 3,500 ms, over the limit, so the delay event is posted.
        long delay = diffNtpTime + SystemClock.elapsedRealtime() - sentAt;
        if (timeSynced && delay > MAX_MESSAGE_DELAY) {
            EventBus.getDefault().post(new ClientMessageDelayTooLongEvent(delay));
        }
        switch (cmd) {
            case ServerService.CMD_OVER_MAX_COUNT:
                // onClose reads this flag, so when the controller closes this refused link no
                // close or failure event is raised.
                mLinkClient.overMaxCount = true;
                EventBus.getDefault().post(new OverMaxCountEvent());
                break;
            case "requestSyncTime":
                // Takes the controller's send time as its time at receipt; from then on
                // elapsedRealtime plus this offset tracks the controller's clock.
                diffNtpTime = sentAt - SystemClock.elapsedRealtime();
                timeSynced = true;
                send(ServerService.message(ServerService.CMD_SYNC_TIME_ACK));
                break;
            case "askEventIDList":
                JSONArray appIDs = message.getJSONArray("appIDs");
                JSONObject list = new JSONObject();
                for (int i = 0; i < appIDs.length(); i++) {
                    String eventIDs = ClientContentResolver.getEventIdList(this, appIDs.getString(i));
                    // A null list from the resolver is sent as an empty string, so every app ID
                    // that was asked about appears in the reply; a repeated ID just overwrites its
                    // key.
                    list.put(appIDs.getString(i), eventIDs == null ? "" : eventIDs);
                }
                send(ServerService.message(ServerService.CMD_EVENT_ID_LIST, "list", list));
                break;
            case "syncGroup":
                SetGroupEvent setGroupEvent = new SetGroupEvent();
                // The table maps group names to app IDs, and it is posted to listeners as
                // received.
                setGroupEvent.setMessage(message.getJSONObject("group"));
                // This robot's group keeps the app that the new table links to it.
                if (groupName != null && setGroupEvent.getMessage().has(groupName)) {
                    groupAppId = setGroupEvent.getMessage().getString(groupName);
                }
                EventBus.getDefault().post(setGroupEvent);
                break;
            case "openZenboByID":
                openApp(message.getString("appID"));
                break;
            case "openGroupAppID":
                // equals is called on the message's group, so a null groupName never matches.
                if (message.getString("group").equals(groupName)) {
                    openApp(message.getString("appID"));
                }
                break;
            case "stopGroup":
                if (message.getString("group").equals(groupName)) {
                    // Stops the app last linked to this group, whether by setGroupAppId or by a
                    // syncGroup table.
                    stopApp(groupAppId);
                }
                break;
            case "stopApp":
                stopApp(null);
                break;
            case "stopAppByAppId":
                stopApp(message.getString("appID"));
                break;
            case "broadcastZbaEvent":
                // Passes the event ID on to the receivers of ACTION_APP_EVENT on this robot.
                sendBroadcast(new Intent(ACTION_APP_EVENT).putExtra(EXTRA_EVENT_ID, message.getString("eventID")));
                break;
            case "openAppAtTime":
                // Only atTime is read; it is handed on as a Calendar inside a ReservedGroupEvent.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(message.getLong("atTime"));
                EventBus.getDefault().post(new ReservedGroupEvent(calendar));
                break;
            case "callZenboSpeak":
                IntentionModule.getInstance(getApplicationContext()).ZenboSay(message.getString("text"));
                break;
            case "setFaces":
                // faceNames and faceIds are parallel arrays: the name's index picks the face, and
                // an unknown name (index -1) is ignored.
                int face = Arrays.asList(FaceAdapter.faceNames).indexOf(message.getString("face"));
                if (face >= 0) {
                    IntentionModule.getInstance(getApplicationContext()).setExpression(FaceAdapter.faceIds[face]);
                }
                break;
            case "setOpenFace":
                IntentionModule.getInstance(getApplicationContext()).setExpression(RobotFace.DEFAULT);
                break;
            case "setHideFace":
                IntentionModule.getInstance(getApplicationContext()).hideEmotion();
                break;
            case "remoteControlBody":
                String command = message.getString("command");
                // STOP_HEAD and TO_ZERO are head commands sent over the body channel; any other
                // command is taken literally as the name of a Body direction constant.
                if (command.equals("STOP_HEAD")) {
                    robotAPI().motion.remoteControlHead(MotionControl.Direction.Head.STOP);
                } else if (command.equals("TO_ZERO")) {
                    moveHead2Zero();
                } else {
                    robotAPI().motion.remoteControlBody(MotionControl.Direction.Body.valueOf(command));
                }
                break;
            case "remoteControlHead":
                // The command must be the exact name of a Head direction constant.
                robotAPI().motion.remoteControlHead(MotionControl.Direction.Head.valueOf(message.getString("command")));
                break;
            case "moveHead2Zero":
                moveHead2Zero();
                break;
            case "setMediaVolume":
                // Media volume is set through the SDK and speech volume through its hidden
                // methods; both take the integer as it was sent.
                robotAPI().setVolume(message.getInt("volume"));
                break;
            case "setTtsVolume":
                robotAPI().hiddenMethod.setSpeakVolume(message.getInt("volume"));
                break;
            default:
                // Unknown commands are logged and otherwise ignored.
                Log.d(TAG, "not handled: " + message);
        }
    }

    /**
     * One connection attempt to the controller; when the link closes, its three flags decide
     * whether anything is reported.
     */
    private class LinkClient extends WebSocketClient {
        boolean cancelled;
        boolean overMaxCount;
        boolean opened;

        LinkClient(URI uri) {
            super(uri);
            // A timeout of 0 turns off the library's lost-connection check, so this client does
            // not close a link just because it has gone quiet.
            setConnectionLostTimeout(0);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // Marks the link as having opened, so a later close counts as a dropped link and not
            // as a failed connect.
            opened = true;
            EventBus.getDefault().post(new ClientConnectedEvent());
        }

        @Override
        public void onMessage(final String text) {
            // Posted to the main looper so messages are handled one at a time, in arrival order,
            // on the same thread as the rest of this service.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handle(new JSONObject(text));
                    } catch (JSONException e) {
                        // A message that is not JSON or lacks cmd or time is logged and dropped.
                        Log.e(TAG, "bad message " + text, e);
                    }
                }
            });
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A close asked for by stopConnect, or forced because the controller's links
                    // are full, is already known and posts nothing.
                    if (cancelled || overMaxCount) {
                        return;
                    }
                    // Posts WebSocketCloseEvent if the link had opened and
                    // ClientConnectingFailEvent if it never did.
                    EventBus.getDefault().post(opened ? new WebSocketCloseEvent() : new ClientConnectingFailEvent());
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            // Errors are only logged here; reporting is left to onClose.
            Log.e(TAG, "link error", ex);
        }
    }
}
