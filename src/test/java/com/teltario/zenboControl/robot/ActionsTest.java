package com.teltario.zenboControl.robot;

import static com.teltario.standin.RobotServicesHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.teltario.robotframework.API.RobotCommand;
import com.teltario.standin.CoordinatorStandIn;
import com.teltario.standin.RobotServicesHost;
import com.teltario.zenboControl.Client.ClientService;
import com.teltario.zenboControl.IntentionModule;
import com.teltario.zenboControl.RobotAPIManager;
import com.teltario.zenboControl.Server.DataManager;
import com.teltario.zenboControl.Server.ServerLinkInfo;
import com.teltario.zenboControl.Server.ServerManager;
import com.teltario.zenboControl.Server.ServerService;
import com.teltario.zenboControl.StandIns;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The controller's robot commands over the link into the robot's ClientService, and through
 * IntentionModule / RobotAPIManager or the SDK to the stand-ins of the robot's services.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private Application app;
    private ServerService server;
    private ClientService robot;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(IntentionModule.class, "mInstance", null);
        ReflectionHelpers.setStaticField(RobotAPIManager.class, "mInstance", null);
        StandIns.register(app);
        DataManager.getManager().setContext(app);
        // The server is created and handed to ServerManager before the client exists, so the link
        // has something to connect to.
        server = Robolectric.buildService(ServerService.class).create().get();
        ServerManager.getManager().setServer(server);
        server.setClientStatus();
        robot = Robolectric.buildService(ClientService.class).create().get();
        // Opening a plain socket works only once ServerService listens on LINK_PORT, so this waits
        // for that before the robot connects.
        runUntil(() -> {
            try (Socket listening = new Socket("127.0.0.1", ServerService.LINK_PORT)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        robot.connectServer("127.0.0.1");
        // A link count of one confirms that the robot's connection was accepted before any command
        // is sent.
        runUntil(() -> ServerLinkInfo.getZenboLinkCount() == 1);
    }

    @After
    public void tearDown() {
        // The client, module and server are released so the next test's setUp starts from fresh
        // instances.
        robot.onDestroy();
        IntentionModule.getInstance(app).onDestroy();
        ServerManager.getManager().onDestroy();
    }

    /** Waits for the command at the stand-in and gives its data as JSON. */
    private static JSONObject arrived(CoordinatorStandIn service, RobotCommand command) throws Exception {
        // The received map keeps only the last DATA of each command code, so the entry is removed
        // to make the next wait for the same command see only a new request.
        runUntil(() -> service.received.containsKey(command.getValue()));
        String data = service.received.remove(command.getValue());
        // A command sent with empty data is read as an empty JSON object, so the callers can still
        // call get methods on it.
        return new JSONObject(data.isEmpty() ? "{}" : data);
    }

    @Test
    public void r9_speechFacePickedByNameShowAndHideReachTheCommander() throws Exception {
        server.callZenboSpeak("Hello there");
        JSONObject said = arrived(RobotServicesHost.commander, RobotCommand.DS_SPEAK_AND_LISTEN);
        assertEquals("Hello there", said.getString("tts"));
        // Speech from the controller is expected to be sent in the BLOCKLY domain.
        assertEquals(IntentionModule.Domain.BLOCKLY.getValue(), said.getString("domain"));

        // names and faces are matched by index: "Tired-2" is the second name of TIRED
        String[] faces = {"Tired-2", "TIRED", "Worried", "WORRIED"};
        // The array is read in pairs with a step of two: at i=0 setting "Tired-2" must send TIRED,
        // and at i=2 setting "Worried" must send WORRIED.
        for (int i = 0; i < faces.length; i += 2) {
            server.setFaces(faces[i]);
            assertEquals(faces[i + 1], arrived(RobotServicesHost.commander, RobotCommand.SET_EXPRESSION).getString("face"));
        }
        server.setOpenFace();
        assertEquals("DEFAULT", arrived(RobotServicesHost.commander, RobotCommand.SET_EXPRESSION).getString("face"));
        server.setHideFace();
        assertEquals("HIDE", arrived(RobotServicesHost.commander, RobotCommand.SET_EXPRESSION).getString("face"));
    }

    @Test
    public void r10_bodyAndHeadMovesHeadToZeroAndVolumesReachTheServices() throws Exception {
        CoordinatorStandIn coordinator = RobotServicesHost.coordinator;
        server.remoteControlBody("TURN_LEFT");
        // The test expects the label TURN_LEFT to reach the coordinator as number 2, and below it
        // expects the head label RIGHT as number 3.
        assertEquals(2, arrived(coordinator, RobotCommand.MOTION_REMOTE_CONTROL_BODY).getInt("number"));
        server.remoteControlBody("STOP");
        arrived(coordinator, RobotCommand.MOTION_REMOTE_CONTROL_BODY_STOP);
        server.remoteControlHead("RIGHT");
        assertEquals(3, arrived(coordinator, RobotCommand.MOTION_REMOTE_CONTROL_HEAD).getInt("number"));
        // the controller's head stop label sends STOP_HEAD as a body command
        server.remoteControlBody("STOP_HEAD");
        arrived(coordinator, RobotCommand.MOTION_REMOTE_CONTROL_HEAD_STOP);
        server.remoteControlHead("UP");
        arrived(coordinator, RobotCommand.MOTION_REMOTE_CONTROL_HEAD);
        // TO_ZERO as a body command is expected to arrive as a MOVE_HEAD with pitch 0, and
        // moveHead2Zero as one with yaw 0.
        server.remoteControlBody("TO_ZERO");
        assertEquals(0, arrived(coordinator, RobotCommand.MOVE_HEAD).getDouble("pitchAngle"), 0);
        server.moveHead2Zero();
        assertEquals(0, arrived(coordinator, RobotCommand.MOVE_HEAD).getDouble("yawAngle"), 0);
        server.setMediaVolume(7);
        assertEquals(7, arrived(RobotServicesHost.commander, RobotCommand.SET_VOLUME).getInt("volume"));
        server.setTtsVolume(12);
        assertEquals(12, arrived(RobotServicesHost.commander, RobotCommand.DS_SET_SPEAK_VOLUME).getInt("value"));
    }

    @Test
    public void r11_wheelLightsAndListeningResultsRetriesAndTimeOutsReachIntentionModule() throws Exception {
        IntentionModule module = IntentionModule.getInstance(app);
        // The colour is packed from its parts: (255<<16)|(128<<8)|0 gives 0xFF8000. The string
        // "11110000" is read as binary, which gives 240 as the active mask.
        module.ledWledWheel("SYNC_BOTH", "11110000", "00001111", 255, 128, 0);
        JSONObject color = arrived(RobotServicesHost.coordinator, RobotCommand.WHEEL_LIGHTS_SET_COLOR);
        assertEquals(0xFF8000, color.getInt("color"));
        assertEquals(0b11110000, color.getInt("active"));
        assertEquals(0, arrived(RobotServicesHost.coordinator, RobotCommand.WHEEL_LIGHTS_SET_BRIGHT).getInt("id"));

        module.registerListenRobotAPICallback();
        server.callZenboSpeak("What shall I play?");
        arrived(RobotServicesHost.commander, RobotCommand.DS_SPEAK_AND_LISTEN);
        RobotServicesHost.commander.userSays("play music");
        runUntil(() -> "play music".equals(ReflectionHelpers.getField(module, "resultMsg")));
        // the SLU result stopped the wait: no time-out stops a listen later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RobotAPIManager.LISTEN_WAIT_MS));
        assertNull(RobotServicesHost.commander.received.get(RobotCommand.DS_STOP_SPEAK_AND_LISTEN.getValue()));

        // an unanswered listen times out and is stopped
        module.ZenboSay("Anyone there?");
        arrived(RobotServicesHost.commander, RobotCommand.DS_SPEAK_AND_LISTEN);
        // No user words are given this time, so advancing the clock by the listen wait lets the
        // time-out send DS_STOP_SPEAK_AND_LISTEN.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RobotAPIManager.LISTEN_WAIT_MS));
        arrived(RobotServicesHost.commander, RobotCommand.DS_STOP_SPEAK_AND_LISTEN);

        // no input is asked back: a retry
        module.ZenboSay("Say that again?");
        arrived(RobotServicesHost.commander, RobotCommand.DS_SPEAK_AND_LISTEN);
        RobotServicesHost.commander.userSays(" ");
        runUntil(() -> (int) ReflectionHelpers.getField(module, "mSluFailCount") == 1);
    }
}
