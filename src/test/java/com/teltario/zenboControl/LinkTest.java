package com.teltario.zenboControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.teltario.zenboControl.Client.ClientService;
import com.teltario.zenboControl.Server.DataManager;
import com.teltario.zenboControl.Server.Event.ConnectSyncTimeAskEvent;
import com.teltario.zenboControl.Server.ServerLinkInfo;
import com.teltario.zenboControl.Server.ServerManager;
import com.teltario.zenboControl.Server.ServerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The controller's ServerService and the robot's ClientService linked over loopback. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private ServerService server;
    private ClientService robot;
    /**
     * Ends made through raw() or added by hand, kept so tearDown can close them whatever a test
     * does.
     */
    private final List<RawRobot> raws = new ArrayList<>();
    /**
     * Counts ConnectSyncTimeAskEvent posts since setUp; only the time sync test reads it.
     */
    private int syncAcks;

    @Before
    public void setUp() {
        StandIns.register(RuntimeEnvironment.getApplication());
        DataManager.getManager().setContext(RuntimeEnvironment.getApplication());
        server = Robolectric.buildService(ServerService.class).create().get();
        ServerManager.getManager().setServer(server);
        server.setClientStatus();
        robot = Robolectric.buildService(ClientService.class).create().get();
        // Registered after both services exist; tearDown unregisters before stopping anything.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        robot.stopConnect();
        for (RawRobot raw : raws) {
            raw.close();
        }
        ServerManager.getManager().onDestroy();
    }

    @Subscribe
    public void onEvent(ConnectSyncTimeAskEvent event) {
        syncAcks++;
    }

    /**
     * Polls every 20 ms for up to 5000 ms and fails with "timed out" once the deadline passes.
     * Each round first idles the main looper, so work the socket threads post to it actually runs;
     * a condition already true returns at once without idling. Other test classes reuse it.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private RawRobot raw() throws Exception {
        RawRobot raw = new RawRobot();
        // Added to raws before connecting, so tearDown closes it even when the connect assertion
        // below fails.
        raws.add(raw);
        assertTrue(raw.connectBlocking());
        return raw;
    }

    /** A robot end that records what the controller sends. */
    static class RawRobot extends WebSocketClient {
        /**
         * Copy-on-write, as onMessage adds from the client's own thread while the test thread
         * reads.
         */
        final List<JSONObject> received = new CopyOnWriteArrayList<>();

        RawRobot() {
            // Aims at the controller's link port on loopback; callers start the connection with
            // connectBlocking.
            super(URI.create("ws://127.0.0.1:" + ServerService.LINK_PORT));
        }

        @Override public void onOpen(ServerHandshake handshake) {}
        /**
         * Every message from the controller must be JSON; anything else throws an AssertionError
         * on the client thread.
         */
        @Override public void onMessage(String message) {
            try {
                received.add(new JSONObject(message));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        @Override public void onClose(int code, String reason, boolean remote) {}
        @Override public void onError(Exception ex) {}
    }

    @Test
    public void linksAreCountedUpToTheLimit() throws Exception {
        robot.connectServer("127.0.0.1");
        waitFor(() -> ServerLinkInfo.getZenboLinkCount() == 1);
        // getCanLinkZenboNum reports the limit itself, not the room left: with one robot linked it
        // still equals MAX_LINK_COUNT.
        assertEquals(ServerService.MAX_LINK_COUNT, ServerLinkInfo.getCanLinkZenboNum());
        // Starting at 1 adds MAX_LINK_COUNT - 1 raw ends, so with the ClientService the count
        // reaches the limit exactly; with a limit of 5 this adds 4.
        for (int i = 1; i < ServerService.MAX_LINK_COUNT; i++) {
            raw();
        }
        waitFor(() -> ServerLinkInfo.getZenboLinkCount() == ServerService.MAX_LINK_COUNT);
        // the robot over the limit may be closed before its connect returns
        RawRobot over = new RawRobot();
        raws.add(over);
        over.connectBlocking();
        waitFor(() -> over.isClosed());
        // The refused end's first message is the over-limit command, sent before it is closed.
        assertEquals(ServerService.CMD_OVER_MAX_COUNT, over.received.get(0).getString("cmd"));
        robot.stopConnect();
        // Stopping the ClientService drops the count by one; the refused end was never counted.
        waitFor(() -> ServerLinkInfo.getZenboLinkCount() == ServerService.MAX_LINK_COUNT - 1);
    }

    @Test
    public void everyCommandGoesOutInItsEnvelope() throws Exception {
        // Not kept in raws, so it is closed by hand at the end of the test.
        LoopbackRobot raw = new LoopbackRobot();
        assertTrue(raw.connectBlocking());
        waitFor(() -> ServerLinkInfo.getZenboLinkCount() == 1);
        // The server asks a new robot for its event IDs on link; waiting for that and clearing
        // leaves only the commands sent below.
        raw.take("askEventIDList");
        raw.commands.clear();
        server.syncGroup(new JSONObject("{\"G1\":\"app1\"}"));
        server.openGroupAppID("G1", "app1");
        server.stopGroup("G1");
        server.stopApp();
        server.stopAppByAppId("app1");
        server.moveHead2Zero();
        server.callZenboSpeak("hi");
        server.broadcastZbaEvent("dance");
        server.askEventIDList(new ArrayList<>(Arrays.asList("app1")));
        server.openZenboByID("app2");
        server.requestSyncTime();
        server.openAppAtTime(new ArrayList<>(Arrays.asList("app1")), 5000L, 20);
        server.remoteControlBody("FORWARD");
        server.remoteControlHead("UP");
        server.setFaces("Happy");
        server.setOpenFace();
        server.setHideFace();
        server.setMediaVolume(7);
        server.setTtsVolume(9);
        // One command per call below, 19 in all. LoopbackRobot has already removed the send time
        // and swapped the double quotes for single ones, so each line compares as text, in call
        // order.
        waitFor(() -> raw.commands.size() == 19);
        assertEquals("{'cmd':'syncGroup','group':{'G1':'app1'}}\n"
                + "{'cmd':'openGroupAppID','group':'G1','appID':'app1'}\n"
                + "{'cmd':'stopGroup','group':'G1'}\n"
                + "{'cmd':'stopApp'}\n"
                + "{'cmd':'stopAppByAppId','appID':'app1'}\n"
                + "{'cmd':'moveHead2Zero'}\n"
                + "{'cmd':'callZenboSpeak','text':'hi'}\n"
                + "{'cmd':'broadcastZbaEvent','eventID':'dance'}\n"
                + "{'cmd':'askEventIDList','appIDs':['app1']}\n"
                + "{'cmd':'openZenboByID','appID':'app2'}\n"
                + "{'cmd':'requestSyncTime'}\n"
                + "{'cmd':'openAppAtTime','appIDs':['app1'],'atTime':5000,'readyWait':20}\n"
                + "{'cmd':'remoteControlBody','command':'FORWARD'}\n"
                + "{'cmd':'remoteControlHead','command':'UP'}\n"
                + "{'cmd':'setFaces','face':'Happy'}\n"
                + "{'cmd':'setOpenFace'}\n"
                + "{'cmd':'setHideFace'}\n"
                + "{'cmd':'setMediaVolume','volume':7}\n"
                + "{'cmd':'setTtsVolume','volume':9}", String.join("\n", raw.commands));
        raw.close();
    }

    @Test
    public void robotAcknowledgesTimeSyncAndKeepsTheOffset() {
        robot.connectServer("127.0.0.1");
        waitFor(() -> ServerLinkInfo.getZenboLinkCount() == 1);
        server.requestSyncTime();
        // One linked robot gives exactly one acknowledgement event.
        waitFor(() -> syncAcks == 1);
        // The robot's clock is its stored offset plus elapsedRealtime; after the sync it must be
        // within 2000 ms of the wall clock.
        long robotClock = robot.getDiffNtpTime() + SystemClock.elapsedRealtime();
        assertTrue(Math.abs(robotClock - System.currentTimeMillis()) < 2000);
    }

    @Test
    public void robotReportsTheEventIdsOfItsApps() {
        robot.connectServer("127.0.0.1");
        waitFor(() -> ServerLinkInfo.getZenboLinkCount() == 1);
        server.askEventIDList(new ArrayList<>(Arrays.asList("app1", "app2", "missing")));
        // Waits for the last ID asked; once it is there, the lists for the other two are read.
        waitFor(() -> ServerLinkInfo.getClientEventIDbyAppID().containsKey("missing"));
        assertEquals(Arrays.asList("hello", "dance"), ServerLinkInfo.getClientEventIDbyAppID().get("app1"));
        assertEquals(Arrays.asList("bye"), ServerLinkInfo.getClientEventIDbyAppID().get("app2"));
        assertTrue(ServerLinkInfo.getClientEventIDbyAppID().get("missing").isEmpty());
    }

    @Test
    public void controllerServiceAnswersDiscoveryOnLoopback() throws Exception {
        try (DatagramSocket searcher = new DatagramSocket(null)) {
            // Address reuse must be set before bind so this socket can share port 19999 with the
            // service's listener.
            searcher.setReuseAddress(true);
            searcher.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 19999));
            searcher.setSoTimeout(5000);
            // Gives the service's discovery listener time to start before the ask goes out.
            Thread.sleep(300);
            byte[] ask = "ip".getBytes();
            searcher.send(new DatagramPacket(ask, ask.length, InetAddress.getLoopbackAddress(), 19999));
            DatagramPacket answer = new DatagramPacket(new byte[64], 64);
            // Waits up to 5000 ms and throws SocketTimeoutException if no answer comes.
            searcher.receive(answer);
            // Only getLength bytes of the 64-byte buffer are read, so the unused rest is ignored.
            assertEquals("server", new String(answer.getData(), 0, answer.getLength()));
        }
    }
}
