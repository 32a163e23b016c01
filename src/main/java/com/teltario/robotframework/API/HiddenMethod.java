/*
 * Most methods here turn one robot request into a message and send it through the shared
 * RobotIntercom. Each builds a RobotMessage from its arguments, serializes it with Gson under the
 * Bundle key "DATA", and passes it to intercom.commandDistributor. That call takes a Destination
 * (Commander, Coordinator or VersionProxy) and the CommonV2 from intercom.setCommandInfo, and its
 * int is returned unchanged. A few dialog calls first store a listener on the intercom, some keyed
 * by that command's serial. The contacts group calls the contacts AIDL service directly and
 * reports outcomes through intercom.getCallback().onResult instead of a return value. goTo and the
 * infrared methods take their own routes, and the only state is the intercom and an isCommander
 * flag fixed in the constructor.
 */
package com.teltario.robotframework.API;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.RemoteException;

import com.teltario.ctc.tool.DSAPI_Config;
import com.teltario.robotframework.API.RobotIntercom.Destination;
import com.teltario.robotframework.API.results.ConsumerIrLearnResult;
import com.teltario.robotframework.robotcontactsservice.IRemoteAIDLCallback;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

/**
 * Holds no per-call state, so one instance can serve any number of calls in any order. Every
 * dispatching method builds its own Bundle and its own Gson, and nothing is cached between calls.
 */
public class HiddenMethod {
    /**
     * Matched as a substring, not as an exact name, against the app package name in the
     * constructor.
     */
    private static final String ROBOT_COMMANDER_FINGERPRINT = "com.teltario.robotframework.commander";

    /**
     * Single channel for outgoing commands, listener registration, contacts service lookup, the
     * result callback and the infrared manager; set once and never reassigned.
     */
    private final RobotIntercom intercom;
    /**
     * Fixed at construction and copied into the GoToSomeWhere, FindPerson, FollowUser and one
     * ComeHere message, so those requests carry whether the calling package matched the
     * fingerprint.
     */
    private final boolean isCommander;

    /**
     * Protected, so instances come from this package or a subclass. getAppPackageName must not
     * return null here: contains on a null string throws NullPointerException and no instance is
     * made.
     */
    protected HiddenMethod(RobotIntercom intercom) {
        this.intercom = intercom;
        // Example: a package name made of the fingerprint followed by any suffix contains it and
        // sets the flag true; a package that lacks that exact text anywhere leaves it false.
        isCommander = this.intercom.getAppPackageName().contains(ROBOT_COMMANDER_FINGERPRINT);
    }

    //------------------------------------------------------
    //
    // DialogSystem message
    //
    //------------------------------------------------------
    public int changeCurrentApp(String package_name) {
        // The second DialogAppContext value is null in every context call in this class. Here a
        // package name with third value 0 goes out as DS_CHANGE_CURRENT_APP, while
        // clearCurrentAppContext sends value 0 with no package under a different command.
        RobotMessage.DialogAppContext appMessage = new RobotMessage.DialogAppContext(package_name, null, 0);

        // Most command methods share this shape: the message's Gson JSON goes under "DATA", and
        // whatever int commandDistributor returns is passed back without being inspected.
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(appMessage));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_CHANGE_CURRENT_APP), extras);
    }

    public int clearAllAppContext() {
        // Same payload as resetAllContext, a null package with value 2; the two requests differ
        // only in the command constant.
        RobotMessage.DialogAppContext appMessage = new RobotMessage.DialogAppContext(null, null, 2);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(appMessage));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_CLEAR_APP_CONTEXT), extras);
    }

    public int clearAppContext(String package_name) {
        // Shares DS_CLEAR_APP_CONTEXT with clearAllAppContext and clearCurrentAppContext, so the
        // receiver can tell the three apart only by payload: a package with 1 here, null with 2
        // and null with 0 in the others.
        RobotMessage.DialogAppContext appMessage = new RobotMessage.DialogAppContext(package_name, null, 1);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(appMessage));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_CLEAR_APP_CONTEXT), extras);
    }

    public int clearCurrentAppContext() {
        // A null package with value 0, which is changeCurrentApp's payload minus the package name,
        // sent under the clear command instead.
        RobotMessage.DialogAppContext appMessage = new RobotMessage.DialogAppContext(null, null, 0);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(appMessage));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_CLEAR_APP_CONTEXT), extras);

    }

    public int configAutoTriggerCsrSlu(DSAPI_Config dsapi_config) {
        // The config is turned into JSON text first and then stored as a string field, so it
        // reaches DATA as an escaped string nested inside the outer JSON. A null config throws
        // NullPointerException before anything is sent.
        RobotMessage.DsConfigAutoTriggerCsrSlu dsConfig = new RobotMessage.DsConfigAutoTriggerCsrSlu(dsapi_config.toJson().toString());

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(dsConfig));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_CONFIG_AUTO_TRIGGER_CSR_SLU), extras);
    }

    public int enableAlwaysListenMode(boolean enable) {
        // The boolean travels as a SetValue int: true becomes 1 and false becomes 0.
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(enable ? 1 : 0);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_ENABLE_ALWAYS_LISTEN_MODE), extras);
    }

    public int executeDsCommand(String command) {
        // Sends the command text unchanged with the AppExecution flag false; the deprecated
        // overload sets it true and adds event ids and a weight.
        RobotMessage.AppExecution appExecution = new RobotMessage.AppExecution(command, false);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(appExecution));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.APP_EXECUTION), extras);
    }

    public int executeConfirmation(String IntentionId) {
        // The SLU result JSON is built by string concatenation, with IntentionId placed between
        // quotes and not escaped. The id must therefore not contain a double quote, backslash or
        // line break, or the text stops being valid JSON; a null id becomes the text null inside
        // the quotes.
        String confirmCommand = "{\"system_info\":\n" +
                "{\"version_info\":\"ver1.0\"},\n" +
                "\"event_slu_query\":\n" +
                "{\n" +
                "\"user_utterance\":\"executeConfirmation\",\n" +
                "\"slu_query_index\":0,\n" +
                "\"error_code\":\"success\",\n" +
                "\"app_semantic\":\n" +
                "{\n" +
                "\"IntentionId\":\"" + IntentionId + "\",\n" +
                "\"output_text\":\"\",\n" +
                "\"Domain\":\"10\",\n" +
                "\"CrossIntent\":true,\n" +
                "\"output_context\":\"\"\n" +
                "}\n" +
                "}\n" +
                "}";

        // The hand-built JSON becomes a string field of AppExecution and goes out as
        // APP_EXECUTION, the same route as executeDsCommand with its flag false.
        RobotMessage.AppExecution appExecution = new RobotMessage.AppExecution(confirmCommand, false);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(appExecution));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.APP_EXECUTION), extras);
    }

    public int executeMotionConfirmation(String IntentionId) {
        // Same template as executeConfirmation except that Domain is "11" instead of "10"; any
        // change to the shape must be made in both strings.
        String confirmCommand = "{\"system_info\":\n" +
                "{\"version_info\":\"ver1.0\"},\n" +
                "\"event_slu_query\":\n" +
                "{\n" +
                "\"user_utterance\":\"executeConfirmation\",\n" +
                "\"slu_query_index\":0,\n" +
                "\"error_code\":\"success\",\n" +
                "\"app_semantic\":\n" +
                "{\n" +
                "\"IntentionId\":\"" + IntentionId + "\",\n" +
                "\"output_text\":\"\",\n" +
                "\"Domain\":\"11\",\n" +
                "\"CrossIntent\":true,\n" +
                "\"output_context\":\"\"\n" +
                "}\n" +
                "}\n" +
                "}";

        RobotMessage.AppExecution appExecution = new RobotMessage.AppExecution(confirmCommand, false);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(appExecution));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.APP_EXECUTION), extras);
    }

    @Deprecated
    public int executeDsCommand(String command, long event_id_high, long event_id_low, long weight) {
        // The flag true marks this AppExecution as carrying the two event id halves and the
        // weight, which the single-argument overload never sends.
        RobotMessage.AppExecution appExecution = new RobotMessage.AppExecution(command, true, event_id_high, event_id_low, weight);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(appExecution));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.APP_EXECUTION), extras);
    }

    public int requestToExecuteReservedTask(String taskId, RobotTimelineParameter param, boolean executeImmediately) {
        // Both reserved-task overloads send COORDINATOR_REQUEST_EXECUTE_TASK to the Commander.
        // This one puts executeImmediately into the message; the two-argument form leaves that
        // field to ReservedTaskExecution's shorter constructor.
        RobotMessage.ReservedTaskExecution taskRequest = new RobotMessage.ReservedTaskExecution(taskId, param, executeImmediately);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(taskRequest));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.COORDINATOR_REQUEST_EXECUTE_TASK), extras);
    }

    public int requestToExecuteReservedTask(String taskId, RobotTimelineParameter param) {
        RobotMessage.ReservedTaskExecution taskRequest = new RobotMessage.ReservedTaskExecution(taskId, param);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(taskRequest));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.COORDINATOR_REQUEST_EXECUTE_TASK), extras);
    }

    public int updateHardDeadlineNotify(RobotTimelineParameter param, boolean enable) {
        // The timeline parameter and the on/off flag travel together in one message, so a disable
        // request must name the same param it refers to.
        RobotMessage.UpdateHardDeadlineNotify hardDeadlineNotify = new RobotMessage.UpdateHardDeadlineNotify(param, enable);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(hardDeadlineNotify));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.COORDINATOR_UPDATE_HARD_DEADLINE_NOTIFY), extras);
    }

    public int getSpeakFeaturesSetting() {
        // Queries and payload-free actions put an empty string under DATA rather than leaving the
        // key out. Here the return value is only commandDistributor's int and is not read as the
        // setting.
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_GET_SPEAK_FEATURES_SETTING), extras);
    }

    public int pauseSpeak() {
        // Carries no payload; resumeSpeak is its counterpart and differs only in the command
        // constant.
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_PAUSE_SPEAK), extras);
    }

    public int resetAllContext() {
        // Uses the same null-package, value-2 payload as clearAllAppContext but the command
        // DS_RESET_ALL_CONTEXT.
        RobotMessage.DialogAppContext appMessage = new RobotMessage.DialogAppContext(null, null, 2);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(appMessage));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_RESET_ALL_CONTEXT), extras);
    }

    public int resumeSpeak() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_RESUME_SPEAK), extras);
    }

    public int setSpeakPitch(int pitch) {
        // Pitch, speed and volume are passed through as plain SetValue ints; no range check is
        // made in this class.
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(pitch);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_SET_SPEAK_PITCH), extras);
    }

    public int setSpeakSpeed(int speed) {
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(speed);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_SET_SPEAK_SPEED), extras);
    }

    public int setSpeakVolume(int volume) {
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(volume);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_SET_SPEAK_VOLUME), extras);
    }

    public int setUtteranceSelectList(JSONArray UtteranceSelectList) {
        // Starts from a fresh DSAPI_Config and sets only the SLU utterance list, so every other
        // config field goes out with whatever default DSAPI_Config gives it.
        DSAPI_Config d_config = new DSAPI_Config();
        d_config.slu.set_UtteranceSelectList(UtteranceSelectList);

        // DsStart serves only as the carrier for the config JSON string; the command constant, not
        // the message type, says what the request is.
        RobotMessage.DsStart dsConfig = new RobotMessage.DsStart(d_config.toJson().toString());

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(dsConfig));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_SET_UTTERANCE_SELECT_LIST), extras);
    }

    public int sluQuery(DSAPI_Config dsapi_config, RobotCallback.SluListener robotCallback) {
        // The listener is stored before the command is built and carries no serial, unlike
        // startTtsCsrSlu, which registers a different SLU listener keyed by its command serial.
        intercom.setDsSluQueryListener(robotCallback);
        RobotMessage.DsStart dsConfig = new RobotMessage.DsStart(dsapi_config.toJson().toString());

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(dsConfig));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_SLU_QUERY), extras);
    }

    public int startCSR(DSAPI_Config dsapi_config, RobotCallback.CsrListener robotCallback) {
        // setCommandInfo is called once and the CommonV2 kept, so the serial given to
        // setDsCsrListener and the serial of the command sent both come from this one object.
        RobotMessage.CommonV2 commandInfo = intercom.setCommandInfo(RobotCommand.DS_START_CSR);
        RobotMessage.DsStart dsConfig = new RobotMessage.DsStart(dsapi_config.toJson().toString());

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(dsConfig));
        // The listener is stored before commandDistributor runs, so it is already in place when
        // the command goes out.
        intercom.setDsCsrListener(robotCallback, commandInfo.getSerial());
        return intercom.commandDistributor(Destination.Commander, commandInfo, extras);
    }

    public int startTTS(DSAPI_Config dsapi_config, RobotCallback.TtsListener robotCallback) {
        // Same order as startCSR: one CommonV2 supplies both the TTS listener's serial and the
        // dispatched command.
        RobotMessage.CommonV2 commandInfo = intercom.setCommandInfo(RobotCommand.DS_START_TTS);
        RobotMessage.DsStart dsConfig = new RobotMessage.DsStart(dsapi_config.toJson().toString());

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(dsConfig));
        intercom.setDsTtsListener(robotCallback, commandInfo.getSerial());
        return intercom.commandDistributor(Destination.Commander, commandInfo, extras);
    }

    public int startTtsCsrSlu(DSAPI_Config dsapi_config, RobotCallback.SluListener robotCallback) {
        // Registers through setDsSluListener with the serial, which is a separate registration
        // from sluQuery's setDsSluQueryListener.
        RobotMessage.CommonV2 commandInfo = intercom.setCommandInfo(RobotCommand.DS_START_TTS_CSR_SLU);
        RobotMessage.DsStart dsConfig = new RobotMessage.DsStart(dsapi_config.toJson().toString());

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(dsConfig));
        intercom.setDsSluListener(robotCallback, commandInfo.getSerial());
        return intercom.commandDistributor(Destination.Commander, commandInfo, extras);
    }

    public int stopCSR() {
        // Stop requests carry no payload and do not clear any listener stored by the start
        // methods; no intercom setter is called here.
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_STOP_CSR), extras);
    }

    public int stopTTS() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_STOP_TTS), extras);

    }

    public int stopTtsCsrSlu() {
        // Stops the combined TTS, CSR and SLU run started by startTtsCsrSlu; the SLU listener set
        // with that run's serial is left as it was.
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_STOP_TTS_CSR_SLU), extras);

    }

    public int tDJsonCMD(String commandString, RobotCallback.SpeakerIdListener robotCallback) {
        // Stores the speaker-id listener with no serial, then sends the raw command string wrapped
        // in DsTDJsonCMD.
        intercom.setDsSpeakerIdListener(robotCallback);
        RobotMessage.DsTDJsonCMD dsTDJsonCMD = new RobotMessage.DsTDJsonCMD(commandString);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(dsTDJsonCMD));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.DS_TD_JsonCMD), extras);
    }

    public int clearTtsQueue() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        // Sends CLEAR_TTS_AND_FACE_QUEUE, so one request covers both the TTS queue and the face
        // queue.
        return this.intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.CLEAR_TTS_AND_FACE_QUEUE), extras);
    }

    public int setDailyDialogueMode(int mode) {
        // The mode is passed through as a SetValue int without a range check; getDailyDialogueMode
        // is the matching query with an empty DATA.
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(mode);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.SET_DAILY_DIALOGUE_MODE), extras);
    }

    public int getDailyDialogueMode() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.GET_DAILY_DIALOGUE_MODE), extras);
    }

    public int setTriggerWord(String triggerWord) {
        // The trigger word goes out as given; no empty or null check is made here.
        RobotMessage.DsSetTriggerWord setTriggerWord = new RobotMessage.DsSetTriggerWord(triggerWord);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setTriggerWord));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.SET_TRIGGER_WORD), extras);
    }

    public int setGlobeVoiceTrigger(boolean enable) {
        // Takes a boolean, while the GlobeVoiceTrigger constants below hold three int values; no
        // shown code converts between the two.
        RobotMessage.SetGlobeVoiceTrigger setGlobeVoiceTrigger = new RobotMessage.SetGlobeVoiceTrigger(enable);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setGlobeVoiceTrigger));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.SET_GLOBE_VOICE_TRIGGER), extras);
    }

    public int getGlobeVoiceTrigger() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.GET_GLOBE_VOICE_TRIGGER), extras);
    }

    public int changeFacialModel(String facialModel) {
        // The model name is sent as given inside FacialModel.
        RobotMessage.FacialModel facialModelMessage = new RobotMessage.FacialModel(facialModel);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(facialModelMessage));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.CHANGE_FACIAL_MODEL), extras);
    }

    //------------------------------------------------------
    //
    // Face API message
    //
    //------------------------------------------------------
    public int registerTtsMonitor() {
        // The registrant is identified by intercom.hashCode(), and unregisterTtsMonitor sends the
        // same expression. A pair therefore matches only when both calls go through the same
        // intercom object, as long as its hash code stays stable.
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(intercom.hashCode());
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.REGISTER_TTS_MONITOR), extras);
    }

    public int unregisterTtsMonitor() {
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(intercom.hashCode());
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.UNREGISTER_TTS_MONITOR), extras);
    }

    public int registerFacialActionMonitor() {
        // Same hashCode identity scheme as the TTS monitor; register and unregister must go
        // through the same intercom object.
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(intercom.hashCode());
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.REGISTER_FACIAL_ACTION_MONITOR), extras);
    }

    public int unregisterFacialActionMonitor() {
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(intercom.hashCode());
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.UNREGISTER_FACIAL_ACTION_MONITOR), extras);
    }

    public int getEdgeTrigger() {
        // Query with an empty DATA; setEdgeTrigger sends the mode as a SetValue int.
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.GET_EDGE_TRIGGER), extras);
    }

    public int setEdgeTrigger(int mode) {
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(mode);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.SET_EDGE_TRIGGER), extras);
    }

    //------------------------------------------------------
    //
    // Vision API message
    //
    //------------------------------------------------------
    public int removeFaceData(String uuid) {
        // Vision commands go to Destination.VersionProxy. This one reuses RequestDetectPerson only
        // to carry the uuid of the enrolled face to remove.
        RobotMessage.RequestDetectPerson detectPerson = new RobotMessage.RequestDetectPerson(uuid);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(detectPerson));
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_REMOVE_ENROLL_UUID), extras);
    }

    public int requestCvPreview(boolean front) {
        // A single flag picks the preview camera; the whole request is that one boolean.
        RobotMessage.RequestCameraPreview cameraPreview = new RobotMessage.RequestCameraPreview(front);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(cameraPreview));
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_REQUEST_CAMERA_PREVIEW), extras);
    }

    public int requestBlankCvPreview(boolean front, int dimension, RectF asusScreenSpacePortraitRect) {
        // Gson serializes the RectF by reflection along with the other fields, so its left, top,
        // right and bottom floats end up in DATA.
        RobotMessage.RequestBlankCameraPreview cameraPreview = new RobotMessage.RequestBlankCameraPreview(front, dimension, asusScreenSpacePortraitRect);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(cameraPreview));
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_REQUEST_BLANK_CAMERA_PREVIEW), extras);
    }

    public int queryEnrollFaceDefinedPoses() {
        // Unlike most calls, this Bundle has no DATA key at all. The same holds for pause, resume
        // and skip-pose-check of enrollment, and for the vision proxy status, register and
        // unregister calls.
        Bundle extras = new Bundle();
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_ENROLL_FACE_QUERY_DEFINED_POSES), extras);
    }

    public int requestEnrollFace(String uuid, double timeOutInSeconds) {
        // Both enroll overloads send VISION_REQUEST_ENROLL_FACE. This one sends a timeout in
        // seconds; the other sends the debug-preview flag, track id and interval taken from a
        // FaceEnrollConfig.
        RobotMessage.RequestEnrollFace enrollFace = new RobotMessage.RequestEnrollFace(uuid, timeOutInSeconds);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(enrollFace));
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_REQUEST_ENROLL_FACE), extras);
    }

    public int requestEnrollFace(String uuid, VisionConfig.FaceEnrollConfig config) {
        // The config must not be null, since its three fields are read directly before the message
        // is built.
        RobotMessage.RequestEnrollFace enrollFace = new RobotMessage.RequestEnrollFace(uuid, config.enableDebugPreview, config.trackId, config.intervalInMS);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(enrollFace));
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_REQUEST_ENROLL_FACE), extras);
    }

    public int pauseEnrollFace() {
        // Carries no payload; resumeEnrollFace undoes it with another empty request, and no pause
        // state is kept here.
        Bundle extras = new Bundle();
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_ENROLL_FACE_PAUSE), extras);
    }

    public int resumeEnrollFace() {
        Bundle extras = new Bundle();
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_ENROLL_FACE_RESUME), extras);
    }

    public int skipEnrollFacePoseCheck() {
        // Only the command constant tells the proxy to skip the pose check; there is nothing else
        // in the request.
        Bundle extras = new Bundle();
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_ENROLL_FACE_SKIP_POSE_CHECK), extras);
    }

    public int cancelEnrollFace() {
        // Cancel puts an empty DATA, while pause, resume and skip send no DATA key.
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_CANCEL_ENROLL_FACE), extras);
    }

    public int requestEnrolGetUidList() {
        Bundle extras = new Bundle();
        // Asks for the list of enrolled ids with an empty DATA.
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_REQUEST_ENROLL_GET_ALL_ID), extras);
    }

    public int setBlockVisionResource(boolean isBlock) {
        // The block flag goes out in VisionResource; unblocking is the same call with false.
        RobotMessage.VisionResource visionResource = new RobotMessage.VisionResource(isBlock);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(visionResource));
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_PROXY_BLOCK_VISION_RESOURCE), extras);
    }

    public int requestExecuteAppByPassiveFindPerson() {
        // Goes to the Commander, not the vision proxy, and names the calling app's own package in
        // the message.
        RobotMessage.ExecuteAppByPFP eapByPFP = new RobotMessage.ExecuteAppByPFP(intercom.getAppPackageName());
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(eapByPFP));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.EXECUTE_APP_BY_PFP), extras);
    }

    public int requestVisionProxyStatus() {
        // Like the register and unregister calls after it, this sends only a command; no listener
        // object is passed and no state is kept here.
        Bundle extras = new Bundle();
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_PROXY_QUERY_STATUS), extras);
    }

    public int registerVisionCallback() {
        // Registration is a bare command tied to this intercom by the channel alone;
        // unRegisterVisionCallback is the matching bare request.
        Bundle extras = new Bundle();
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_PROXY_REGISTER_CALLBACK), extras);
    }

    public int unRegisterVisionCallback() {
        Bundle extras = new Bundle();
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.VISION_PROXY_UNREGISTER_CALLBACK), extras);
    }

    //------------------------------------------------------
    //
    // Motion API message
    //
    //------------------------------------------------------
    public int absMoveTo(float x, float y, float theta, float velocity) {
        // Motion commands go to the Coordinator. Coordinates, heading and velocity are passed
        // through without checks.
        RobotMessage.AbsMoveTo absMoveTo = new RobotMessage.AbsMoveTo(x, y, theta, velocity);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(absMoveTo));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_ABS_MOVE_TO), extras);
    }

    public int adjustLoopPredefinedActionTempo(float newTempo) {
        // SetBaseVelocity is reused only to carry the tempo value.
        RobotMessage.SetBaseVelocity setVelocity = new RobotMessage.SetBaseVelocity(newTempo);

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setVelocity));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_ADJUST_LOOP_PREDEFINED_ACTION_TEMPO), extras);
    }

    public int exceptionHandler() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        // Sent to the Commander with an empty DATA, although it sits among the motion calls.
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.MOTION_EXCEPTION_HANDLER), extras);
    }

    public int bumpingHandler(String package_name, String bumpingResult) {
        // The bumping result travels as a String next to the package name; the int BumpingResult
        // constants below are not used here.
        RobotMessage.BumpingHandler bumpingHandler = new RobotMessage.BumpingHandler(package_name, bumpingResult);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(bumpingHandler));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.MOTION_BUMPING_HANDLER), extras);
    }

    public int goToHotSpotHandler() {
        // Sent to the Commander with an empty DATA under a UTILITY command.
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.UTILITY_GO_TO_HOT_SPOT_HANDLER), extras);
    }

    public int controlBaseVelocity(float xVelocity, float yVelocity, float thetaVelocity) {
        // RelMoveTo is filled positionally with xVelocity, a fixed 0.0f, yVelocity and
        // thetaVelocity, in that order; moveBody fills the same four positions with angular, x and
        // y distance and speed.
        RobotMessage.RelMoveTo relMoveTo = new RobotMessage.RelMoveTo(xVelocity, 0.0f, yVelocity, thetaVelocity);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(relMoveTo));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_CTRL_BASE_VEL), extras);
    }

    public int moveAdjustment(MotionControl.AdjustmentDirection direction, float distanceInMeter) {
        // The message is built from the direction before routing, so both routes carry the same
        // payload.
        RobotMessage.MoveAdjustment moveAdd = new RobotMessage.MoveAdjustment(direction, distanceInMeter);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(moveAdd));
        RobotCommand command;
        // UP, DOWN, CAMERA_UP and CAMERA_DOWN go out as MOTION_HEAD_ADJUSTMENT, and every other
        // direction as MOTION_ADJUSTMENT. A null direction cannot reach commandDistributor,
        // because a switch on a null enum throws NullPointerException.
        switch (direction) {
            case UP:
            case DOWN:
            case CAMERA_UP:
            case CAMERA_DOWN:
                command = RobotCommand.MOTION_HEAD_ADJUSTMENT;
                break;
            default:
                command = RobotCommand.MOTION_ADJUSTMENT;
                break;
        }

        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(command), extras);
    }

    /**
     * Make robot move towards these direction by specific distance and angle, if possible
     *
     * @param direction        the direction you want to move towards
     * @param distanceInMeter  how long you want to move
     * @param toleranceInDegre what's the aim threshold
     * @return error code of request command
     */
    public int moveAdjustment(MotionControl.AdjustmentDirection direction, float distanceInMeter, float toleranceInDegre) {
        // The tolerance only rides along inside MoveAdjustment; the routing switch is the same as
        // in the two-argument overload.
        RobotMessage.MoveAdjustment moveAdd = new RobotMessage.MoveAdjustment(direction, distanceInMeter, toleranceInDegre);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(moveAdd));
        RobotCommand command;
        switch (direction) {
            case UP:
            case DOWN:
            case CAMERA_UP:
            case CAMERA_DOWN:
                command = RobotCommand.MOTION_HEAD_ADJUSTMENT;
                break;
            default:
                command = RobotCommand.MOTION_ADJUSTMENT;
                break;
        }

        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(command), extras);
    }

    public int goTo(String mapArea, String area, String room, String subRoom, String spotName) {
        // Unlike the other motion calls, this hands the message to GotoCallbackHelper and returns
        // start()'s int instead of calling commandDistributor. The application label and
        // isCommander travel with the five location parts.
        RobotMessage.GoToSomeWhere goToSomeWhere = new RobotMessage.GoToSomeWhere(mapArea, area, room, subRoom, spotName, intercom.getApplicationLabel(), isCommander);
        return new GotoCallbackHelper(intercom, RobotCommand.GOTO_LOCATION, goToSomeWhere).start();
    }

    public int moveBody(float angularDistance, float linearXDistance, float linearYDistance, float relativeSpeed) {
        // The four arguments map one to one onto RelMoveTo's positions; moveBodyWithoutAvoidance
        // uses the same layout and adds the caller's package.
        RobotMessage.RelMoveTo relMoveTo = new RobotMessage.RelMoveTo(angularDistance, linearXDistance, linearYDistance, relativeSpeed);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(relMoveTo));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_MOVE_BODY), extras);
    }

    public int moveHead(float pitchAngle, float yawAngle, float pitchVelocity, float yawVelocity) {
        // MoveHead takes yaw first, so the arguments are reordered. Example: pitchAngle 10 and
        // yawAngle 30 become MoveHead(30, yawVelocity, 10, pitchVelocity).
        RobotMessage.MoveHead moveHead = new RobotMessage.MoveHead(yawAngle, yawVelocity, pitchAngle, pitchVelocity);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(moveHead));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOVE_HEAD), extras);
    }

    public int releaseBase(Boolean needReleased) {
        // Takes a boxed Boolean and passes it as given to ReleaseBase.
        RobotMessage.ReleaseBase releaseBase = new RobotMessage.ReleaseBase(needReleased);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(releaseBase));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.RELEASE_BASE), extras);
    }

    public int operateChargingDock(int command) {
        // Values of 1000 or more select the motion command and lose the offset; smaller values
        // keep the utility command. Example: 1002 goes out as 2 under
        // MOTION_OPERATE_CHARGING_DOCK, while 2 goes out as 2 under UTILITY_OPERATE_CHARGING_DOCK.
        RobotCommand order = RobotCommand.UTILITY_OPERATE_CHARGING_DOCK;
        if (command >= 1000) {
            command -= 1000;
            order = RobotCommand.MOTION_OPERATE_CHARGING_DOCK;
        }

        // After any offset is removed, the value rides in SetAvoidanceMode, which serves here only
        // as an int carrier.
        RobotMessage.SetAvoidanceMode chargingDock = new RobotMessage.SetAvoidanceMode(command);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(chargingDock));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(order), extras);
    }

    public int setAntiDropping(byte dropSensorLevelIndex, boolean enableRearSensor) {
        // The drop sensor level index is a byte and goes out unchanged next to the rear-sensor
        // flag.
        RobotMessage.SetAntiDropping setAntiDropping = new RobotMessage.SetAntiDropping(dropSensorLevelIndex, enableRearSensor);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setAntiDropping));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_SET_ANTI_DROPPING), extras);
    }

    public int setAvoidanceMode(int avoidanceMode) {
        // The mode int is sent as given; operateChargingDock reuses the same message type.
        RobotMessage.SetAvoidanceMode setAvoidanceMode = new RobotMessage.SetAvoidanceMode(avoidanceMode);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setAvoidanceMode));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_SET_AVOIDANCE_MODE), extras);
    }

    public int remoteControlBodyWithoutAvoidance(MotionControl.Direction.Body direction) {
        // requireNonNull throws NullPointerException for a null direction before anything is sent.
        // The direction travels as its ordinal, so reordering Body's constants changes the number
        // the receiver sees.
        RobotMessage.RemoteControl remoteDirection = new RobotMessage.RemoteControl(Objects.requireNonNull(direction).ordinal(), intercom.getAppPackageName());
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(remoteDirection));
        RobotCommand command = RobotCommand.MOTION_REMOTE_CONTROL_BODY_WITHOUT_AVOIDANCE;
        // STOP uses its own command constant, while every other direction uses the plain
        // remote-control command; the ordinal is sent in both cases.
        if (direction == MotionControl.Direction.Body.STOP) {
            command = RobotCommand.MOTION_REMOTE_CONTROL_BODY_WITHOUT_AVOIDANCE_STOP;
        }
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(command), extras);
    }

    public int moveBodyWithoutAvoidance(float angularDistance, float linearXDistance, float linearYDistance, float relativeSpeed) {
        RobotMessage.RelMoveTo relMoveTo = new RobotMessage.RelMoveTo(angularDistance, linearXDistance, linearYDistance, relativeSpeed);
        // Only the without-avoidance calls set callingName, so the Coordinator learns which
        // package asked for movement with avoidance off.
        relMoveTo.callingName = intercom.getAppPackageName();
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(relMoveTo));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_MOVE_BODY_WITHOUT_AVOIDANCE), extras);
    }

    public int moveBodyWithoutAvoidance(float angularDistance, float linearXDistance, float linearYDistance, MotionControl.SpeedLevel.Body speedMode) {
        // The speed level must not be null; its getValue result replaces the relative speed, and
        // the extra fifth argument 2 selects the RelMoveTo constructor used for this variant.
        RobotMessage.RelMoveTo relMoveTo = new RobotMessage.RelMoveTo(angularDistance, linearXDistance, linearYDistance, Objects.requireNonNull(speedMode).getValue(), 2);
        relMoveTo.callingName = intercom.getAppPackageName();
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(relMoveTo));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_MOVE_BODY_WITHOUT_AVOIDANCE), extras);
    }

    public int controlBaseVelocityWithoutAvoidance(float xVelocity, float yVelocity, float thetaVelocity) {
        // Same positional layout as controlBaseVelocity, with a fixed 0.0f in the second position,
        // plus callingName and a command that skips avoidance.
        RobotMessage.RelMoveTo relMoveTo = new RobotMessage.RelMoveTo(xVelocity, 0.0f, yVelocity, thetaVelocity);
        relMoveTo.callingName = intercom.getAppPackageName();
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(relMoveTo));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_CONTROL_BASE_VELOCITY_WITHOUT_AVOIDANCE), extras);
    }

    public int getBaseWheelLockStatus() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        // Query to the Coordinator with an empty DATA.
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_GET_BASE_WHEEL_LOCK_STATUS), extras);
    }

    public int checkPathExistence(int startCell, int endCell, float startTheta, float endTheta, float avoidanceRadius, int startCellType, int endCellType, float trailMode, float linearSpeed, float calibrationAngle) {
        // Ten values are passed strictly by position, and several share a type (int or float), so
        // a swapped argument compiles without error.
        RobotMessage.CheckPathExistence checkPathExistence = new RobotMessage.CheckPathExistence(startCell, endCell, startTheta, endTheta, avoidanceRadius, startCellType, endCellType, trailMode, linearSpeed, calibrationAngle);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(checkPathExistence));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.MOTION_CHECK_PATH_EXISTENCE), extras);
    }

    //------------------------------------------------------
    //
    // Utility API message
    //
    //------------------------------------------------------
    public int comeHere(String userName, float x, float y) {
        // Fixes the ComeHere flag to true and mode to 1, whatever the caller's isCommander value.
        RobotMessage.ComeHere comeHere = new RobotMessage.ComeHere(userName, x, y, true);
        comeHere.mode = 1;

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(comeHere));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.COME_HERE), extras);
    }

    public int comeHere(String userName, float x, float y, int mode) {
        RobotMessage.ComeHere comeHere = new RobotMessage.ComeHere(userName, x, y, true);
        // Mode is written both into the message and as a separate int extra "MODE", so the
        // receiver can read it without parsing DATA.
        comeHere.mode = mode;

        Bundle extras = new Bundle();
        extras.putInt("MODE", mode);
        extras.putString("DATA", new Gson().toJson(comeHere));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.COME_HERE), extras);
    }

    public int findPerson(String userName, String nickname, float timeoutInMinutes, boolean enableUI, boolean enableDS) {
        // enableUI and enableDS are set after construction because the FindPerson constructor does
        // not take them.
        RobotMessage.FindPerson findPerson = new RobotMessage.FindPerson(userName, nickname, timeoutInMinutes, isCommander);
        findPerson.enableUI = enableUI;
        findPerson.enableDS = enableDS;

        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(findPerson));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.FIND_PERSON), extras);
    }

    public int getQueueStatus() {
        Bundle extras = new Bundle();
        // These three queries send the text "true" as DATA rather than an empty string.
        extras.putString("DATA", String.valueOf(true));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.GET_QUEUE_STATUS), extras);
    }

    public int getTopPackageName() {
        Bundle extras = new Bundle();
        extras.putString("DATA", String.valueOf(true));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.GET_TOP_PACKAGE_NAME), extras);
    }

    public int getSystemRobotApiLevel() {
        Bundle extras = new Bundle();
        extras.putString("DATA", String.valueOf(true));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.GET_SYSTEM_ROBOT_API_LEVEL), extras);
    }

    public int heyZenboAction(String userName, float x, float y, int mode) {
        // Same shape as the four-argument comeHere, but passes this object's isCommander instead
        // of a fixed true and sends UTILITY_HEY_ZENBO_ACTION.
        RobotMessage.ComeHere comeHere = new RobotMessage.ComeHere(userName, x, y, isCommander);
        comeHere.mode = mode;

        Bundle extras = new Bundle();
        extras.putInt("MODE", mode);
        extras.putString("DATA", new Gson().toJson(comeHere));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.UTILITY_HEY_ZENBO_ACTION), extras);
    }

    public int idleMonitor(Boolean monitor) {
        Bundle extras = new Bundle();
        // monitor must not be null: toString on a null Boolean throws NullPointerException before
        // anything is sent. Otherwise DATA is the text "true" or "false".
        extras.putString("DATA", monitor.toString());
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.IDLE_MONITOR), extras);
    }

    public int isIdle() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        // Idle query to the Commander with an empty DATA.
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.IS_IDLE), extras);
    }

    public int patrol() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        // Both patrol overloads send PATROL; this one puts an empty DATA, the other a Patrol
        // message holding the point names.
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.PATROL), extras);
    }

    public int patrol(List<String> points) {
        // The points list is serialized by Gson as it is at call time, so later changes to it do
        // not alter the request sent.
        RobotMessage.Patrol patrol = new RobotMessage.Patrol(points);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(patrol));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.PATROL), extras);
    }

    public int setBatteryMonitor(boolean enabled) {
        Bundle extras = new Bundle();
        // The flag goes out as the plain text "true" or "false", not as JSON from a message
        // object.
        extras.putString("DATA", String.valueOf(enabled));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.BATTERY_MONITOR), extras);
    }

    public int setCompanionModeCompatibility(boolean isSet) {
        Bundle extras = new Bundle();
        // Same plain-text boolean encoding as setBatteryMonitor, sent to the Commander.
        extras.putString("DATA", String.valueOf(isSet));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.SET_COMPANION_MODE_COMPATIBILITY), extras);
    }


    //------------------------------------------------------
    //
    // Contacts service
    //
    //------------------------------------------------------
    public void addNewFamily(String userName, String nickName, String permissionInfo,
                             String birthday, String contact, String email,
                             String chinesePhoneticName, int chinesePhoneticSeq,
                             long ageUpdateTime, int ageGroupByAPI, int roleId, int gender,
                             int relationshipId, int inputType, int relationType, int isCurrent,
                             byte[] photoData) {
        // Contacts calls return nothing, and every outcome reaches
        // intercom.getCallback().onResult. When getContactsService returns null, SERVICE_FAILED
        // with an empty RESULT is reported right away on the calling thread and no stub is made.
        if (this.intercom.getContactsService() == null) {
            RobotMessage.CommonV2 cmd = this.intercom.setCommandInfo(RobotCommand.CONTACTS_ADD_NEW_FAMILY);
            Bundle extras = new Bundle();
            extras.putString("RESULT", "");

            this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, extras);
            return;
        }

        // onResponse runs when the contacts service answers, which may be on a binder thread
        // rather than the caller's.
        IRemoteAIDLCallback.Stub callback = new IRemoteAIDLCallback.Stub() {
            @Override
            public void onResponse(String data) throws RemoteException {
                RobotAPI.log("RobotContacts addNewFamily: %s", data);
                // A null reply is mapped to an empty string so that trim and toLowerCase cannot
                // throw; it then falls to the failure branch.
                if (data == null) {
                    data = "";
                }

                Bundle bundle = new Bundle();
                bundle.putString("RESULT", data);
                // The CommonV2 is fetched by a fresh setCommandInfo call at reply time, so the
                // command and serial sent to onResult come from that call.
                RobotMessage.CommonV2 cmd = HiddenMethod.this.intercom.setCommandInfo(RobotCommand.CONTACTS_ADD_NEW_FAMILY);
                // Only the text "ok", ignoring case and surrounding spaces, counts as success.
                // Example: " OK\n" gives NO_ERROR, while "fail", "" or any other text gives
                // SERVICE_FAILED with the raw reply kept in RESULT.
                switch (data.trim().toLowerCase()) {
                    case "ok":
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.NO_ERROR, bundle);
                        break;
                    case "fail":
                    default:
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, bundle);
                        break;
                }
            }
        };

        try {
            // Arguments go strictly by position into family_addNewFamily, with the stub last; the
            // order must match the AIDL method.
            this.intercom.getContactsService().family_addNewFamily(userName, nickName,
                    permissionInfo, birthday, contact, email, chinesePhoneticName, chinesePhoneticSeq,
                    ageUpdateTime, ageGroupByAPI, roleId, gender, relationshipId, inputType,
                    relationType, isCurrent, photoData, callback);
        } catch (RemoteException e) {
            // A binder failure is logged and reported as SERVICE_FAILED through
            // reportServiceFailed, in the same form as the null-service branch.
            RobotAPI.log(e, "RobotContacts RemoteException");
            reportServiceFailed(RobotCommand.CONTACTS_ADD_NEW_FAMILY);
        }

    }

    /**
     * Adds personalName and receiveName and calls family_addNewFamilyCN, but reports under the
     * same CONTACTS_ADD_NEW_FAMILY command, so callbacks cannot tell the two overloads apart.
     */
    public void addNewFamily(String userName, String nickName, String permissionInfo,
                             String birthday, String contact, String email,
                             String chinesePhoneticName, int chinesePhoneticSeq,
                             long ageUpdateTime, int ageGroupByAPI, int roleId, int gender,
                             int relationshipId, int inputType, int relationType, int isCurrent,
                             byte[] photoData, String personalName, String receiveName) {
        if (this.intercom.getContactsService() == null) {
            RobotMessage.CommonV2 cmd = this.intercom.setCommandInfo(RobotCommand.CONTACTS_ADD_NEW_FAMILY);
            Bundle extras = new Bundle();
            extras.putString("RESULT", "");

            this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, extras);
            return;
        }

        IRemoteAIDLCallback.Stub callback = new IRemoteAIDLCallback.Stub() {
            @Override
            public void onResponse(String data) throws RemoteException {
                RobotAPI.log("RobotContacts addNewFamily: %s", data);
                if (data == null) {
                    data = "";
                }

                Bundle bundle = new Bundle();
                bundle.putString("RESULT", data);
                RobotMessage.CommonV2 cmd = HiddenMethod.this.intercom.setCommandInfo(RobotCommand.CONTACTS_ADD_NEW_FAMILY);
                switch (data.trim().toLowerCase()) {
                    case "ok":
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.NO_ERROR, bundle);
                        break;
                    case "fail":
                    default:
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, bundle);
                        break;
                }
            }
        };

        try {
            this.intercom.getContactsService().family_addNewFamilyCN(userName, nickName,
                    permissionInfo, birthday, contact, email, chinesePhoneticName, chinesePhoneticSeq,
                    ageUpdateTime, ageGroupByAPI, roleId, gender, relationshipId, inputType,
                    relationType, isCurrent, photoData, personalName, receiveName, callback);
        } catch (RemoteException e) {
            RobotAPI.log(e, "RobotContacts RemoteException");
            reportServiceFailed(RobotCommand.CONTACTS_ADD_NEW_FAMILY);
        }

    }

    /**
     * Takes priority where addNewFamily takes permissionInfo and inputType, and places
     * relationType after isCurrent. The argument order must match family_updateFamily exactly.
     */
    public void updateFamily(String userName, String nickName,
                             String birthday, String contact, String email,
                             String chinesePhoneticName, int chinesePhoneticSeq,
                             long ageUpdateTime, int ageGroupByAPI, int roleId, int gender,
                             int relationshipId, int priority, int isCurrent, int relationType,
                             byte[] photoData) {
        if (this.intercom.getContactsService() == null) {
            RobotMessage.CommonV2 cmd = this.intercom.setCommandInfo(RobotCommand.CONTACTS_UPDATE_FAMILY);
            Bundle extras = new Bundle();
            extras.putString("RESULT", "");

            this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, extras);
            return;
        }

        IRemoteAIDLCallback.Stub callback = new IRemoteAIDLCallback.Stub() {
            @Override
            public void onResponse(String data) throws RemoteException {
                RobotAPI.log("RobotContacts updateFamily: %s", data);
                if (data == null) {
                    data = "";
                }

                Bundle bundle = new Bundle();
                bundle.putString("RESULT", data);
                RobotMessage.CommonV2 cmd = HiddenMethod.this.intercom.setCommandInfo(RobotCommand.CONTACTS_UPDATE_FAMILY);
                switch (data.trim().toLowerCase()) {
                    case "ok":
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.NO_ERROR, bundle);
                        break;
                    case "fail":
                    default:
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, bundle);
                        break;
                }
            }
        };

        try {
            this.intercom.getContactsService().family_updateFamily(userName, nickName,
                    birthday, contact, email, chinesePhoneticName, chinesePhoneticSeq,
                    ageUpdateTime, ageGroupByAPI, roleId, gender, relationshipId,
                    priority, isCurrent, relationType, photoData, callback);
        } catch (RemoteException e) {
            RobotAPI.log(e, "RobotContacts RemoteException");
            reportServiceFailed(RobotCommand.CONTACTS_UPDATE_FAMILY);
        }

    }

    /**
     * CN form of updateFamily with personalName and receiveName appended, reported under
     * CONTACTS_UPDATE_FAMILY like the plain form.
     */
    public void updateFamily(String userName, String nickName,
                             String birthday, String contact, String email,
                             String chinesePhoneticName, int chinesePhoneticSeq,
                             long ageUpdateTime, int ageGroupByAPI, int roleId, int gender,
                             int relationshipId, int priority, int isCurrent, int relationType,
                             byte[] photoData, String personalName, String receiveName) {
        if (this.intercom.getContactsService() == null) {
            RobotMessage.CommonV2 cmd = this.intercom.setCommandInfo(RobotCommand.CONTACTS_UPDATE_FAMILY);
            Bundle extras = new Bundle();
            extras.putString("RESULT", "");

            this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, extras);
            return;
        }

        IRemoteAIDLCallback.Stub callback = new IRemoteAIDLCallback.Stub() {
            @Override
            public void onResponse(String data) throws RemoteException {
                RobotAPI.log("RobotContacts updateFamily: %s", data);
                if (data == null) {
                    data = "";
                }

                Bundle bundle = new Bundle();
                bundle.putString("RESULT", data);
                RobotMessage.CommonV2 cmd = HiddenMethod.this.intercom.setCommandInfo(RobotCommand.CONTACTS_UPDATE_FAMILY);
                switch (data.trim().toLowerCase()) {
                    case "ok":
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.NO_ERROR, bundle);
                        break;
                    case "fail":
                    default:
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, bundle);
                        break;
                }
            }
        };

        try {
            this.intercom.getContactsService().family_updateFamilyCN(userName, nickName,
                    birthday, contact, email, chinesePhoneticName, chinesePhoneticSeq,
                    ageUpdateTime, ageGroupByAPI, roleId, gender, relationshipId,
                    priority, isCurrent, relationType, photoData, personalName, receiveName, callback);
        } catch (RemoteException e) {
            RobotAPI.log(e, "RobotContacts RemoteException");
            reportServiceFailed(RobotCommand.CONTACTS_UPDATE_FAMILY);
        }

    }

    /**
     * The three field arguments go to family_deleteFamilyMember as given; outcomes follow the same
     * ok-or-failure rule as the other contacts calls.
     */
    public void deleteFamilyMember(String userName, String birthdayField, String phoneField, String nickNameField) {
        if (this.intercom.getContactsService() == null) {
            RobotMessage.CommonV2 cmd = this.intercom.setCommandInfo(RobotCommand.CONTACTS_DELETE_FAMILY);
            Bundle extras = new Bundle();
            extras.putString("RESULT", "");

            this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, extras);
            return;
        }

        IRemoteAIDLCallback.Stub callback = new IRemoteAIDLCallback.Stub() {
            @Override
            public void onResponse(String data) throws RemoteException {
                RobotAPI.log("RobotContacts deleteFamilyMember: %s", data);
                if (data == null) {
                    data = "";
                }

                Bundle bundle = new Bundle();
                bundle.putString("RESULT", data);
                RobotMessage.CommonV2 cmd = HiddenMethod.this.intercom.setCommandInfo(RobotCommand.CONTACTS_DELETE_FAMILY);
                switch (data.trim().toLowerCase()) {
                    case "ok":
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.NO_ERROR, bundle);
                        break;
                    case "fail":
                    default:
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, bundle);
                        break;
                }
            }
        };

        try {
            this.intercom.getContactsService().family_deleteFamilyMember(userName, birthdayField, phoneField, nickNameField, callback);
        } catch (RemoteException e) {
            RobotAPI.log(e, "RobotContacts RemoteException");
            reportServiceFailed(RobotCommand.CONTACTS_DELETE_FAMILY);
        }
    }

    /**
     * Adds the caller's package name to the service call, yet reports under CONTACTS_DELETE_FAMILY
     * just as deleteFamilyMember does.
     */
    public void oobeDeleteFamilyMember(String userName, String birthdayField, String phoneField, String nickNameField) {
        if (this.intercom.getContactsService() == null) {
            RobotMessage.CommonV2 cmd = this.intercom.setCommandInfo(RobotCommand.CONTACTS_DELETE_FAMILY);
            Bundle extras = new Bundle();
            extras.putString("RESULT", "");

            this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, extras);
            return;
        }

        IRemoteAIDLCallback.Stub callback = new IRemoteAIDLCallback.Stub() {
            @Override
            public void onResponse(String data) throws RemoteException {
                RobotAPI.log("RobotContacts oobeDeleteFamilyMember: %s", data);
                if (data == null) {
                    data = "";
                }

                Bundle bundle = new Bundle();
                bundle.putString("RESULT", data);
                RobotMessage.CommonV2 cmd = HiddenMethod.this.intercom.setCommandInfo(RobotCommand.CONTACTS_DELETE_FAMILY);
                switch (data.trim().toLowerCase()) {
                    case "ok":
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.NO_ERROR, bundle);
                        break;
                    case "fail":
                    default:
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, bundle);
                        break;
                }
            }
        };

        try {
            this.intercom.getContactsService().family_oobeDeleteFamilyMember(userName, birthdayField, phoneField, nickNameField, this.intercom.getAppPackageName(), callback);
        } catch (RemoteException e) {
            RobotAPI.log(e, "RobotContacts RemoteException");
            reportServiceFailed(RobotCommand.CONTACTS_DELETE_FAMILY);
        }
    }

    /**
     * Reports under CONTACTS_CREATE_ROBOT and follows the same null-service, reply and exception
     * handling as the family calls.
     */
    public void createRobot(String userName,
                            String nickName, String birthday, String contact,
                            String email, byte[] photoData) {
        if (this.intercom.getContactsService() == null) {
            RobotMessage.CommonV2 cmd = this.intercom.setCommandInfo(RobotCommand.CONTACTS_CREATE_ROBOT);
            Bundle extras = new Bundle();
            extras.putString("RESULT", "");

            this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, extras);
            return;
        }

        IRemoteAIDLCallback.Stub callback = new IRemoteAIDLCallback.Stub() {
            @Override
            public void onResponse(String data) throws RemoteException {
                RobotAPI.log("RobotContacts createRobot: %s", data);
                if (data == null) {
                    data = "";
                }

                Bundle bundle = new Bundle();
                bundle.putString("RESULT", data);
                RobotMessage.CommonV2 cmd = HiddenMethod.this.intercom.setCommandInfo(RobotCommand.CONTACTS_CREATE_ROBOT);
                switch (data.trim().toLowerCase()) {
                    case "ok":
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.NO_ERROR, bundle);
                        break;
                    case "fail":
                    default:
                        HiddenMethod.this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, bundle);
                        break;
                }
            }
        };

        try {
            this.intercom.getContactsService().robot_createRobot(userName, nickName,
                    birthday, contact, email, photoData, callback);
        } catch (RemoteException e) {
            RobotAPI.log(e, "RobotContacts RemoteException");
            reportServiceFailed(RobotCommand.CONTACTS_CREATE_ROBOT);
        }
    }

    /** A contacts call that failed in the binder reports SERVICE_FAILED with an empty RESULT. */
    private void reportServiceFailed(RobotCommand command) {
        // Builds the same report that the null-service branches in each contacts method build
        // inline.
        RobotMessage.CommonV2 cmd = this.intercom.setCommandInfo(command);
        Bundle extras = new Bundle();
        extras.putString("RESULT", "");
        this.intercom.getCallback().onResult(cmd.getCommand(), cmd.getSerial(), RobotErrorCode.SERVICE_FAILED, extras);
    }

    /**
     * Silent on every failure: a missing service returns at once and a RemoteException is only
     * logged, with no callback either way.
     */
    public void insertRelationship(String a, String b, String relationship) {
        if (this.intercom.getContactsService() == null) {
            return;
        }

        try {
            this.intercom.getContactsService().relationship_insertRelation(a, b, relationship);
        } catch (RemoteException e) {
            RobotAPI.log(e, "RobotContacts RemoteException");
        }
    }

    /**
     * A blocking binder call on the caller's thread. false comes back for a missing service, for a
     * RemoteException and for a real not-completed answer alike.
     */
    public boolean isVisionEnrollCompleted(String userName) {
        if (this.intercom.getContactsService() == null) {
            return false;
        }

        boolean isCompleted = false;

        try {
            isCompleted = this.intercom.getContactsService().family_isVisionEnrollCompleted(userName);
        } catch (RemoteException e) {
            RobotAPI.log(e, "RobotContacts RemoteException");
        }

        return isCompleted;

    }

    /**
     * Same rules as isVisionEnrollCompleted, with the voice query: false does not tell a failure
     * from a real answer.
     */
    public boolean isVoiceEnrollCompleted(String userName) {
        if (this.intercom.getContactsService() == null) {
            return false;
        }

        boolean isCompleted = false;

        try {
            isCompleted = this.intercom.getContactsService().family_isVoiceEnrollCompleted(userName);
        } catch (RemoteException e) {
            RobotAPI.log(e, "RobotContacts RemoteException");
        }

        return isCompleted;

    }

    //-----------------------------
    // Coordinator API
    //-----------------------------
    public int declaredAbnormal(int abnormalCode) {
        // declaredAbnormal and relieveAbnormal send the same command and differ only in the second
        // AbnormalEvent value, 1 here and -1 there.
        RobotMessage.AbnormalEvent abnormal = new RobotMessage.AbnormalEvent(abnormalCode, 1);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(abnormal));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.ABNORMAL_EVENT), extras);
    }

    public int relieveAbnormal(int abnormalCode) {
        RobotMessage.AbnormalEvent abnormal = new RobotMessage.AbnormalEvent(abnormalCode, -1);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(abnormal));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.ABNORMAL_EVENT), extras);
    }

    public int queryAbnormal() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        // Query to the Coordinator with an empty DATA.
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.GET_ABNORMAL_EVENT), extras);
    }

    public int setPatOnHeadAction(boolean enable) {
        // Sets only patOnHead and callingType on a fresh SetConfig; the other fields keep whatever
        // defaults SetConfig gives them.
        RobotMessage.SetConfig setConfig = new RobotMessage.SetConfig();
        setConfig.patOnHead = enable ? 1 : 0;
        setConfig.callingType = intercom.getCallingType();
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setConfig));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.SET_CONFIG), extras);
    }

    public int trackUser(float timeoutInMinutes) {
        // The timeout in minutes is a float and goes out unchanged.
        RobotMessage.TrackUser trackUser = new RobotMessage.TrackUser(timeoutInMinutes);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(trackUser));

        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.TRACK_USER), extras);
    }

    public int registerSystemActionMonitor() {
        // Uses the same hashCode identity scheme as the TTS monitor; unregister must go through
        // the same intercom.
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(intercom.hashCode());
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.REGISTER_SYSTEM_ACTION_MONITOR), extras);
    }

    public int unregisterSystemActionMonitor() {
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(intercom.hashCode());
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.UNREGISTER_SYSTEM_ACTION_MONITOR), extras);
    }

    public int setPlayEmotionalActionOnAskBackAction(boolean playEmotionalAction) {
        // Shares SET_CONFIG with setPatOnHeadAction; the receiver tells them apart by which field
        // is set. The boolean becomes 1 or 0.
        RobotMessage.SetConfig setConfig = new RobotMessage.SetConfig();
        setConfig.playEmotionalAction = playEmotionalAction ? 1 : 0;
        setConfig.callingType = intercom.getCallingType();
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setConfig));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.SET_CONFIG), extras);
    }

    public int systemLoadingDisplay(boolean setting) {
        // The flag is assigned after construction because SystemLoadingDisplay's constructor takes
        // no arguments.
        RobotMessage.SystemLoadingDisplay loadingDisplay = new RobotMessage.SystemLoadingDisplay();
        loadingDisplay.setting = setting;
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(loadingDisplay));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.SYSTEM_LOADING_DISPLAY), extras);
    }

    public int setExpressionServiceLoading(boolean loading) {
        // The loading flag goes in through the constructor and out to the Commander.
        RobotMessage.ExpressionServiceLoading serviceLoading = new RobotMessage.ExpressionServiceLoading(loading);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(serviceLoading));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.EXPRESSION_SERVICE_LOADING), extras);
    }

    //------------------------------
    // Migration
    //------------------------------
    public int setMigrationStatus(int status) {
        // Set and check go to the Commander, while triggerMigration goes to VersionProxy; all
        // three pass status ints as given.
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(status);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.MIGRATION_SET_STATUS), extras);
    }

    public int checkMigrationStatus() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.MIGRATION_CHECK_STATUS), extras);
    }

    public int triggerMigration(int migrationStatus) {
        RobotMessage.SetValue setValue = new RobotMessage.SetValue(migrationStatus);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(setValue));
        // The migration status value is sent unchanged in SetValue to VersionProxy.
        return intercom.commandDistributor(Destination.VersionProxy, intercom.setCommandInfo(RobotCommand.MIGRATION_TRIGGER), extras);
    }

    //------------------------------
    // Accounts
    //------------------------------
    public int queryCurrentUserId() {
        // The request carries intercom.hashCode() as its value, the same identity the monitor
        // calls use.
        RobotMessage.IntegerSetting request = new RobotMessage.IntegerSetting(intercom.hashCode());
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(request));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.QUERY_CURRENT_USER_ID), extras);
    }

    public int queryCurrentUserId(boolean callingType) {
        RobotMessage.IntegerSetting request = new RobotMessage.IntegerSetting(intercom.hashCode());
        // The boolean is stored as an int, true as 1 and false as 0; the one-argument overload
        // leaves callingType unset.
        request.callingType = callingType ? 1 : 0;
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(request));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.QUERY_CURRENT_USER_ID), extras);
    }

    //------------------------------
    // WheelLight
    //------------------------------
    @Deprecated
    public int startSystemPattern(int mode, int battery) {
        // Sends to both wheel lights through SYNC_BOTH's ordinal, so reordering the Lights enum
        // changes the value the receiver sees. The battery level is set after construction.
        RobotMessage.WheelLedStartPattern startPattern = new RobotMessage.WheelLedStartPattern(WheelLights.Lights.SYNC_BOTH.ordinal(), mode);
        startPattern.batteryLevel = battery;
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(startPattern));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.WHEEL_LIGHTS_SYSTEM_PATTERN), extras);
    }

    /**
     * Call this method to show specify system indicator to Led indicator
     *
     * @param status please refer to {@link IndicatorStatus}
     * @return the result of command success
     */
    public int startSystemIndicator(int status) {
        // Same command and target as startSystemPattern but without a battery level; the status
        // int is passed unchanged.
        RobotMessage.WheelLedStartPattern startPattern = new RobotMessage.WheelLedStartPattern(WheelLights.Lights.SYNC_BOTH.ordinal(), status);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(startPattern));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.WHEEL_LIGHTS_SYSTEM_PATTERN), extras);
    }

    //------------------------------
    // Audio
    //------------------------------
    public int setAudioEchoCancellation(boolean enable) {
        // The on/off flag goes out in AudioEchoCancellation to the Commander.
        RobotMessage.AudioEchoCancellation audio = new RobotMessage.AudioEchoCancellation(enable);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(audio));
        return intercom.commandDistributor(Destination.Commander, intercom.setCommandInfo(RobotCommand.AUDIO_ECHO_CANCELLATION), extras);
    }

    //------------------------------
    // Compass Calibration
    //------------------------------
    public int compassCalibration(int request) {
        // The request code is passed unchanged; compassAccuracy is the matching query with an
        // empty DATA.
        RobotMessage.CompassCalibration compassCalibration = new RobotMessage.CompassCalibration(request);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(compassCalibration));
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.UTILITY_COMPASS_CALIBRATION), extras);
    }

    public int compassAccuracy() {
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.UTILITY_COMPASS_ACCURACY), extras);
    }

    public void ignoreIdleToCoordinator(boolean enable) {
        // Only changes a setting on the intercom; no command is sent and no int is returned.
        intercom.setIgnoreIdle(enable);
    }

    //------------------------------
    // SLAM
    //------------------------------
    public int activePreciseLocalization() {
        // SLAM request to the Coordinator with an empty DATA.
        Bundle extras = new Bundle();
        extras.putString("DATA", "");
        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.SLAM_ACTIVE_PRECISE_LOCALIZATION), extras);
    }

    //------------------------------------------------------
    //
    // Ignore Response setting
    //
    //------------------------------------------------------
    public void ignorePreemptedToCoordinator(boolean enable) {
        // Like ignoreIdleToCoordinator, this sets a flag on the intercom and sends nothing.
        intercom.setIgnorePreempted(enable);
    }

    //------------------------------------------------------
    //
    // 3rd party util api
    //
    //------------------------------------------------------
    public ConsumerIrLearnResult consumerIrLearn() {
        // Returns null when the learn call yields null. Otherwise three more DeviceFramework calls
        // read length, frequency and pattern from the returned object, and the results are cast to
        // Integer and int[].
        Object result = DeviceFramework.call(this.intercom.getConsumerIrManager(), "learn");
        if (result == null) {
            return null;
        } else {
            return new ConsumerIrLearnResult((Integer) DeviceFramework.call(result, "getLength"), (Integer) DeviceFramework.call(result, "getFrequency"), (int[]) DeviceFramework.call(result, "getPattern"));
        }
    }

    public boolean stopConsumerIrLearn() {
        // The result is cast to Boolean and unboxed, so a null result from the call throws
        // NullPointerException instead of returning false.
        return (Boolean) DeviceFramework.call(this.intercom.getConsumerIrManager(), "stopLearning");
    }

    public int whoAmI(String personalName, float timeoutValueInMinute) {
        // FollowUser carries the personal name, the timeout in minutes and isCommander, and is
        // sent under UTILITY_WHO_AM_I.
        RobotMessage.FollowUser whoAmI = new RobotMessage.FollowUser(personalName, timeoutValueInMinute, isCommander);
        Bundle extras = new Bundle();
        extras.putString("DATA", new Gson().toJson(whoAmI));

        return intercom.commandDistributor(Destination.Coordinator, intercom.setCommandInfo(RobotCommand.UTILITY_WHO_AM_I), extras);
    }


    /**
     * Three int constants for callers; none of the methods shown reads them, and
     * setGlobeVoiceTrigger takes a boolean.
     */
    public interface GlobeVoiceTrigger {
        int DEFAULT_ENABLE = 0;
        int SETTING_DISABLE = 1;
        int ZMC_DISABLE = 2;
    }

    /**
     * Values for startSystemIndicator's status argument, passed unchanged as the second
     * WheelLedStartPattern value.
     */
    public interface IndicatorStatus {
        /**
         * Control of Battery Charging
         */
        int BATTERY_FULLY_CHARGING = 0x00010001;
        int BATTERY_CHARGING = 0x00010003;
        int BATTERY_CHARGING_L1 = 0x0001000A;
        int BATTERY_CHARGING_L2 = 0x0001000B;
        int BATTERY_CHARGING_L3 = 0x0001000C;
        int BATTERY_CHARGING_L4 = 0x0001000D;
        int BATTERY_CHARGING_L5 = 0x0001000E;
        int BATTERY_CHARGING_L6 = 0x0001000F;
        int BATTERY_CHARGING_L7 = 0x00010010;
        int BATTERY_CHARGING_L8 = 0x00010011;
        int OUT_OFF_BATTERY = 0x00010000;
        /**
         * Control of Severity of Abnormality
         */
        int IRREVERSIBLE_ABNORMALITY = 0x01;
        int RECOVERABLE_ABNORMALITY = 0x02;
        /**
         * Control of Operation Status
         */
        int BOOT_UP = 0x00030000;
        int APP_RUNNING = 0x00020000;
        int INFORMATION = 0x00020001;
        int STANDBY = 0x00020002;
        int SUSPEND = 0x00020003;
    }

    /**
     * The bumping results from UI
     */
    public interface BumpingResult {
        /**
         * Plain int constants; bumpingHandler takes its result as a String, and nothing here reads
         * these values.
         */
        int TYPE_CONTINUE_MISSION = 1;
        int TYPE_CANCEL_MISSION = 2;
    }

}
