/*
 * Runs one RobotAPI session end to end under Robolectric and prints every call and callback, in
 * steps S1 to S9 that follow the job tests. Callbacks go through see, which records them in the
 * synchronized seen list and prints them. done then waits on seen for a SUCCEED state and prints
 * the payload the service recorded. RobotServicesHost.register runs before RobotAPI is built, and
 * the session is released last so that the connections unbound by release can be counted.
 */
package com.teltario.robotframework;

import static com.teltario.standin.RobotServicesHost.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.teltario.ctc.irp.PModuleRemoteClient;
import com.teltario.ctc.tool.DSAPI_Config;
import com.teltario.ctc.tool.FileService;
import com.teltario.robotframework.API.RobotAPI;
import com.teltario.robotframework.API.RobotCallback;
import com.teltario.robotframework.API.RobotCmdState;
import com.teltario.robotframework.API.RobotCommand;
import com.teltario.robotframework.API.RobotErrorCode;
import com.teltario.robotframework.API.RobotReservedEventType;
import com.teltario.robotframework.API.RobotUtil;
import com.teltario.robotframework.API.VisionConfig;
import com.teltario.robotframework.API.results.DetectFaceResult;
import com.teltario.robotframework.API.structure.DialogScriptSet;
import com.teltario.standin.RobotServicesHost;
import com.teltario.userprofile.contentproviderdatalist.ContentDataList;
import com.teltario.zenboControl.CallbackXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The SDK example: one RobotAPI session against the stand-ins of the robot's services, one call
 * of each job, every step printed. Run it with: mvn -B -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Synchronized because service replies arrive from other threads while runUntil polls the
     * list.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    private void print(String line) {
        System.out.println("[SDK example] " + line);
    }

    /**
     * Every callback passes through here, so each event can be waited on and is printed.
     */
    private void see(String event) {
        seen.add(event);
        print("  <- " + event);
    }

    private final RobotCallback callback = new RobotCallback() {
        @Override
        public void initComplete() {
            see("initComplete");
        }

        @Override
        public void onStateChange(int cmd, int serial, RobotErrorCode err, RobotCmdState state) {
            // done matches this exact "#serial" format.
            see("onStateChange " + RobotCommand.getRobotCommand(cmd).name() + " #" + serial + " " + state);
        }

        @Override
        public void onResult(int cmd, int serial, RobotErrorCode err, Bundle result) {
            see("onResult " + RobotCommand.getRobotCommand(cmd).name() + " " + err + " RESULT=" + result.get("RESULT"));
        }

        @Override
        public void onDetectFaceResult(List<DetectFaceResult> faces) {
            see("onDetectFaceResult " + faces);
        }
    };

    /**
     * Waits for the command to succeed and prints what the service got.
     */
    private void done(int serial, RobotCommand command, Map<Integer, String> received) {
        // Blocks until this serial's SUCCEED appears, up to runUntil's ten-second limit, then
        // looks up the payload by the command's int value.
        runUntil(() -> seen.contains("onStateChange " + command.name() + " #" + serial + " SUCCEED"));
        print("  service got " + command.name() + " DATA " + received.get(command.getValue()));
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotServicesHost.register(app);

        print("S1 session: RobotAPI for an activity binds the robot's services");
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        // Built on an activity so that its lifecycle can later move the app to the background.
        RobotAPI api = new RobotAPI(activity.get(), callback);
        // Resumed after RobotAPI is created, so the activity is in front while the jobs run.
        activity.start().resume();
        runUntil(() -> seen.contains("initComplete"));

        print("S2 speech: speak a sentence (commander)");
        // api.speak returns the serial that done waits for.
        done(api.speak("Hello, I am your robot"), RobotCommand.SPEAK, RobotServicesHost.commander.received);

        print("S3 motion: move the head to yaw 30, pitch 10 (coordinator)");
        // Pitch comes before yaw here: the arguments 10 and 30 give yaw 30 and pitch 10.
        done(api.hiddenMethod.moveHead(10f, 30f, 5f, 15f), RobotCommand.MOVE_HEAD, RobotServicesHost.coordinator.received);

        print("S4 people: find Alice (coordinator)");
        done(api.utility.findPerson("Alice"), RobotCommand.FIND_PERSON, RobotServicesHost.coordinator.received);

        print("S5 vision: detect faces while Alice and Bob stand in front of the camera");
        // Each id added to inView yields one detected face.
        RobotServicesHost.vision.inView.addAll(List.of("Alice", "Bob"));
        done(api.vision.requestDetectFace(new VisionConfig.FaceDetectConfig()), RobotCommand.VISION_REQUEST_DETECT_FACE,
                RobotServicesHost.vision.received);

        print("S6 contacts: add Alice to the family, with a photo");
        // No done call follows: the outcome arrives through onResult, which see prints.
        api.hiddenMethod.addNewFamily("alice", "Alice", "", "2000-01-01", "", "", "", 0, 0L, 0, 0, 0, 0, 0, 0, 1, new byte[]{1});
        print("  family now " + RobotServicesHost.contacts.family + ", vision enrolled: "
                + api.hiddenMethod.isVisionEnrollCompleted("alice"));

        print("S7 system: is the robot idle?");
        done(api.hiddenMethod.isIdle(), RobotCommand.IS_IDLE, RobotServicesHost.commander.received);
        print("S7 system: the app goes to the background; the foreground watchdog answers");
        activity.pause().stop();
        // Waits only on the coordinator's record of BACK_TO_BACKGROUND; the commander's record is
        // just printed.
        runUntil(() -> RobotServicesHost.coordinator.received.containsKey(RobotCommand.BACK_TO_BACKGROUND.getValue()));
        print("  commander and coordinator got BACK_TO_BACKGROUND: "
                + RobotServicesHost.commander.received.containsKey(RobotCommand.BACK_TO_BACKGROUND.getValue()));

        print("S8 perception module: bind, init handshake, TTS");
        List<String> perception = Collections.synchronizedList(new ArrayList<>());
        // The perception client binds its own service, separately from RobotAPI.
        PModuleRemoteClient client = new PModuleRemoteClient(app, new PModuleRemoteClient.PModuleListener() {
            @Override
            public void onFinishInitPModule() {
                perception.add("init");
                print("  <- onFinishInitPModule");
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
        // startTTS is sent only after the init handshake has been recorded.
        runUntil(() -> perception.contains("init"));
        DSAPI_Config config = new DSAPI_Config();
        config.tts.set_tts("Good morning");
        // The ack is returned at once; the finish comes later through this lambda.
        String ack = client.startTTS(config, (sentence, error) -> {
            perception.add("tts");
            print("  <- TtsListener.onFinishTts " + sentence + " " + error);
        });
        print("  startTTS acked " + ack);
        runUntil(() -> perception.contains("tts"));
        client.ReleaseService();

        print("S9 helpers on input made here");
        JSONObject slu = new JSONObject("{\"event_slu_query\":{\"user_utterance\":\"play music\","
                + "\"app_semantic\":\"{\\\"IntentionId\\\":\\\"play\\\"}\"}}");
        print("  RobotUtil.queryListenResultJson IntentionId = " + RobotUtil.queryListenResultJson(slu, "IntentionId"));
        List<RobotUtil.dialogueItem> lines = List.of(new RobotUtil.dialogueItem("hi", 0), new RobotUtil.dialogueItem("hello", 3));
        print("  RobotUtil.rateRandom = " + ((RobotUtil.dialogueItem) RobotUtil.rateRandom(lines)).dialogue);
        DialogScriptSet scripts = new DialogScriptSet();
        scripts.addScript(new ArrayList<>(List.of("good night")), new ArrayList<>(List.of("sleep well")), true);
        print("  DialogScriptSet first script = " + scripts.getJsonArray().opt(0));
        print("  RobotReservedEventType 2 = " + RobotReservedEventType.getRobotEventType(2));
        CallbackXMLHandler xml = new CallbackXMLHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new ByteArrayInputStream(
                "<r><ResultCode>0</ResultCode><ResultDesc>done</ResultDesc></r>".getBytes(StandardCharsets.UTF_8)), xml);
        print("  CallbackXMLHandler = " + xml.getResult());
        // A fresh temporary directory keeps note.txt apart from other runs.
        File dir = Files.createTempDirectory("sdk").toFile();
        FileService files = new FileService(dir);
        // Open, save and close run in this order before the file is read back.
        files.FileOpen("note.txt");
        files.FileSave("line one");
        files.FileClose();
        // trim removes whitespace around the text read back, such as a line ending.
        print("  FileService read back = " + files.FileRead("", "note.txt").trim());
        print("  ContentDataList contacts = " + ContentDataList.Contacts.CONTACT_URI);

        print("S1 release: the services are unbound");
        // The count is taken before release, so only connections unbound by release are printed
        // and the watchdog's earlier unbinds are left out.
        int before = shadowOf(app).getUnboundServiceConnections().size();
        api.release();
        print("  unbound connections: " + (shadowOf(app).getUnboundServiceConnections().size() - before));
    }
}
