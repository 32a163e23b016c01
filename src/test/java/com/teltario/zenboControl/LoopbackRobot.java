package com.teltario.zenboControl;

import com.teltario.standin.AppBuilderStandIn;
import com.teltario.zenboControl.Server.ServerService;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A robot end for the start's "robot:" step: it links to the controller on loopback, prints and
 * keeps every command it gets (without the send time), acknowledges time syncs and reports the
 * event IDs of the app host's apps (AppBuilderStandIn.apps), as the link protocol in README says.
 */
public class LoopbackRobot extends WebSocketClient {
    public final List<String> commands = new CopyOnWriteArrayList<>();

    public LoopbackRobot() {
        super(URI.create("ws://127.0.0.1:" + ServerService.LINK_PORT));
    }

    @Override
    public void onMessage(String text) {
        try {
            JSONObject message = new JSONObject(text);
            message.remove(ServerService.KEY_TIME);
            String command = message.toString().replace("\"", "'");
            commands.add(command);
            System.out.println("[robot] " + command);
            String cmd = message.getString(ServerService.KEY_CMD);
            if (cmd.equals("requestSyncTime")) {
                send(ServerService.message(ServerService.CMD_SYNC_TIME_ACK).toString());
            } else if (cmd.equals("askEventIDList")) {
                JSONArray appIDs = message.getJSONArray("appIDs");
                JSONObject list = new JSONObject();
                for (int i = 0; i < appIDs.length(); i++) {
                    String eventIDs = AppBuilderStandIn.apps.get(appIDs.getString(i));
                    list.put(appIDs.getString(i), eventIDs == null ? "" : eventIDs);
                }
                send(ServerService.message(ServerService.CMD_EVENT_ID_LIST, "list", list).toString());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits (5 s at most) for a command named cmd, then gives those got so far, one a line, and forgets them. */
    public String take(String cmd) {
        String prefix = "{'cmd':'" + cmd + "'";
        StringBuilder out = new StringBuilder();
        for (long end = System.currentTimeMillis() + 5000; out.length() == 0 && System.currentTimeMillis() < end; ) {
            for (String command : commands) {
                if (command.startsWith(prefix)) {
                    out.append(command).append('\n');
                    commands.remove(command);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }

    @Override public void onOpen(ServerHandshake handshake) {}
    @Override public void onClose(int code, String reason, boolean remote) {}
    @Override public void onError(Exception ex) { ex.printStackTrace(System.out); }
}
