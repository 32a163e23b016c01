/*
 * Turns high-level robot requests (finding, following or tracking a person, turning toward a user,
 * camera poses, party mode, canned motions and facial expressions) into command messages sent
 * through one shared RobotIntercom. Most public methods follow the same path. They build a
 * RobotMessage payload, serialize it with Gson into the bundle's DATA string, get command info
 * from setCommandInfo, and return the int status that commandDistributor gives for the Commander
 * or Coordinator destination. The launcher and commander flags are computed once in the
 * constructor and folded into several payloads. An emotional action takes two sends in a fixed
 * order: the expression goes to the Commander first, and its returned status is attached to the
 * motion command that then goes to the Coordinator.
 */
package com.teltario.robotframework.API;

import android.os.Bundle;

import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

/**
 * <h1>Utility</h1>
 * Utility is used to provide other useful functions
 */
public class Utility {
    /**
     * Only playEmotional reads this flag, passing it into every SetExpression payload.
     */
    private final boolean isLauncher;
    /**
     * Passed into each FindPerson, FollowUser and ComeHere payload this class builds.
     */
    private final boolean isCommander;
    /**
     * Every request goes through this object; it also supplies the package name, the calling type
     * and the activity manager used by the screen methods.
     */
    private final RobotIntercom intercom;

    /**
     * Matched by substring containment against the app's package name, not by equality.
     */
    private static final String ROBOT_LAUNCHER_FINGERPRINT = "com.teltario.robotlauncher";
    private static final String ROBOT_COMMANDER_FINGERPRINT = "com.teltario.robotframework.commander";

    /**
     * The package name is read only here, so both flags stay fixed for the life of the instance.
     * Because contains is used, a package name that extends one of the constants with an extra
     * suffix still sets the flag. A null package name would throw NullPointerException at the
     * first contains call.
     */
    protected Utility(RobotIntercom intercom) {
        this.intercom = intercom;
        String myFingerprint = this.intercom.getAppPackageName();
        isLauncher = myFingerprint.contains(ROBOT_LAUNCHER_FINGERPRINT);
        isCommander = myFingerprint.contains(ROBOT_COMMANDER_FINGERPRINT);
    }

    public int resetToDefaultSetting() {
        // Unlike most requests here, this one goes to the Commander, and its payload carries only
        // the intercom's calling type.
        RobotMessage.SetValue value = new RobotMessage.SetValue(intercom.getCallingType());

        Bundle bundle = new Bundle();
        bundle.putString("DATA", (new Gson()).toJson(value));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.UTILITY_RESET_TO_DEFAULT_SETTING),
                bundle
        );
    }

    /**
     * All six findPerson overloads send the same FIND_PERSON command to the Coordinator. They
     * differ only in which FindPerson constructor they use: a single name or a list of names,
     * optionally with a distance, or with an event and a duration.
     */
    public int findPerson(String name) {
        RobotMessage.FindPerson findPerson = new RobotMessage.FindPerson(name, isCommander);
        // Both flags are forced to true after construction, overriding whatever the constructor
        // set, so callers of this API cannot turn them off.
        findPerson.enableUI = true;
        findPerson.enableDS = true;

        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(findPerson));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.FIND_PERSON),
                bundle
        );
    }

    public int findPerson(String name, float distance) {
        RobotMessage.FindPerson findPerson = new RobotMessage.FindPerson(name, distance, isCommander);
        findPerson.enableUI = true;
        findPerson.enableDS = true;

        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(findPerson));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.FIND_PERSON),
                bundle
        );
    }

    public int findPerson(String name, String event, float duration) {
        RobotMessage.FindPerson findPerson = new RobotMessage.FindPerson(name, event, duration, isCommander);
        findPerson.enableUI = true;
        findPerson.enableDS = true;

        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(findPerson));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.FIND_PERSON),
                bundle
        );
    }

    public int findPerson(List<String> names) {
        // A null list throws NullPointerException here, before any bundle is built or command
        // sent. The single-name overloads do no such check.
        RobotMessage.FindPerson findPerson = new RobotMessage.FindPerson(Objects.requireNonNull(names), isCommander);
        findPerson.enableUI = true;
        findPerson.enableDS = true;

        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(findPerson));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.FIND_PERSON),
                bundle
        );
    }

    public int findPerson(List<String> names, float distance) {
        RobotMessage.FindPerson findPerson = new RobotMessage.FindPerson(Objects.requireNonNull(names), distance, isCommander);
        findPerson.enableUI = true;
        findPerson.enableDS = true;

        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(findPerson));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.FIND_PERSON),
                bundle
        );
    }

    public int findPerson(List<String> names, String event, float duration) {
        RobotMessage.FindPerson findPerson = new RobotMessage.FindPerson(Objects.requireNonNull(names), event, duration, isCommander);
        findPerson.enableUI = true;
        findPerson.enableDS = true;

        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(findPerson));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.FIND_PERSON),
                bundle
        );
    }

    /**
     * Builds no message object, so the command alone identifies this request.
     */
    public int findPersonNearby() {
        Bundle bundle = new Bundle();

        bundle.putString("DATA", "");

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.UTILITY_FIND_PERSON_NEARBY),
                bundle
        );
    }

    public int followUser() {
        // Sends the same FOLLOW_USER command as the two-argument form, but with fixed default
        // arguments and a distance of 0.0.
        RobotMessage.FollowUser followUser = new RobotMessage.FollowUser("", 0.0, isCommander);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(followUser));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.FOLLOW_USER),
                bundle
        );
    }

    public int followUser(String userName, float distance) {
        RobotMessage.FollowUser followUser = new RobotMessage.FollowUser(userName, distance, isCommander);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(followUser));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.FOLLOW_USER),
                bundle
        );
    }

    public int trackUser() {
        // Takes no parameters; the TrackUser payload is always built from 0F.
        RobotMessage.TrackUser trackUser = new RobotMessage.TrackUser(0F);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(trackUser));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.TRACK_USER),
                bundle
        );
    }

    /**
     * Like findPersonNearby, this sends only a command with no serialized message.
     */
    public int goThereByGesture() {
        Bundle bundle = new Bundle();

        bundle.putString("DATA", "");

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.GO_THERE_BY_GESTURE),
                bundle
        );
    }

    /**
     * Sent to the Commander. The returned int is commandDistributor's status, not a time value.
     */
    public int getLastKidnapTime() {
        Bundle bundle = new Bundle();

        bundle.putString("DATA", "");

        return intercom.commandDistributor(
                RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.UTILITY_GET_LAST_KIDNAP_TIME),
                bundle
        );
    }

    public int lookAtUser(float angle) {
        // Builds the same ComeHere shape that doPlayEmotionalAction uses for Find_face, with a
        // null first argument and a zero third argument. It differs in sending
        // UTILITY_LOOK_AT_USER rather than UTILITY_ACTION_LOOK_AT_USER.
        RobotMessage.ComeHere comeHere = new RobotMessage.ComeHere(null, angle, 0f, isCommander);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(comeHere));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.UTILITY_LOOK_AT_USER),
                bundle
        );
    }

    /**
     * Move the camera to the given pan position.
     *
     * @param pan     pan position
     * @return int    Function execution status
     */
    public int moveToBestCameraPose(int pan) {
        // Camera moves go to the Coordinator from this class, whereas VisionControl sends its
        // vision commands to VersionProxy.
        RobotMessage.CameraPosition cameraPosition = new RobotMessage.CameraPosition(pan);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(cameraPosition));
        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.VISION_CAMERA_POSITION),
                bundle
        );
    }

    /**
     * Move the camera to the given pan, tilt and zoom position.
     *
     * @param pan     pan position
     * @param tilt    tilt position
     * @param zoom    zoom position
     * @return int    Function execution status
     */
    public int moveToBestCameraPose(int pan, int tilt, int zoom) {
        RobotMessage.CameraPosition cameraPosition = new RobotMessage.CameraPosition(pan, tilt, zoom);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(cameraPosition));
        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.VISION_CAMERA_POSITION),
                bundle
        );
    }

    public int partyMode(long seconds) {
        // The long second count is passed into the payload unchanged, with no range check.
        RobotMessage.PartyMode partyMode = new RobotMessage.PartyMode(seconds);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(partyMode));
        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.UTILITY_PARTY_MODE),
                bundle
        );
    }

    public int playAction(int code) {
        // Any int is accepted and sent as a SpecificAction code. Unlike doPlayEmotionalAction,
        // this method gives Find_face no special handling.
        RobotMessage.SpecificAction action = new RobotMessage.SpecificAction(code);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(action));
        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.MOTION_PLAY_ACTION),
                bundle
        );
    }

    /**
     * Sends the expression to the Commander and returns its status. The public playEmotionalAction
     * overloads pass that status on as emotionCmdId.
     */
    private int playEmotional(RobotFace face) {
        RobotMessage.CommonV2 commonV2 = intercom.setCommandInfo(RobotCommand.PLAY_EMOTIONAL_ACTION);

        RobotMessage.SetExpression setExpression = new RobotMessage.SetExpression(face, isLauncher);
        // Overwrites the type set by the constructor with 8 before serialization.
        setExpression.type = 8;

        Bundle bundle = new Bundle();
        bundle.putString("DATA", (new Gson()).toJson(setExpression));
        return intercom.commandDistributor(
                RobotIntercom.Destination.Commander,
                commonV2,
                bundle
        );
    }

    /**
     * Example: playEmotionalAction(face, PlayAction.Nod_1) first sends the expression and gets
     * status s. It then builds command info from PLAY_EMOTIONAL_ACTION and s, serializes
     * SpecificAction(2), and sends that to the Coordinator. With Find_face (1007) and an angle of
     * 30, the command becomes UTILITY_ACTION_LOOK_AT_USER and the payload is a ComeHere whose
     * angle is 30.
     */
    private int doPlayEmotionalAction(int emotionCmdId, int actionCmdId, float angle){
        RobotMessage.CommonV2 commonV2 = intercom.setCommandInfo(RobotCommand.PLAY_EMOTIONAL_ACTION, emotionCmdId);

        String data;
        if(actionCmdId == PlayAction.Find_face) {
            // Replaces the command on the info object already built with emotionCmdId instead of
            // building a new one.
            commonV2.setCommand(RobotCommand.UTILITY_ACTION_LOOK_AT_USER.getValue());
            RobotMessage.ComeHere comeHere = new RobotMessage.ComeHere(
                    null, 0F, 0F, isCommander);
            // The angle is set after constructing with 0F. Only this branch uses the angle; every
            // other action code ignores it.
            comeHere.angle = angle;
            data = (new Gson()).toJson(comeHere);
        } else {
            RobotMessage.SpecificAction action = new RobotMessage.SpecificAction(actionCmdId);
            data = (new Gson()).toJson(action);
        }

        Bundle bundle = new Bundle();
        bundle.putString("DATA", data);
        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                commonV2,
                bundle
        );
    }

    public int playEmotionalAction(RobotFace face, int type) {
        // requireNonNull runs before playEmotional, so a null face throws before anything is sent.
        // Once the expression has been sent, it is not undone if the motion step fails.
        return doPlayEmotionalAction(playEmotional(Objects.requireNonNull(face)), type, 0F);
    }

    public int playEmotionalAction(RobotFace face, int type, float angle) {
        return doPlayEmotionalAction(playEmotional(Objects.requireNonNull(face)), type, angle);
    }

    /**
     * rateRandom's result is cast to faceItem, so any other element type would throw
     * ClassCastException. A null result falls back to RobotFace.PREVIOUS, so an expression request
     * is still sent.
     */
    private int randomExpression(List<RobotUtil.faceItem> list) {
        RobotUtil.faceItem item = (RobotUtil.faceItem) RobotUtil.rateRandom(list);
        if (item == null)
            item = new RobotUtil.faceItem(RobotFace.PREVIOUS, 1.0);
        return playEmotional(item.face);
    }

    public int playEmotionalAction(List<RobotUtil.faceItem> list, int type) {
        // A null list throws before either send. An empty list is handed to rateRandom as is, and
        // any null it yields is covered by the PREVIOUS fallback.
        return doPlayEmotionalAction(randomExpression(Objects.requireNonNull(list)), type, 0F);
    }

    public int playEmotionalAction(List<RobotUtil.faceItem> list, int type, float angle) {
        return doPlayEmotionalAction(randomExpression(Objects.requireNonNull(list)), type, angle);
    }

    @Deprecated
    public int returnBase(String id) {
        // The id goes into a ReturnBase payload sent to the Coordinator with RETURN_BASE.
        RobotMessage.ReturnBase msg = new RobotMessage.ReturnBase(id);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(msg));

        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.RETURN_BASE),
                bundle
        );
    }

    /**
     * Carries no serialized message. The caller's cmdType is stored under TARGET and its bundle is
     * nested under INFO, beside the DATA entry.
     */
    public int sendInfo(int cmdType, Bundle info) {
        Bundle bundle = new Bundle();

        bundle.putInt("TARGET", cmdType);
        bundle.putString("DATA", "");
        bundle.putBundle("INFO", info);
        return intercom.commandDistributor(
                RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.UTILITY_SEND_INFO),
                bundle
        );
    }

    private boolean setLargeScreenMode(boolean enable) {
        // The flag is inverted: enabling the large-screen mode sends false to setScreenAvoidRMode.
        // The result is cast to Boolean and unboxed, so a null return throws NullPointerException
        // and a non-Boolean return throws ClassCastException.
        return (Boolean) DeviceFramework.call(intercom.getActivityManager(), "setScreenAvoidRMode", !enable);
    }

    public boolean setScreenBlueLightFilterMode(String mode) {
        // The mode string is passed through with no check against BlueLightMode.
        return (Boolean) DeviceFramework.call(intercom.getActivityManager(), "setScreenBlueLightFilterMode", mode);
    }

    public String getScreenBlueLightFilterMode() {
        return (String) DeviceFramework.call(intercom.getActivityManager(), "getScreenBlueLightFilterMode");
    }

    /**
     * Motion codes for playAction and the emotional-action overloads. The values are neither
     * contiguous nor in order: 0 to 28, then 42 to 49, 54 and 1007. Only Find_face changes how
     * doPlayEmotionalAction builds its message.
     */
    public interface PlayAction {
        int Default_1 = 0;
        int Default_2 = 1;
        int Nod_1 = 2;
        int Head_up_1 = 3;
        int Head_up_2 = 4;
        int Shake_head_1 = 5;
        int Head_up_3 = 6;
        int Head_up_4 = 7;
        int Head_down_1 = 8;
        int Head_down_2 = 9;
        int Head_down_3 = 10;
        int Shake_head_2 = 11;
        int Head_down_4 = 12;
        int Head_up_5 = 13;
        int Head_down_5 = 14;
        int Dance_b_1_loop = 15;
        int Head_up_7 = 16;
        int Music_1_loop = 17;
        int Turn_left_1 = 18;
        int Turn_left_2 = 19;
        int Shake_head_3 = 20;
        int Dance_s_1_loop = 21;
        int Body_twist_1 = 22;
        int Body_twist_2 = 23;
        int Dance_2_loop = 24;
        int Shake_head_4_loop = 25;
        int Head_twist_1_loop = 26;
        int Dance_3_loop = 27;
        int Shake_head_5 = 28;
        int Turn_right_1 = 44;
        int Turn_right_2 = 45;
        int Turn_left_reverse_1 = 46;
        int Turn_right_reverse_1 = 47;
        int Turn_left_reverse_2 = 48;
        int Turn_right_reverse_2 = 49;
        int Head_down_7 = 43;
        int Shake_head_6 = 42;
        int Head_up_6 = 54;
        int Find_face = 1007;
    }

    /**
     * The values are not unique, since 3 and 4 each belong to two names. A value therefore cannot
     * tell which name produced it, and two such names cannot be separate case labels in one
     * switch.
     */
    public interface CapEventType {
        int CAP_EVENT_CLOSE_APP = 4;
        int CAP_EVENT_SHORT = 2;
        int CAP_EVENT_MEDIUM = 3;
        int CAP_EVENT_LONG = 4;
        int CAP_EVENT_SHY = 3;
    }

    public interface SensorType {
        /**
         * The codes run from 0x10001 to 0x1000D, with 0x10007 absent.
         */
        int CAPACITY_TOUCH = 0x10001;
        int DROP_LASER = 0x10002;
        int SONAR = 0x10003;
        int ODOMETRY = 0x10004;
        int NECK_ENCODER = 0x10005;
        int WHEEL_ENCODER = 0x10006;
        int ROBOT_BODY_ACCELEROMETER_RAW = 0x10008;
        int ROBOT_BODY_GYROSCOPE_RAW = 0x10009;
        int ROBOT_MOTOR = 0x1000A;
        int ROBOT_DOCK_IR = 0x1000B;
        int ROBOT_NECK_TRAJECTORY = 0x1000C;
        int ROBOT_WHEEL_TRAJECTORY = 0x1000D;
    }

    public interface BlueLightMode {
        /**
         * Each constant's value equals its own name.
         */
        String DEF = "DEF";
        String Rd01 = "Rd01";
        String Rd02 = "Rd02";
        String Rd03 = "Rd03";
        String RdWeak = "RdWeak";
        String RdStrong = "RdStrong";
    }
}
