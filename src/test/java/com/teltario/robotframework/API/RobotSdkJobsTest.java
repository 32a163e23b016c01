/*
 * Drives each RobotAPI job under Robolectric against the services registered by RobotServicesHost.
 * Each test checks both the callbacks the SDK fires and the payloads those services recorded. Two
 * anonymous listeners turn every callback into a short string in the synchronized events list.
 * Each test then waits with runUntil until an expected string appears, because replies come from
 * other threads and through the main looper. start must run before any job: it registers fresh
 * services for the application, builds RobotAPI and waits for init. The interval, packaging and
 * helper tests need no session.
 */
package com.teltario.robotframework.API;

import static com.teltario.standin.RobotServicesHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.teltario.ctc.irp.PModuleRemoteClient;
import com.teltario.ctc.tool.CmdPackage;
import com.teltario.ctc.tool.DSAPI_Config;
import com.teltario.ctc.tool.DSAPI_Result;
import com.teltario.ctc.tool.PackageCodec;
import com.teltario.robotframework.API.results.DetectFaceResult;
import com.teltario.robotframework.API.results.FaceResult;
import com.teltario.robotframework.API.structure.DialogScriptSet;
import com.teltario.standin.RobotServicesHost;
import com.teltario.zenboControl.CallbackXMLHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * One test per SDK job, through RobotAPI and RobotIntercom to the stand-ins of the robot's
 * services.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotSdkJobsTest {
    /**
     * Synchronized because service replies may add events from other threads while runUntil reads
     * the list on the test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Application app;
    private RobotAPI api;

    /**
     * Records callbacks as "COMMAND serial STATE" or "COMMAND error RESULT", so tests match exact
     * strings; for example, a succeeded MOVE_HEAD with serial 3 becomes "MOVE_HEAD 3 SUCCEED".
     */
    private final RobotCallback callback = new RobotCallback() {
        @Override
        public void initComplete() {
            events.add("init");
        }

        @Override
        public void onStateChange(int cmd, int serial, RobotErrorCode err, RobotCmdState state) {
            events.add(RobotCommand.getRobotCommand(cmd).name() + " " + serial + " " + state);
        }

        @Override
        public void onResult(int cmd, int serial, RobotErrorCode err, Bundle result) {
            // RESULT is read with Bundle.get, so its toString sets the text; a Boolean true gives
            // "IS_IDLE NO_ERROR true".
            events.add(RobotCommand.getRobotCommand(cmd).name() + " " + err + " " + result.get("RESULT"));
        }

        @Override
        public void onDetectFaceResult(List<DetectFaceResult> faces) {
            events.add("faces " + faces);
        }

        @Override
        public void onFaceResult(List<FaceResult> faces) {
            // Only the count is kept, which the face test waits on as "faces V2 2".
            events.add("faces V2 " + faces.size());
        }
    };

    /**
     * Dialog listener that records only registration, finished speech and final results; VAD,
     * utterance and retry events are ignored.
     */
    private final RobotCallback.Listen listen = new RobotCallback.Listen() {
        @Override
        public void onFinishRegister() {
            events.add("registered");
        }

        @Override
        public void onVoiceDetect(JSONObject jsonObject) {
        }

        @Override
        public void onSpeakComplete(String sentence, String errorCode) {
            events.add("spoke " + sentence);
        }

        @Override
        public void onEventUserUtterance(JSONObject jsonObject) {
        }

        @Override
        public void onResult(JSONObject result) {
            // Both fields are pulled out of the listen result, so an utterance "play music" in
            // domain 1207 becomes "heard play music in 1207".
            events.add("heard " + RobotUtil.queryListenResultJson(result, "user_utterance")
                    + " in " + RobotUtil.queryListenResultJson(result, "Domain"));
        }

        @Override
        public void onRetry(JSONObject jsonObject) {
        }
    };

    /**
     * The services must be registered before RobotAPI is built, because RobotAPI binds them on
     * construction; register also resets the foreground watchdog for this application.
     */
    private void start(Context context) {
        RobotServicesHost.register(app);
        api = new RobotAPI(context, callback);
        // Jobs are sent only after initComplete has been recorded.
        runUntil(() -> events.contains("init"));
    }

    @Before
    public void setUp() {
        // Robolectric gives each test a new application, so state kept per application does not
        // carry over.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void s1_sessionBindsTheServicesAndReleaseUnbindsThem() {
        start(app);
        // One session holds four bound connections.
        assertEquals(4, shadowOf(app).getBoundServiceConnections().size());
        api.release();
        // Waits until vision has recorded RELEASE, then checks that commander and coordinator
        // recorded it too.
        runUntil(() -> RobotServicesHost.vision.received.containsKey(RobotCommand.RELEASE.getValue()));
        assertTrue(RobotServicesHost.commander.received.containsKey(RobotCommand.RELEASE.getValue()));
        assertTrue(RobotServicesHost.coordinator.received.containsKey(RobotCommand.RELEASE.getValue()));
        // After release, all four connections have moved from bound to unbound.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(4, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void s2_speakAndListenSendsTheDialogEventsToTheListener() {
        start(app);
        api.dialogSystem.registerListenCallback(listen);
        // Domain 1207 goes out through SpeakConfig and comes back in the "heard" event.
        int serial = api.dialogSystem.speakAndListen("What shall I play?", new SpeakConfig().domain("1207"));
        runUntil(() -> events.contains("DS_SPEAK_AND_LISTEN " + serial + " SUCCEED"));
        // userSays makes the commander push a listen result, which reaches listen.onResult.
        RobotServicesHost.commander.userSays("play music");
        runUntil(() -> events.contains("heard play music in 1207"));
        // Registration must have fired onFinishRegister, and the spoken prompt must have fired
        // onSpeakComplete.
        assertTrue(events.containsAll(List.of("registered", "spoke What shall I play?")));
    }

    @Test
    public void s3_headMoveSendsYawAndPitch() throws Exception {
        start(app);
        // moveHead takes pitch before yaw: the arguments 10 and 30 arrive as pitchAngle 10 and
        // yawAngle 30.
        int serial = api.hiddenMethod.moveHead(10f, 30f, 5f, 15f);
        runUntil(() -> events.contains("MOVE_HEAD " + serial + " SUCCEED"));
        // The coordinator's record maps the command's int value to the JSON text it received.
        JSONObject move = new JSONObject(RobotServicesHost.coordinator.received.get(RobotCommand.MOVE_HEAD.getValue()));
        assertEquals(30, move.getDouble("yawAngle"), 0);
        assertEquals(10, move.getDouble("pitchAngle"), 0);
    }

    @Test
    public void s3_goToEndsItsHelperThreadWhenTheMoveIsDone() {
        start(app);
        int serial = api.hiddenMethod.goTo("home", "kitchen", "", "", "");
        runUntil(() -> events.contains("GOTO_LOCATION " + serial + " SUCCEED"));
        // Scans every live thread's stack for a frame whose class name starts with
        // GotoCallbackHelper's name, so its nested classes match too, and waits until none is left
        // after the move succeeded.
        runUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(GotoCallbackHelper.class.getName())));
    }

    @Test
    public void s4_emotionalActionGoesToCommanderAndCoordinatorUnderOneSerial() throws Exception {
        start(app);
        int serial = api.utility.playEmotionalAction(RobotFace.HAPPY, Utility.PlayAction.Nod_1);
        // Both services report a SUCCEED state under the same serial, so that event must appear
        // exactly twice.
        runUntil(() -> events.stream().filter(e -> e.equals("PLAY_EMOTIONAL_ACTION " + serial + " SUCCEED")).count() == 2);
        int cmd = RobotCommand.PLAY_EMOTIONAL_ACTION.getValue();
        // The commander gets the face name and the coordinator gets the action number for the same
        // command value.
        assertEquals("HAPPY", new JSONObject(RobotServicesHost.commander.received.get(cmd)).getString("face"));
        assertEquals(Utility.PlayAction.Nod_1, new JSONObject(RobotServicesHost.coordinator.received.get(cmd)).getInt("number"));
    }

    @Test
    public void s5_faceDetectionGivesAFacePerPersonInView() {
        start(app);
        // Each id in inView becomes one face, in order, with trackIds 0 and 1.
        RobotServicesHost.vision.inView.addAll(List.of("alice", "bob"));
        api.vision.requestDetectFace(new VisionConfig.FaceDetectConfig());
        // Waits on the V2 callback first; the plain face list is expected to be recorded by then.
        runUntil(() -> events.contains("faces V2 2"));
        assertTrue(events.contains("faces [{\"trackId\":0,\"uuid\":\"alice\"}, {\"trackId\":1,\"uuid\":\"bob\"}]"));
    }

    @Test
    public void s5_requestsGivenOnlyAnIdKeepTheOneSecondInterval() {
        // No session is needed here; the id-only constructors default to 1000 ms, and the enroll
        // interval of 2.5 seconds becomes 2500 ms.
        assertEquals(1000, new RobotMessage.RequestDetectFace("alice").interval);
        assertEquals(1000, new RobotMessage.RequestDetectPerson("alice").interval);
        assertEquals(1000, new RobotMessage.RequestRecognizePerson("alice").interval);
        assertEquals(2500, new RobotMessage.RequestEnrollFace("alice", 2.5).intervalInMS);
    }

    @Test
    public void s6_familyMemberIsAddedOnceAndEnrolledByPhoto() {
        start(app);
        // Adds the same member twice: the first call is answered ok, and the second
        // SERVICE_FAILED.
        for (int i = 0; i < 2; i++) {
            api.hiddenMethod.addNewFamily("alice", "Ali", "", "2000-01-01", "", "", "", 0, 0L, 0, 0, 0, 0, 0, 0, 1, new byte[]{1});
        }
        // There is no runUntil before this check, so the assertion relies on both results being
        // recorded before addNewFamily returns; comparing the whole list also shows that no other
        // callback fired.
        assertEquals(List.of("init", "CONTACTS_ADD_NEW_FAMILY NO_ERROR ok", "CONTACTS_ADD_NEW_FAMILY SERVICE_FAILED fail"), events);
        assertTrue(api.hiddenMethod.isVisionEnrollCompleted("alice"));
        assertFalse(api.hiddenMethod.isVoiceEnrollCompleted("alice"));
    }

    @Test
    public void s7_idleQueryAndWatchdogBringingTheAppBack() {
        // The session is built on an activity, so its pause and stop can be driven later.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        start(activity.get());
        // Resumed after RobotAPI is built, so the activity is in front when isIdle is sent.
        activity.start().resume();
        api.hiddenMethod.isIdle();
        runUntil(() -> events.contains("IS_IDLE NO_ERROR true"));
        // Pausing and stopping the only activity puts the app in the background.
        activity.pause().stop();
        // the watchdog's own intercom sends BACK_TO_BACKGROUND and is released after both answers
        runUntil(() -> shadowOf(app).getUnboundServiceConnections().size() == 4);
        int back = RobotCommand.BACK_TO_BACKGROUND.getValue();
        assertTrue(RobotServicesHost.commander.received.containsKey(back));
        assertTrue(RobotServicesHost.coordinator.received.containsKey(back));
    }

    @Test
    public void s8_perceptionModuleTtsFinishesThroughItsListener() {
        // Only the services are registered; the perception client binds by itself, without
        // RobotAPI.
        RobotServicesHost.register(app);
        AtomicReference<String> finished = new AtomicReference<>();
        PModuleRemoteClient client = new PModuleRemoteClient(app, new PModuleRemoteClient.PModuleListener() {
            @Override
            public void onFinishInitPModule() {
                // The events list is reused only to wait for the init handshake.
                events.add("init");
            }

            @Override
            public void onFinishTTS(String eventAck, String sentence, String error_code) {
            }

            @Override
            public void onEvent_VAD_STATUS(JSONObject config, String eventAck) {
            }

            @Override
            public void onEVENT_USER_UTTERANCE(JSONObject config, String eventAck) {
            }

            @Override
            public void onEVENT_SLU_QUERY(JSONObject config, String eventAck) {
            }

            @Override
            public void onAskBackProcess(JSONObject config, String eventAck) {
            }
        });
        runUntil(() -> events.contains("init"));
        DSAPI_Config config = new DSAPI_Config();
        config.tts.set_tts("Good morning");
        // startTTS acknowledges with the string "true" at once; the finish arrives later through
        // the lambda as "sentence error".
        assertEquals("true", client.startTTS(config, (sentence, error) -> finished.set(sentence + " " + error)));
        runUntil(() -> finished.get() != null);
        assertEquals("Good morning success", finished.get());
        // Unbinds the perception service at the end.
        client.ReleaseService();
    }

    @Test
    public void s8_perceptionPackagesCarryWhatWasLastSet() throws Exception {
        // Built from JSON that has no sound_level, so the key is absent until it is set.
        DSAPI_Result result = new DSAPI_Result("{\"event_vad_status\":{\"vad_status\":\"begin\",\"doa\":30}}");
        assertFalse(result.toJson().getJSONObject("event_vad_status").has("sound_level"));
        result.event_vad_status.set_sound_level(40);
        // The nested part is serialized after the setter, then the outer toJson must show the
        // value last set, 40.
        result.event_vad_status.toJson();
        assertEquals(40, result.toJson().getJSONObject("event_vad_status").getInt("sound_level"));

        DSAPI_Config config = new DSAPI_Config();
        // Serializing once before the setters checks that an earlier toJson does not freeze the
        // values the later checks read.
        config.toJson();
        config.tts.set_tts("Hi");
        config.tts.toJson();
        config.csr.set_timeout(5000);
        config.csr.toJson();
        assertEquals("Hi", config.toJson().getJSONObject("ttsConfig").getString("tts"));
        assertEquals(5000, config.toJson().getJSONObject("csrConfig").getInt("timeout"));

        // With both engines "N/A", the encoded status is "failed" even though "success" is passed
        // in.
        String bothNA = new PackageCodec().encodeCsrResult("u", "1", 1, "success",
                "{\"Google\":\"N/A\",\"Kaldi\":\"N/A\"}", "{}", "{}", "[]", "s1", 0, "", 2, 0, 0, 0);
        assertEquals("failed", new JSONObject(bothNA).getString("status"));
        // Input that is not JSON makes decodeState return false rather than throw.
        assertFalse(new CmdPackage("not json").decodeState());
    }

    @Test
    public void s9_helpersReadNestedListenResultsAndWriteDialogScripts() throws Exception {
        // app_semantic holds JSON as a string inside JSON, and queryListenResultJson still finds
        // IntentionId in it.
        JSONObject result = new JSONObject("{\"event_slu_query\":{\"app_semantic\":\"{\\\"IntentionId\\\":\\\"play\\\"}\"}}");
        assertEquals("play", RobotUtil.queryListenResultJson(result, "IntentionId"));
        // The three-argument form returns the given default when the key is absent.
        assertEquals("none", RobotUtil.queryListenResultJson(result, "Domain", "none"));
        assertNotNull(RobotUtil.rateRandom(List.of(new RobotUtil.dialogueItem("hi", 0.5), new RobotUtil.dialogueItem("hey", 0.5))));
        // Weights that sum to 1 and weights that sum to less than 1 must both yield an item.
        assertNotNull(RobotUtil.rateRandom(List.of(new RobotUtil.dialogueItem("hi", 0.2), new RobotUtil.dialogueItem("hey", 0.3))));

        CallbackXMLHandler xml = new CallbackXMLHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // A SAX parser may deliver the text in several chunks around the entity; the check needs
        // them joined into "Tom & Jerry".
        factory.newSAXParser().parse(new ByteArrayInputStream(
                "<r><ResultDesc>Tom &amp; Jerry</ResultDesc></r>".getBytes(StandardCharsets.UTF_8)), xml);
        assertEquals("Tom & Jerry", xml.getResult().get("ResultDesc"));

        DialogScriptSet scripts = new DialogScriptSet();
        scripts.addScript(new ArrayList<>(List.of("good night, robot")), new ArrayList<>(List.of("sleep well")), true);
        JSONObject first = scripts.getJsonArray().getJSONObject(0);
        assertEquals("good night, robot", first.getJSONArray("utteranceList").getString(0));
        // One addScript call still gives an array of ten entries, with the added script first.
        assertEquals(10, scripts.getJsonArray().length());
    }
}
