/*
 * Runs the app as the robot through AppHost and plays the controller with Controller, a
 * WebSocketServer on LINK_PORT that broadcasts ServerService envelopes and records the robot's
 * JSON replies. Steps drive the settings popups to type or search a controller IP; linkByTypedIp
 * starts Controller once and waits for the linked message, and pickGroupRed then sends a one-group
 * table and picks its row, which later tests build on. What the robot runs is checked through
 * AppBuilderStandIn.requests, stored settings through SharedPreferences, and messages through
 * screen text and toasts.
 */
package com.teltario.zenboControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.teltario.standin.AppBuilderStandIn;
import com.teltario.zenboControl.Client.Adapter.DeviceAdapter;
import com.teltario.zenboControl.Client.ClientActivity;
import com.teltario.zenboControl.Client.PopupWindow.SettingConnectSearchDevicesPopupWindow;
import com.teltario.zenboControl.SearchIP.ClientSocket;
import com.teltario.zenboControl.SearchIP.ListenSocketThread;
import com.teltario.zenboControl.Server.ServerService;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * R1 to R7: the robot's start, its link to a controller and what it does on command. The
 * controller is another device: here a WebSocket end that speaks the link's envelope
 * (LinkTest links the two services themselves).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RobotRoleTest {
    private AppHost host;
    /**
     * Null until a test needs it; tearDown stops it only when set, so a test that stops it itself
     * sets it back to null.
     */
    private Controller controller;

    /** The controller's end of the link: sends commands, records what the robot answers. */
    static class Controller extends WebSocketServer {
        /**
         * Copy-on-write, as onMessage adds from the server's own thread while the test thread
         * reads.
         */
        final List<JSONObject> received = new CopyOnWriteArrayList<>();

        Controller() throws InterruptedException {
            super(new InetSocketAddress(ServerService.LINK_PORT));
            // Address reuse lets each test bind the link port again soon after the previous test's
            // server has stopped.
            setReuseAddr(true);
            start();
            // start() binds in the background; the 200 ms pause lets it listen before the robot
            // tries to connect.
            Thread.sleep(200);
        }

        void send(String cmd, Object... arguments) {
            // Sends to each open connection; the tests link one robot, so that robot gets it.
            broadcast(ServerService.message(cmd, arguments).toString());
        }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {}
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
        /**
         * Every reply from the robot must be JSON; anything else throws an AssertionError on the
         * server thread.
         */
        @Override public void onMessage(WebSocket conn, String message) {
            try {
                received.add(new JSONObject(message));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        @Override public void onError(WebSocket conn, Exception ex) {}
        @Override public void onStart() {}
    }

    @Before
    public void setUp() throws Exception {
        host = new AppHost(true, null);
        host.launch();
        host.run(300);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        if (controller != null) {
            // Waits up to 500 ms for the server to close.
            controller.stop(500);
        }
    }

    /** Runs the app until the condition holds, five seconds at most. */
    private void until(BooleanSupplier condition) {
        // Unlike LinkTest.waitFor, each round advances the app by 50 ms through the host, and a
        // timeout fails with the whole screen text as its message.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(host.screen(), System.currentTimeMillis() < end);
            host.run(50);
        }
    }

    private void linkByTypedIp() throws Exception {
        if (controller == null) {
            controller = new Controller();
        }
        // Opens the settings, picks typed-IP input, enters the loopback address and confirms.
        host.steps("click:btnSetting;click:btnInputIp;text:editIP=127.0.0.1;click:btnConfirm");
        until(() -> host.screen().contains("Linked to the controller"));
    }

    private void pickGroupRed() throws Exception {
        // A table with the single group Red running app1, so exactly one row appears and row 0 is
        // Red.
        controller.send("syncGroup", "group", new JSONObject("{\"Red\":\"app1\"}"));
        until(() -> ((ClientActivity) host.front()).groupListRecyclerView.getChildCount() == 1);
        host.steps("item:groupListRecyclerView=0");
    }

    @Test
    public void startsAsRobotWithItsMainScreenAndSettings() {
        ClientActivity robot = (ClientActivity) host.front();
        // The keep-screen-on bit must be set in the robot window's flags.
        assertTrue((robot.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(host.screen().contains("Pick a group"));
        host.steps("click:btnSetting");
        assertTrue(host.screen().contains("Connection settings"));
    }

    @Test
    public void noAppsInTheAppHostShowsTheNoAppMessage() throws Exception {
        host.close();
        // The empty "apps" property is set only around the new host's start and cleared in
        // finally, so no later test inherits it.
        System.setProperty("apps", "");
        try {
            host = new AppHost(true, null);
            host.launch();
            host.run(300);
        } finally {
            System.clearProperty("apps");
        }
        assertTrue(host.screen().contains("No apps found"));
    }

    @Test
    public void searchListsTheControllersThatAnsweredAndLinksToThePickedOne() throws Exception {
        ClientActivity robot = (ClientActivity) host.front();
        // Built by hand and not shown, as showing it broadcasts on the machine's network.
        SettingConnectSearchDevicesPopupWindow search = new SettingConnectSearchDevicesPopupWindow(robot, null);
        // Put in the activity's searchPopup field, so the IPs the searcher finds below reach this
        // popup.
        ReflectionHelpers.setField(robot, "searchPopup", search);
        View view = ReflectionHelpers.getField(search, "popupWindowView");
        // With no IP to list, the popup shows its no-device text.
        search.updateIP(null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_noFindDevice).getVisibility());

        ClientSocket searcher = new ClientSocket();
        // A fresh empty set, so IPs found in earlier tests are not counted as seen.
        ReflectionHelpers.setField(searcher, "ipHashSet", new HashSet<String>());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        searcher.getMessage(new DatagramPacket("ip".getBytes(), 2, loopback, ListenSocketThread.PORT));
        // Of the two packets from loopback, only the "server" answer adds a device; the "ip" ask
        // adds none, so one row is listed.
        searcher.getMessage(new DatagramPacket("server".getBytes(), 6, loopback, ListenSocketThread.PORT));
        host.run(100);
        DeviceAdapter devices = (DeviceAdapter) ((RecyclerView) view.findViewById(R.id.deviceList_recycleView)).getAdapter();
        assertEquals(1, devices.getItemCount());
        assertEquals(View.GONE, view.findViewById(R.id.tv_noFindDevice).getVisibility());
        // A separate adapter with two IPs: a holder bound to the first IP and clicked, then
        // rebound to the second, must not keep the check mark.
        DeviceAdapter recycled = new DeviceAdapter(new String[]{"10.0.0.1", "10.0.0.2"});
        DeviceAdapter.ViewHolder row = recycled.onCreateViewHolder((RecyclerView) view.findViewById(R.id.deviceList_recycleView), 0);
        recycled.onBindViewHolder(row, 0);
        row.mIp.performClick();
        recycled.onBindViewHolder(row, 1);
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.check).getVisibility());

        controller = new Controller();
        // Marks the loopback address as the picked controller, as a row click would, before
        // confirming.
        devices.selectedIP = loopback.getHostAddress();
        view.findViewById(R.id.btnConfirm).performClick();
        until(() -> host.screen().contains("Linked to the controller"));
    }

    @Test
    public void typedIpIsCheckedThenLinksAndTheCloseIsShown() throws Exception {
        // 300 is above 255, so the IP is refused and the warning shown without any link attempt.
        host.steps("click:btnSetting;click:btnInputIp;text:editIP=300.1.2.3;click:btnConfirm");
        assertEquals(View.VISIBLE, host.find("txtWarning").getVisibility());
        linkByTypedIp();
        // Once linked, the IP input is gone from the screen.
        assertFalse(host.screen().contains("Controller IP"));
        controller.stop(500);
        // Set back to null so tearDown does not stop it a second time.
        controller = null;
        until(() -> host.screen().contains("The link to the controller is closed"));
    }

    @Test
    public void failedCancelledAndOverLimitLinksAreTold() throws Exception {
        // No controller listens yet, so the link fails and the warning is shown instead of the
        // connecting message.
        host.steps("click:btnSetting;click:btnInputIp;text:editIP=127.0.0.1;click:btnConfirm");
        until(() -> host.find("txtWarning").getVisibility() == View.VISIBLE);
        assertFalse(host.screen().contains("Connecting"));

        // A plain socket accepts the TCP connection but never answers the WebSocket handshake, so
        // the robot stays at connecting until cancelled; leaving the try block frees the port for
        // Controller.
        try (ServerSocket silent = new ServerSocket(ServerService.LINK_PORT)) {
            host.steps("click:btnConfirm");
            assertTrue(host.screen().contains("Connecting"));
            host.steps("click:btnCancel;wait:1");
            assertFalse(host.screen().contains("Connecting"));
            // A link the user cancels is not reported as closed.
            assertFalse(host.screen().contains("closed"));
        }

        controller = new Controller();
        host.steps("click:btnConfirm");
        // Waits until the robot is linked, so the broadcast below reaches it.
        until(() -> controller.getConnections().size() == 1);
        controller.send(ServerService.CMD_OVER_MAX_COUNT);
        controller.getConnections().iterator().next().close();
        until(() -> host.screen().contains("Too many robots"));
        // The over-limit command followed by a close shows the limit message, not the closed
        // message.
        assertFalse(host.screen().contains("closed"));
    }

    @Test
    public void wifiSettingsAreStored() {
        SharedPreferences wifi = RuntimeEnvironment.getApplication().getSharedPreferences("wifi", 0);
        // Turning on reconnect with SSID and password filled in and confirming stores "home" under
        // ssid.
        host.steps("click:btnSetting;click:imgWIFI;click:switchReconnect;text:editSSID=home;text:editPWD=secret;click:btnConfirm");
        assertEquals("home", wifi.getString("ssid", null));
        // Clicking the switch twice in a row removes the stored ssid, without any confirm.
        host.steps("click:btnSetting;click:imgWIFI;click:switchReconnect;click:switchReconnect");
        assertNull(wifi.getString("ssid", null));
    }

    @Test
    public void groupTableRunsAndStopsReachTheAppHost() throws Exception {
        linkByTypedIp();
        pickGroupRed();
        assertTrue(host.screen().contains("Red"));
        assertEquals(View.INVISIBLE, ((ClientActivity) host.front()).groupListRecyclerView.getVisibility());

        // Seven commands, six requests: the Blue group's open is skipped because the robot is in
        // Red, stopGroup Red stops Red's app1, and stopApp becomes "stop all".
        controller.send("openZenboByID", "appID", "app2");
        controller.send("openGroupAppID", "group", "Blue", "appID", "app2");
        controller.send("openGroupAppID", "group", "Red", "appID", "app1");
        controller.send("stopGroup", "group", "Red");
        controller.send("stopAppByAppId", "appID", "app2");
        controller.send("broadcastZbaEvent", "eventID", "dance");
        controller.send("stopApp");
        until(() -> AppBuilderStandIn.requests.size() == 6);
        assertEquals(Arrays.asList("open app2", "open app1", "stop app1", "stop app2", "event dance", "stop all"),
                AppBuilderStandIn.requests);
    }

    @Test
    public void reservedRunCountsDownThenRunsTheGroupApp() throws Exception {
        linkByTypedIp();
        pickGroupRed();
        // The new table replaces the old one, so two rows show and Red's app is now app2.
        controller.send("syncGroup", "group", new JSONObject("{\"Red\":\"app2\",\"Blue\":\"app1\"}"));
        until(() -> ((ClientActivity) host.front()).row.length == 2);
        // The robot's clock runs on the host's looper time from the sync on.
        long syncTime = System.currentTimeMillis();
        JSONObject sync = ServerService.message("requestSyncTime");
        sync.put(ServerService.KEY_TIME, syncTime);
        controller.broadcast(sync.toString());
        // The one reply is the sync acknowledgement; reserving before it arrives would count down
        // on an unsynced clock.
        until(() -> controller.received.size() == 1);
        // The run is due 3000 ms after syncTime. After 800 ms the countdown shows 1 or 2 s left
        // and nothing has run; after 2500 ms more, over 3000 in all, Red's current app, app2,
        // opens rather than the listed app1.
        controller.send("openAppAtTime", "appIDs", new JSONArray(Arrays.asList("app1")),
                "atTime", syncTime + 3000, "readyWait", 20);
        until(() -> host.screen().contains("The group app runs at"));
        host.run(800);
        assertTrue(host.screen(), host.screen().matches(".*\\(in [12] s\\).*"));
        assertTrue(AppBuilderStandIn.requests.isEmpty());
        host.run(2500);
        assertEquals(Arrays.asList("open app2"), AppBuilderStandIn.requests);

        JSONObject late = ServerService.message("stopApp");
        // A send time 60000 ms in the past makes the robot warn by toast that the controller's
        // messages arrive late.
        late.put(ServerService.KEY_TIME, System.currentTimeMillis() - 60000);
        controller.broadcast(late.toString());
        until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Controller messages arrive late"));
    }
}
