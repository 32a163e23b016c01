/*
 * Runs the controller side of the robot link together with the discovery responder.
 * setClientStatus starts both, once each. Each robot command method builds an envelope with
 * message and broadcasts it to every linked robot through send. LinkServer refuses links past
 * MAX_LINK_COUNT. When a robot links, LinkServer republishes the link count on the main looper,
 * pushes the group table and asks for event IDs. Robot replies go to ServerLinkInfo or the event
 * bus. onDestroy stops both sockets and resets the published count.
 */
package com.teltario.zenboControl.Server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.teltario.zenboControl.Client.ClientConnectedEvent;
import com.teltario.zenboControl.SearchIP.FindIPSocketManager;
import com.teltario.zenboControl.Server.Event.ConnectSyncTimeAskEvent;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * The controller's link to the robots: a WebSocket server on LINK_PORT that counts the linked
 * robots up to MAX_LINK_COUNT and sends every command to them as one JSON message
 * {"cmd": name, "time": send time in ms, ...arguments}.
 */
public class ServerService extends Service {
    /**
     * Robots build their link URI from this same constant, so both sides use one port.
     */
    public static final int LINK_PORT = 19998;
    /**
     * With this limit, the eleventh and every later connection is refused in onOpen.
     */
    public static final int MAX_LINK_COUNT = 10;

    public static final String KEY_CMD = "cmd";
    public static final String KEY_TIME = "time";
    /**
     * Command names that both sides read through these constants; the other names are written as
     * literals here and in ClientService.
     */
    public static final String CMD_OVER_MAX_COUNT = "overMaxCount";
    public static final String CMD_SYNC_TIME_ACK = "syncTimeAck";
    public static final String CMD_EVENT_ID_LIST = "eventIDList";

    private String TAG = getClass().getSimpleName();
    private final IBinder mBinder = new ServerIBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LinkServer mLinkServer;
    private FindIPSocketManager mFindIPSocketManager;

    public class ServerIBinder extends Binder {
        public ServerService getService() {
            return ServerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Starts the link server and the discovery responder if they are not running, and publishes
     * the link counts.
     */
    public void setClientStatus() {
        if (mLinkServer == null) {
            mLinkServer = new LinkServer(LINK_PORT);
            // Set before start, so the listening socket is bound with address reuse.
            mLinkServer.setReuseAddr(true);
            mLinkServer.start();
        }
        if (mFindIPSocketManager == null) {
            mFindIPSocketManager = FindIPSocketManager.startResponder();
        }
        // Publishes the link limit and the current count on every call, even when nothing new was
        // started.
        ServerLinkInfo.setCanLinkZenboNum(MAX_LINK_COUNT);
        publishLinkCount();
    }

    @Override
    public void onDestroy() {
        if (mLinkServer != null) {
            try {
                // Waits up to 1000 ms for connections to close; if interrupted, the thread's
                // interrupt status is restored.
                mLinkServer.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mLinkServer = null;
        }
        if (mFindIPSocketManager != null) {
            mFindIPSocketManager.close();
            mFindIPSocketManager = null;
        }
        // Reset so the published count matches a stopped server.
        ServerLinkInfo.setZenboLinkCount(0);
        super.onDestroy();
    }

    public void syncGroup(JSONObject group) {
        send(message("syncGroup", "group", group));
    }

    public void openGroupAppID(String groupID, String appID) {
        send(message("openGroupAppID", "group", groupID, "appID", appID));
    }

    public void stopGroup(String groupID) {
        send(message("stopGroup", "group", groupID));
    }

    public void stopApp() {
        send(message("stopApp"));
    }

    public void stopAppByAppId(String appID) {
        send(message("stopAppByAppId", "appID", appID));
    }

    public void moveHead2Zero() {
        send(message("moveHead2Zero"));
    }

    public void callZenboSpeak(String speak) {
        send(message("callZenboSpeak", "text", speak));
    }

    public void broadcastZbaEvent(String eventID) {
        send(message("broadcastZbaEvent", "eventID", eventID));
    }

    public void askEventIDList(ArrayList<String> appIDs) {
        send(message("askEventIDList", "appIDs", new JSONArray(appIDs)));
    }

    public void openZenboByID(String appID) {
        send(message("openZenboByID", "appID", appID));
    }

    /** The robots set their clocks by the message's send time. */
    public void requestSyncTime() {
        send(message("requestSyncTime"));
    }

    public void openAppAtTime(ArrayList appIDs, long timeMillis, int readyWaitTime) {
        // The app IDs become a JSON array; atTime is controller wall-clock ms, which the robot
        // turns into a Calendar.
        send(message("openAppAtTime", "appIDs", new JSONArray(appIDs), "atTime", timeMillis, "readyWait", readyWaitTime));
    }

    public void remoteControlBody(String command) {
        send(message("remoteControlBody", "command", command));
    }

    public void remoteControlHead(String command) {
        send(message("remoteControlHead", "command", command));
    }

    public void setFaces(String faceName) {
        send(message("setFaces", "face", faceName));
    }

    public void setOpenFace() {
        send(message("setOpenFace"));
    }

    public void setHideFace() {
        send(message("setHideFace"));
    }

    public void setMediaVolume(int volume) {
        send(message("setMediaVolume", "volume", volume));
    }

    public void setTtsVolume(int volume) {
        send(message("setTtsVolume", "volume", volume));
    }

    /** A message envelope for one command, stamped with its send time: name, value, ... */
    public static JSONObject message(String cmd, Object... arguments) {
        try {
            JSONObject message = new JSONObject().put(KEY_CMD, cmd).put(KEY_TIME, System.currentTimeMillis());
            // Arguments come as name, value pairs: message("stopGroup", "group", "A") gives
            // {"cmd":"stopGroup","time":now,"group":"A"}. An odd count throws
            // ArrayIndexOutOfBoundsException, and a name that is not a String throws
            // ClassCastException.
            for (int i = 0; i < arguments.length; i += 2) {
                message.put((String) arguments[i], arguments[i + 1]);
            }
            return message;
        } catch (JSONException e) {
            // Wrapped as an unchecked exception so callers need not catch JSONException.
            throw new IllegalStateException(e);
        }
    }

    private void send(JSONObject message) {
        Log.d(TAG, "send " + message);
        // Before setClientStatus there is no server and the command is dropped; otherwise every
        // open connection gets it.
        if (mLinkServer != null) {
            mLinkServer.broadcast(message.toString());
        }
    }

    private void publishLinkCount() {
        // Counts the open connections, and the ClientConnectedEvent tells listeners to read the
        // new count.
        ServerLinkInfo.setZenboLinkCount(mLinkServer == null ? 0 : mLinkServer.getConnections().size());
        EventBus.getDefault().post(new ClientConnectedEvent());
    }

    private class LinkServer extends WebSocketServer {
        LinkServer(int port) {
            super(new InetSocketAddress(port));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            // The new connection is already counted among getConnections().
            if (getConnections().size() > MAX_LINK_COUNT) {
                // With the limit of 10, the eleventh robot sees 11 connections. It is sent
                // overMaxCount, which makes it suppress its own close events, and is then closed.
                conn.send(message(CMD_OVER_MAX_COUNT).toString());
                conn.close();
                return;
            }
            // Runs on the main thread: the count is published first, then the group table and an
            // event-ID request are broadcast to all robots, including the new one.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    publishLinkCount();
                    DataManager.getManager().syncGroup();
                    ServerManager.getManager().askEventIDList();
                }
            });
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Refused connections also close here, so the count is recomputed from
                    // getConnections and not kept as a running tally.
                    publishLinkCount();
                }
            });
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            try {
                // Only the two robot replies are acted on: a sync ack becomes a
                // ConnectSyncTimeAskEvent, an event-ID list goes to ServerLinkInfo, and anything
                // else is ignored.
                JSONObject message = new JSONObject(text);
                String cmd = message.getString(KEY_CMD);
                if (CMD_SYNC_TIME_ACK.equals(cmd)) {
                    EventBus.getDefault().post(new ConnectSyncTimeAskEvent());
                } else if (CMD_EVENT_ID_LIST.equals(cmd)) {
                    ServerLinkInfo.setEventIDfromClient(message.getJSONObject("list"));
                }
            } catch (JSONException e) {
                // Malformed replies are logged and dropped.
                Log.e(TAG, "bad message " + text, e);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            Log.e(TAG, "link error", ex);
        }

        @Override
        public void onStart() {
            Log.d(TAG, "link server on port " + getPort());
        }
    }
}
