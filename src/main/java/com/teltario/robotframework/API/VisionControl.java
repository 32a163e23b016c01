/*
 * Sends vision requests through a RobotIntercom. These cover detecting persons and faces,
 * recognizing persons, gesture points, height measurement and camera selection. Every method
 * builds a bundle whose DATA entry holds either a Gson-serialized RobotMessage or an empty string.
 * It then gets command info from setCommandInfo and returns the int status of commandDistributor
 * for the VersionProxy destination. The class keeps no state beyond the intercom, so it imposes no
 * call order itself. Cancel methods exist only for person detection, person recognition and face
 * detection. The deprecated float overloads take seconds and convert them to milliseconds before
 * sending the same message as their int counterparts.
 */
package com.teltario.robotframework.API;

import android.os.Bundle;

import com.google.gson.Gson;

public class VisionControl {
    // Vision
    public static final int DEFAULT_INTERVAL_IN_MS = 1000;
    /**
     * The only state; every request method sends through it.
     */
    private final RobotIntercom intercom;

    protected VisionControl(RobotIntercom intercom) {
        this.intercom = intercom;
    }

    /**
     * Each of the three cancel methods sends only a command, with no serialized message.
     */
    public int cancelDetectPerson() {
        Bundle bundle = new Bundle();

        bundle.putString("DATA", "");
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_CANCEL_DETECT_PERSON),
                bundle
        );
    }

    public int cancelRecognizePerson() {
        Bundle bundle = new Bundle();

        bundle.putString("DATA", "");
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_CANCEL_RECOGNIZE_PERSON),
                bundle
        );
    }

    public int cancelDetectFace() {
        Bundle bundle = new Bundle();

        bundle.putString("DATA", "");
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_CANCEL_DETECT_FACE),
                bundle
        );
    }

    /**
     * Request person detection
     *
     * @param inter   Polling interval in ms
     * @return int    Function execution status
     */
    public int requestDetectPerson(int inter) {
        // With an int argument, overload resolution picks this method; byte, short and char widen
        // to int and land here too. A long argument instead widens to float and selects the
        // deprecated seconds overload. For example, requestDetectPerson(2L) is read as 2 seconds
        // and sends 2000 ms.
        RobotMessage.RequestDetectPerson requestDetectPerson = new RobotMessage.RequestDetectPerson(
                inter);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestDetectPerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_DETECT_PERSON),
                bundle
        );
    }

    @Deprecated
    public int requestDetectPerson(float interInSecond) {
        // Multiplies by 1000 and truncates toward zero. For example, 1.5f gives 1500 and 0.0004f
        // gives 0. A NaN gives 0, and values beyond the int range clamp to Integer.MAX_VALUE or
        // Integer.MIN_VALUE.
        int intervalInMS = (int) (interInSecond * 1000);
        RobotMessage.RequestDetectPerson requestDetectPerson = new RobotMessage.RequestDetectPerson(
                intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestDetectPerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_DETECT_PERSON),
                bundle
        );
    }

    /**
     * Request person detection
     *
     * @param config Detect person configs
     * @return int    Function execution status
     */
    public int requestDetectPerson(VisionConfig.PersonDetectConfig config) {
        // A null config throws NullPointerException at the first field read, before anything is
        // sent. Only five fields are copied; the face-only flags of other holders have no
        // counterpart here.
        RobotMessage.RequestDetectPerson requestDetectPerson = new RobotMessage.RequestDetectPerson(
                config.interval,
                config.enableDebugPreview,
                config.enableDetectHead,
                config.trackId,
                config.intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestDetectPerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_DETECT_PERSON),
                bundle
        );
    }

    /**
     * Request face detection
     *
     * @param config Detect face configs
     * @return int    Function execution status
     */
    public int requestDetectFace(VisionConfig.FaceDetectConfig config) {
        // The arguments are positional, and the five booleans share one type. Swapping two of them
        // would still compile but send the wrong flags, so this order must match
        // RequestDetectFace's constructor.
        RobotMessage.RequestDetectFace request = new RobotMessage.RequestDetectFace(
                config.interval,
                config.enableDebugPreview,
                config.enableDetectHead,
                config.enableFacePosture,
                config.enableCandidateObj,
                config.enableHeadGazeClassifier,
                config.intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(request));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_DETECT_FACE),
                bundle
        );
    }

    /**
     * Request the gesture point
     *
     * @param intervalInMS   Polling interval in ms
     * @return int    Function execution status
     */
    public int requestGesturePoint(int intervalInMS) {
        // Reuses the RequestTrackPerson message; the VISION_REQUEST_GESTURE_POINT command is what
        // selects gesture points.
        RobotMessage.RequestTrackPerson requestTrackPerson = new RobotMessage.RequestTrackPerson(
                intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestTrackPerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_GESTURE_POINT),
                bundle
        );
    }

    /**
     * Request the gesture point
     *
     * @param intervalInSecond   Polling interval in seconds
     * @return int    Function execution status
     */
    @Deprecated
    public int requestGesturePoint(float intervalInSecond) {
        // Uses the same truncating seconds-to-milliseconds conversion: 0.25f becomes 250.
        int intervalInMS = (int) (intervalInSecond * 1000);
        RobotMessage.RequestTrackPerson requestTrackPerson = new RobotMessage.RequestTrackPerson(
                intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestTrackPerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_GESTURE_POINT),
                bundle
        );
    }

    /**
     * Request the gesture point of a tracked person
     *
     * @param intervalInMS   Polling interval in ms
     * @param trackId   ID of the tracked person
     * @return int    Function execution status
     */
    public int requestGesturePoint(int intervalInMS, int trackId) {
        // The constructor takes trackId first and the interval second, the reverse of this
        // method's parameters. Both are ints, so a swap would compile without warning.
        RobotMessage.RequestTrackPerson requestTrackPerson = new RobotMessage.RequestTrackPerson(
                trackId,
                intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestTrackPerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_GESTURE_POINT),
                bundle
        );
    }

    /**
     * Request the gesture point of a tracked person
     *
     * @param intervalInSecond Polling interval in seconds
     * @param trackId    ID of the tracked person
     * @return int    Function execution status
     */
    @Deprecated
    public int requestGesturePoint(float intervalInSecond, int trackId) {
        // Example: (0.5f, 3) converts to 500 ms and builds RequestTrackPerson(3, 500).
        int intervalInMS = (int) (intervalInSecond * 1000);
        RobotMessage.RequestTrackPerson requestTrackPerson = new RobotMessage.RequestTrackPerson(
                trackId,
                intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestTrackPerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_GESTURE_POINT),
                bundle
        );
    }

    /**
     * Request height measurement
     *
     * @param intervalInMS   Polling interval in ms
     * @return int    Function execution status
     */
    public int requestMeasureHeight(int intervalInMS) {
        // Sends the same single-interval RequestDetectPerson payload as requestDetectPerson(int);
        // only the command differs.
        RobotMessage.RequestDetectPerson requestDetectPerson = new RobotMessage.RequestDetectPerson(
                intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestDetectPerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_MEASURE_HEIGHT),
                bundle
        );
    }

    /**
     * Request height measurement
     *
     * @param intervalInSecond   Polling interval in seconds
     * @return int    Function execution status
     */
    @Deprecated
    public int requestMeasureHeight(float intervalInSecond) {
        // Uses the same truncating conversion, so 2.0f sends 2000 ms.
        int intervalInMS = (int) (intervalInSecond * 1000);
        RobotMessage.RequestDetectPerson requestDetectPerson = new RobotMessage.RequestDetectPerson(
                intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestDetectPerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_MEASURE_HEIGHT),
                bundle
        );
    }

    /**
     * Request person recognition
     *
     * @param intervalInMS   Polling interval in ms
     * @return int    Function execution status
     */
    public int requestRecognizePerson(int intervalInMS) {
        RobotMessage.RequestRecognizePerson requestRecognizePerson = new RobotMessage.RequestRecognizePerson(
                intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestRecognizePerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_RECOGNIZE_PERSON),
                bundle
        );
    }

    /**
     * Request person recognition
     *
     * @param config   Recognize person configs
     * @return int    Function execution status
     */
    public int requestRecognizePerson(VisionConfig.PersonRecognizeConfig config) {
        // The arguments are positional here as well. PersonRecognizeConfig has the same fields as
        // FaceDetectConfig, and the boolean order must match RequestRecognizePerson's constructor.
        RobotMessage.RequestRecognizePerson request = new RobotMessage.RequestRecognizePerson(
                config.interval,
                config.enableDebugPreview,
                config.enableDetectHead,
                config.enableFacePosture,
                config.enableCandidateObj,
                config.enableHeadGazeClassifier,
                config.intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(request));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_RECOGNIZE_PERSON),
                bundle
        );
    }

    /**
     * Request person recognition
     *
     * @param intervalInSecond   Polling interval in seconds
     * @return int    Function execution status
     */
    @Deprecated
    public int requestRecognizePerson(float intervalInSecond) {
        // Uses the same conversion, so 0.1f yields 100 ms after truncation.
        int intervalInMS = (int) (intervalInSecond * 1000);
        RobotMessage.RequestRecognizePerson requestRecognizePerson = new RobotMessage.RequestRecognizePerson(
                intervalInMS);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(requestRecognizePerson));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_REQUEST_RECOGNIZE_PERSON),
                bundle
        );
    }

    /**
     * Set the configuation of vision process
     *
     * @param cfg       Camera configuration
     * @return int      Function execution status
     */
    public int setConfig(Config cfg) {
        // Only DEFAULT_CAMERA yields true. DEPTH_CAMERA_ONLY and a null cfg both yield false,
        // since == does not throw on null.
        boolean isDefaultCamera = false;
        if(cfg == Config.DEFAULT_CAMERA) {
            isDefaultCamera = true;
        }
        RobotMessage.VisionConfig config = new RobotMessage.VisionConfig(isDefaultCamera);
        Bundle bundle = new Bundle();

        bundle.putString("DATA", (new Gson()).toJson(config));
        return intercom.commandDistributor(
                RobotIntercom.Destination.VersionProxy,
                intercom.setCommandInfo(RobotCommand.VISION_CONFIG),
                bundle
        );
    }

    /**
     * setConfig reduces this enum to one boolean, so any constant other than DEFAULT_CAMERA is
     * sent as false.
     */
    public enum Config {
        DEPTH_CAMERA_ONLY, DEFAULT_CAMERA;
    }

}
