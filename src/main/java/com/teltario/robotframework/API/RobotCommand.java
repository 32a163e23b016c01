/*
 * Defines the fixed set of robot commands, each pairing a numeric code with a human-readable
 * description. When the class initializes, a static block loads every constant into a map keyed by
 * code, and class initialization fails if two constants share a code. getRobotCommand uses that
 * map to turn a raw int back into a constant, falling back to EXTERNAL_COMMAND for any code it
 * does not know. getValue and getDescription expose the two fields, and toString joins the name,
 * the decimal code and the description.
 */
package com.teltario.robotframework.API;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Codes at or below 0x99 form one flat block that mixes prefixes such as DS_, MOTION_ and
 * OLD_VISION_. Codes above 0xFFFF are grouped by their upper 16 bits, and each group shares one
 * name prefix: 0x0001 VISION_, 0x0002 DS_, 0x0003 MOTION_, 0x0004 UTILITY_, 0x0005 WHEEL_LIGHTS_,
 * 0x0006 CONTACTS_, 0x0007 SLAM_ and 0x0008 EXTRA_. A new constant needs a code unused by every
 * other constant, whatever its group, or the static block below rejects it.
 */
public enum RobotCommand {

    /**
     * Code 0 is a real entry, so getRobotCommand(0) returns CANCEL rather than the
     * EXTERNAL_COMMAND fallback.
     */
    CANCEL                                                  (0x00000000 , "Robot command cancel"),
    COME_HERE                                               (0x00000001 , "Ask robot to go to the location before the users"),
    FOLLOW_USER                                             (0x00000002 , "Ask robot to follow the user"),
    GOTO_LOCATION                                           (0x00000003 , "Ask robot to move to specific location"),
    FIND_PERSON                                             (0x00000004 , "Move robot to find specified person"),
    RELEASE_BASE                                            (0x00000005 , "Release Base wheel lock"),
    MOVE_HEAD                                               (0x00000006 , "Ask robot to turn its head"),
    MOVE_TO                                                 (0x00000007 , "Ask robot to move to the location by specifying locationId or coordination"),
    RETURN_BASE                                             (0x00000008 , "Ask robot to return its charging station"),
    PATROL                                                  (0x00000009 , "Ask robot to patrol"),
    /**
     * An empty description is allowed; toString then ends with ": " and nothing after it.
     */
    RETURN_HOME                                             (0x0000000A , ""),
    PARTY_MODE                                              (0x0000000B , ""),
    TRACK_USER                                              (0x0000000C , ""),
    SET_SCREEN_BLUE_LIGHT                                   (0x0000000D , "set screen blue light"),
    GO_BACK                                                 (0x0000000E , ""),
    TOUCH_ONLY_SIGNAL                                       (0x0000000F , "show \"touch only\" on top of screen"),
    GET_SYSTEM_ROBOT_API_LEVEL                              (0x00000010 , "Get system robot API level"),
    MOTION_MISSION_CONFIRM                                  (0x00000011 , ""),
    CONTINUE_MISSION                                        (0x00000012 , ""),
    CANCEL_MISSION                                          (0x00000013 , ""),
    GET_ABNORMAL_EVENT                                      (0x00000014 , "Query abnormal state"),
    ABNORMAL_EVENT                                          (0x00000015 , "Declare/relieve abnormal state"),
    SET_CONFIG                                              (0x00000016 , "set commander config"),
    AUDIO_ECHO_CANCELLATION                                 (0x00000017 , "Enable/disable audio echo cancellation"),
    BUMP_SOMETHING                                          (0x00000018 , "Let user tell Zenbo bumping"),
    BACK_TO_BACKGROUND                                      (0x00000019 , "Application back to background"),
    /**
     * This description and the next refer to other constants (DS_STOP_TTS, DS_PAUSE_SPEAK,
     * DS_RESUME_SPEAK) only in prose; no code in this enum links them.
     */
    GET_DAILY_DIALOGUE_MODE                                 (0x0000001A , "The mode is 1, a talk process will be interrupted by using DS_STOP_TTS. The mode is 0, a talk process will be interrupted by using DS_PAUSE_SPEAK & DS_RESUME_SPEAK."),
    SET_DAILY_DIALOGUE_MODE                                 (0x0000001B , "If the robot talk process is interrupted by using DS_STOP_TTS or DS_PAUSE_SPEAK & DS_RESUME_SPEAK. The robot will say the interrupted paragraph again, the mode is 1 about the DS_STOP_TTS using. The robot will continue to say from its breakpoint, the mode is 0 about the DS_PAUSE_SPEAK & DS_RESUME_SPEAK using."),
    SET_TRIGGER_WORD                                        (0x0000001C , "Set new trigger world"),
    CHANGE_FACIAL_MODEL                                     (0x0000001D , "Change facial model"),
    QUERY_EXPRESSION_STATUS                                 (0x0000001E , "Query current robot expression status"),
    SET_EXPRESSION                                          (0x0000001F , "ROBOT_CMD_SET_EXPRESSION"),
    PLAY_EMOTIONAL_ACTION                                   (0x00000020 , "PLAY_EMOTIONAL_ACTION"),
    SPEAK                                                   (0x00000021 , ""),
    STOP_SPEAK                                              (0x00000022 , ""),
    SCREEN_OFF                                              (0x00000023 , "screen off"),
    SET_VOLUME                                              (0x00000024 , ""),
    REGISTER_SYSTEM_ACTION_MONITOR                          (0x00000025 , "Register system action monitor"),
    UNREGISTER_SYSTEM_ACTION_MONITOR                        (0x00000026 , "Unregister system action monitor"),
    MOTION_MOVE_BODY                                        (0x00000027 , "Move a relative distance in Cartesian coordinate"),
    MOTION_HEAD_ADJUSTMENT                                  (0x00000028 , "Smart move head with different distance"),
    MOTION_GO_FROM_A_TO_B                                   (0x00000029 , "Move from current position to target position, based on the path-finding algorithm."),
    MOTION_PLAY_ACTION                                      (0x0000002A , "Do specific action for Neck and wheel"),
    MOTION_ADJUSTMENT                                       (0x0000002B , "Smart move forward/back/left/right with different distance"),
    MOTION_REMOTE_CONTROL_BODY                              (0x0000002C , "Motion remote control"),
    MOTION_STOP                                             (0x0000002D , "Stop all motion action"),
    WHEEL_LIGHTS_SET_ACTIVE                                 (0x0000002E , "Set wheel lights active."),
    WHEEL_LIGHTS_SET_BRIGHT                                 (0x0000002F , "The led will light up by the bright value with the default color or the color set by the setColor command."),
    WHEEL_LIGHTS_SET_COLOR                                  (0x00000030 , "The color will be stored on HAL and wait the setBright command to trigger the light."),
    WHEEL_LIGHTS_SET_DIRECTION                              (0x00000031 , "Set lights marquee direction."),
    WHEEL_LIGHTS_SET_PATTERN                                (0x00000032 , "Start the lights pattern action."),
    WHEEL_LIGHTS_STOP_PATTEN                                (0x00000033 , "Stop the lights pattern set by startPattern."),
    /**
     * The OLD_VISION_ constants sit in the flat low block at 0x34 to 0x3C. They are separate from
     * the VISION_ constants in the 0x0001xxxx group, so both sets can coexist only because their
     * codes differ.
     */
    OLD_VISION_REQUEST_ENROLL_GET_UID                       (0x00000034 , "Get Unique FaceID"),
    OLD_VISION_REQUEST_ENROLL_GET_ALL_IDLIST                (0x00000035 , "Get Enroll FaceID List. Return by onErollGetAllIDList"),
    OLD_VISION_REMOVE_ENROLL_UID                            (0x00000036 , "Call when you want erase user data from faceDB"),
    OLD_VISION_REQUEST_ENROLL_FACE                          (0x00000037 , "Ask RobotVisionService to extract and learn face features in order to recognize faces."),
    OLD_VISION_REQUEST_FACE_DET                             (0x00000038 , "Ask RobotVisionService to detect faces"),
    OLD_VISION_REMOVE_FACE_DET                              (0x00000039 , "Remove detect faces from RobotVisionService"),
    OLD_VISION_REQUEST_R200_PREVIEW                         (0x0000003A , "Set R200 preview for debug"),
    OLD_VISION_REQUEST_MEASURE_HEIGHT                       (0x0000003B , "Ask RobotVisionService to Measure Height"),
    OLD_VISION_CAMERA_POSITION                              (0x0000003C , "Use CV to find a good location for Camera and move to there"),

    /**
     * These DS_ codes (0x3D to 0x48) are separate from the DS_ group at 0x0002xxxx. Name overlap
     * between the two sets does not matter, because lookup is by code only.
     */
    DS_SERVICE_CONNECT                                      (0x0000003D , "Connect to DS service"),
    DS_SERVICE_RELEASE                                      (0x0000003E , "Release DS service"),
    DS_START_TTS                                            (0x0000003F , "Start TTS from DS service"),
    DS_START_CSR                                            (0x00000040 , "Start CSR from DS service"),
    DS_START_TTS_CSR_SLU                                    (0x00000041 , "Start TTS/CSR/SLU from DS service"),
    DS_SLU_QUERY                                            (0x00000042 , "Start SLU query for domain change"),
    DS_VOICE_TRIGGER                                        (0x00000043 , "Set DS voice trigger enable/disable"),
    DS_CONFIG_AUTO_TRIGGER_CSR_SLU                          (0x00000044 , "Config auto CSR/SLU after trigger word"),
    DS_STOP_TTS                                             (0x00000045 , "Stop TTS from DS service"),
    DS_STOP_CSR                                             (0x00000046 , "Stop CSR from DS service"),
    DS_STOP_TTS_CSR_SLU                                     (0x00000047 , "Stop TTS/CSR/SLU from DS service"),
    DS_TD_JsonCMD                                           (0x00000048 , "Enrollment"),

    /**
     * The flat block stays contiguous from 0x00 up to 0x7D, so every code in that range maps to a
     * constant.
     */
    APP_EXECUTION                                           (0x00000049 , "ROBOT_CMD_APP_EXECUTION"),
    GET_ACTIVE_APP_NAME                                     (0x0000004A , "Get the current coordinator active application hash"),
    IS_IDLE                                                 (0x0000004B , "Check if robot is busy or idle"),
    IDLE_MONITOR                                            (0x0000004C , "Request idle monitor"),
    COORDINATOR_IGNORE_IDLE                                 (0x0000004D , "Ask coordinator to ignore idle status for next received command"),
    RELEASE                                                 (0x0000004E , "Release all robot API resource"),

    DS_ROUTING_FINISH_TTS_CMD                               (0x0000004F , "Finish Routing TTS command"),
    BATTERY_MONITOR                                         (0x00000050 , "Request battery monitor."),
    SET_BRIGHT                                              (0x00000051 , "The light up/down."),
    GET_QUEUE_STATUS                                        (0x00000052 , "Get queue current status."),
    MOTION_REMOTE_CONTROL_HEAD                              (0x00000053 , "Motion remote control neck"),

    QUERY_PLUGIN_VERSION                                    (0x00000054 , "Get intelligent plug-in version"),
    GO_THERE_BY_GESTURE                                     (0x00000055 , "Ask robot to move to specific location by using arm gesture"),
    MOTION_BASE_VELOCITY                                    (0x00000056 , "Motion base velocity"),
    MOTION_MULTI_SEGMENTS                                   (0x00000057 , "Motion input multi-segments at once"),

    RESET_ALL_SERVICE                                       (0x00000058 , "reset all service"),

    SET_MOTOR_VELOCITY                                      (0x00000059 , "set motor velocity"),
    SET_MOTOR_ACCELERATION                                  (0x0000005A , "set motor acceleration"),
    RESET_MOTION_ODOMETRY                                   (0x0000005B , "reset motion odometry"),

    TTS_RESET_FEATURE                                       (0x0000005C , "Reset all feature parameters to default value"),

    TTS_SET_SPEAKER_ID                                      (0x0000005D , "Sets the language and the speaker of the speech, and load the corresponding models. While using English model, TTS will only synthesize English words and pass all Mandarin words. However, Mandarin model can synthesize both Mandarin and English."),
    TTS_SET_PITCH                                           (0x0000005E , "Sets the pitch of entire sentence."),
    TTS_SET_SPEED                                           (0x0000005F , "Sets the speed of entire sentence."),
    TTS_SET_VOLUME                                          (0x00000060 , "sets the volume to the specified level, where level is a value between 0 (no volume) and 100 (the maximum volume), where 80 is typically the default volume."),
    TTS_SET_WAIT_FACTOR                                     (0x00000061 , "Sets the end of sentence pause duration (wait period) to a value between 0 and 9, where the pause will be 200 msec multiplied by that number."),
    TTS_SET_READ_MODE                                       (0x00000062 , "Sets reading Mode of TTS, it can change the reading mode from sentence mode (the default) to various specialized modes."),
    TTS_GET_SETTING_INFO                                    (0x00000063 , "Get current TTS setting information, and return current setting values in JSON format by callback function."),

    SET_APPINFO                                             (0x00000064 , "Set application information for DS trigger"),

    RETURN_ANDROID                                          (0x00000065 , ""),
    RETURN_BASE_DEBUG_MODE                                  (0x00000066 , "Ask robot to return its charging station for debug_mode"),
    GET_TOP_PACKAGE_NAME                                    (0x00000067 , "Request top package name"),
    SPEAK_FROM_DS                                           (0x00000068 , "request TTS from DS"),
    STOP_SPEAK_FROM_DS                                      (0x00000069 , "request STOP_TTS from DS"),
    EPISODE_PAUSE_SPEAK                                     (0x0000006A , "request TTS episode (Pause speak)"),
    EPISODE_RESUME_SPEAK                                    (0x0000006B , "request TTS episode (Resume speak)"),

    CLEAR_TTS_AND_FACE_QUEUE                                (0x0000006C , "request CLEAR_TTS_AND_FACE_QUEUE"),

    /**
     * This constant has its own code, 0x6D, and getRobotCommand also returns it for any unknown
     * code. A caller therefore cannot tell a genuine 0x6D from an unmapped value just by comparing
     * the returned constant. For example, getRobotCommand(0x7E) and getRobotCommand(0x6D) both
     * return EXTERNAL_COMMAND.
     */
    EXTERNAL_COMMAND                                        (0x0000006D , "execute external command"),
    EXECUTE_APP_BY_PFP                                      (0x0000006E , "request commander to execute application due to passive find person"),
    COORDINATOR_IGNORE_PREEMPTED                            (0x0000006F , "Ask coordinator to not to preempt current executed command"),
    COORDINATOR_REQUEST_EXECUTE_TASK                        (0x00000070 , "Request coordinator if reserved task can be executed currently"),
    COORDINATOR_UPDATE_HARD_DEADLINE_NOTIFY                 (0x00000071 , "Modify the parameter enableHardDeadlineNotify after using requestToExecuteReservedTask."),
    SYSTEM_LOADING_DISPLAY                                  (0x00000072 , "Display loading screen and hide status/navigation bar"),

    EXPRESSION_SERVICE_LOADING                              (0x00000073 , "Set expression service loading"),
    REGISTER_TTS_MONITOR                                    (0x00000074 , "Register TTS monitor"),
    UNREGISTER_TTS_MONITOR                                  (0x00000075 , "Unregister TTS monitor"),
    REGISTER_FACIAL_ACTION_MONITOR                          (0x00000076 , "Register system action monitor"),
    UNREGISTER_FACIAL_ACTION_MONITOR                        (0x00000077 , "Unregister system action monitor"),
    SET_COMPANION_MODE_COMPATIBILITY                        (0x00000078 , "Set companion mode compatibility"),
    SET_EDGE_TRIGGER                                        (0x00000079, "Set edge trigger"),
    GET_EDGE_TRIGGER                                        (0x0000007A, "Get edge trigger"),
    SET_SUBTITLE                                            (0x0000007B , "Set subtitle"),
    SET_GLOBE_VOICE_TRIGGER                                 (0x0000007C , "Set globe voice trigger"),
    /**
     * After 0x7D the flat block jumps to 0x96. Codes 0x7E through 0x95 have no constant, so
     * looking them up yields EXTERNAL_COMMAND.
     */
    GET_GLOBE_VOICE_TRIGGER                                 (0x0000007D, "Get globe voice trigger"),

    /**
     * The migration and user-id entries restart at 0x96 and run contiguously to 0x99, which is the
     * highest code in the flat block.
     */
    MIGRATION_SET_STATUS                                    (0x00000096, "Set migration status"),
    MIGRATION_CHECK_STATUS                                  (0x00000097, "Check migration status"),
    MIGRATION_TRIGGER                                       (0x00000098, "Trigger migration"),

    QUERY_CURRENT_USER_ID                                   (0x00000099, "Query current user id"),

    /**
     * Group codes are ordinary ints, and toString prints them in decimal. Here 0x00010001 is 65536
     * + 1 = 65537, so this constant prints as "VISION_REQUEST_ENROLL_FACE(65537): ..." rather than
     * in hex.
     */
    VISION_REQUEST_ENROLL_FACE                              (0x00010001 , "Ask Robot to extract and learn face features in order to recognize faces."),
    VISION_REMOVE_ENROLL_UUID                               (0x00010002 , "Call when you want erase user enrolled face data from faceDB"),
    VISION_REQUEST_ENROLL_GET_ALL_ID                        (0x00010003 , "Get Enroll FaceID List. Return by onEnrollGetAllIDList"),
    VISION_REQUEST_DETECT_PERSON                            (0x00010004 , "request detect person"),
    VISION_CANCEL_DETECT_PERSON                             (0x00010005 , "Cancel detect person"),
    VISION_REQUEST_RECOGNIZE_PERSON                         (0x00010006 , "request recognize person"),
    VISION_CANCEL_RECOGNIZE_PERSON                          (0x00010007 , "Cancel recognize person"),
    VISION_REQUEST_MEASURE_HEIGHT                           (0x00010008 , "Ask RobotVisionService to Measure Height"),
    VISION_REQUEST_CAMERA_PREVIEW                           (0x00010009 , "Set camera preview for debug"),
    VISION_REQUEST_GESTURE_POINT                            (0x0001000A , "Cancel gesture point"),
    VISION_CAMERA_POSITION                                  (0x0001000B , "Use CV to find a good location for Camera and move to there"),
    VISION_CONFIG                                           (0x0001000C , "Set vision config"),
    VISION_CANCEL_ENROLL_FACE                               (0x0001000D , "Cancel enroll face process"),
    VISION_REQUEST_DETECT_FACE                              (0x0001000E , "Request detect face. It support multiple face"),
    VISION_CANCEL_DETECT_FACE                               (0x0001000F , "Cancel detect face"),
    VISION_PROXY_QUERY_STATUS                               (0x00010010 , "query vision proxy status"),
    VISION_PROXY_REGISTER_CALLBACK                          (0x00010011 , "force register vision callback"),
    VISION_PROXY_UNREGISTER_CALLBACK                        (0x00010012 , "unregister vision callback"),
    VISION_ENROLL_FACE_PAUSE                                (0x00010013 , "Ask pause face enroll process, collected face images will keep but tracker id lost."),
    VISION_ENROLL_FACE_RESUME                               (0x00010014 , "Ask pause face enroll process, assign a new track id to be enrolled from."),
    VISION_ENROLL_FACE_SKIP_POSE_CHECK                      (0x00010015 , "Ask to skip enroll face head posture check"),
    VISION_ENROLL_FACE_QUERY_DEFINED_POSES                  (0x00010016 , "Query define head posture for enrolling face"),
    VISION_REQUEST_BLANK_CAMERA_PREVIEW                     (0x00010017 , "Enable/Disable blank camera preview"),
    VISION_PROXY_BLOCK_VISION_RESOURCE                      (0x00010018 , "block/unblock vision resource"),

    /**
     * The DS_ group starts at 0x00020001. Its low 16 bits restart at 1 and do not continue from
     * the DS_ codes in the flat block.
     */
    DS_REGISTER_LISTEN_CALLBACK                             (0x00020001 , "Connect to DS service"),
    DS_UNREGISTER_LISTEN_CALLBACK                           (0x00020002 , "Release DS service"),
    DS_SPEAK_AND_LISTEN                                     (0x00020003 , "Start CSR from DS service"),
    DS_STOP_SPEAK_AND_LISTEN                                (0x00020004 , "Start SLU query for domain change"),
    DS_CLEAR_APP_CONTEXT                                    (0x00020005 , "Stop TTS from DS service"),
    DS_DYNAMIC_EDIT_INSTANCE                                (0x00020006 , "Config auto CSR/SLU after trigger word"),
    DS_JUMP_TO_PLAN                                         (0x00020007 , "Stop CSR from DS service"),
    DS_SET_LISTEN_CONTEXT                                   (0x00020008 , "Stop TTS/CSR/SLU from DS service"),
    DS_CHANGE_CURRENT_APP                                   (0x00020009 , "Enrollment"),
    DS_RESET_ALL_CONTEXT                                    (0x0002000A , "Enrollment"),

    DS_GET_SPEAK_FEATURES_SETTING                           (0x0002000B , "Get speak features setting"),
    DS_PAUSE_SPEAK                                          (0x0002000C , "Pause speak"),
    DS_RESUME_SPEAK                                         (0x0002000D , "Resume speak"),
    DS_SET_SPEAK_PITCH                                      (0x0002000E , "Set the speak pitch of dialog system"),
    DS_SET_SPEAK_SPEED                                      (0x0002000F , "Set the speak speed of dialog system"),
    DS_SET_SPEAK_VOLUME                                     (0x00020010 , "Set the speak speed of dialog system"),
    DS_SET_UTTERANCE_SELECT_LIST                            (0x00020011 , "Ds set utterance select list"),
    DS_SET_BACKGROUND_CONTEXT                               (0x00020012 , "Set background context"),
    DS_CLEAR_BACKGROUND_CONTEXT                             (0x00020013 , "Clear background context"),
    DS_ENABLE_ALWAYS_LISTEN_MODE                            (0x00020014 , "Enable Always Listen Mode"),
    DS_RESET_LISTEN_TIMEOUT                                 (0x00020015 , "Reset Listen Timeout"),
    DS_SENTENCE_INPUT                                       (0x00020016 , "Sentence input"),
    DS_GET_DIALOG_SCRIPTS                                   (0x00020017 , "Get dialog scripts"),
    DS_SET_DIALOG_SCRIPTS                                   (0x00020018 , " Set all dialog scripts"),
    DS_SET_DIALOG_SCRIPT_BY_INDEX                           (0x00020019 , "Set dialog script by index"),
    DS_UTTERANCE_COLLISION_CHECK                            (0x0002001A , "Request system to check if the utterance is exist in utterance list."),

    /**
     * The MOTION_ group numbers from 0x00030001 to 0x00030010 without gaps. The next free code in
     * this group is 0x00030011.
     */
    MOTION_ADJUST_LOOP_PREDEFINED_ACTION_TEMPO              (0x00030001 , "Adjust Loop Predefined Action Tempo"),
    MOTION_ABS_MOVE_TO                                      (0x00030002 , "For CV SLAM only"),
    MOTION_SET_AVOIDANCE_MODE                               (0x00030003 , "set avoidance mode"),
    MOTION_SET_ANTI_DROPPING    		                    (0x00030004 , "Set anti dropping"),
    MOTION_OPERATE_CHARGING_DOCK                            (0x00030005 , "Direct operate charging dock"),

    MOTION_CTRL_BASE_VEL                                    (0x00030006 , "Drive the robot to a given translational velocity (vx) and rotational speed (wz) within an interval (time)"),

    MOTION_GET_BASE_WHEEL_LOCK_STATUS                       (0x00030007 , ""),
    MOTION_MOVE_BODY_WITHOUT_AVOIDANCE                      (0x00030008 , ""),
    MOTION_REMOTE_CONTROL_BODY_WITHOUT_AVOIDANCE            (0x00030009 , ""),
    MOTION_CONTROL_BASE_VELOCITY_WITHOUT_AVOIDANCE          (0x0003000A , ""),

    MOTION_EXCEPTION_HANDLER                                (0x0003000B , ""),
    MOTION_BUMPING_HANDLER                                  (0x0003000C , ""),
    MOTION_REMOTE_CONTROL_BODY_STOP                         (0x0003000D , ""),
    MOTION_REMOTE_CONTROL_BODY_WITHOUT_AVOIDANCE_STOP       (0x0003000E , ""),
    MOTION_CHECK_PATH_EXISTENCE                             (0x0003000F , "Move from current position (xA, yA, thetaA) to a target (xB, yB, thetaB) based on the path-finding algorithm."),
    MOTION_REMOTE_CONTROL_HEAD_STOP                         (0x00030010 , ""),


    /**
     * Within the UTILITY_ group the low half jumps from 0x0003 to 0x000B. Codes 0x00040004 through
     * 0x0004000A are unassigned and fall back to EXTERNAL_COMMAND on lookup.
     */
    UTILITY_ACTION_LOOK_AT_USER                             (0x00040001 , "Internal use"),
    UTILITY_SEND_INFO                                       (0x00040002 , "Send information to plug-in"),
    UTILITY_PARTY_MODE                                      (0x00040003 , "Start part mode"),
    UTILITY_LOOK_AT_USER                                    (0x0004000B , "Ask robot to look at user"),
    UTILITY_FIND_PERSON_NEARBY                              (0x0004000C , "Ask robot to find specified person nearby"),
    UTILITY_COMPASS_CALIBRATION                             (0x0004000D , ""),
    UTILITY_COMPASS_ACCURACY                                (0x0004000E , ""),
    UTILITY_HEY_ZENBO_ACTION                                (0x0004000F , "Hey zenbo action"),
    UTILITY_GET_LAST_KIDNAP_TIME                            (0x00040010 , "Get last kidnap time"),
    UTILITY_REQUEST_MAP_LABELING                            (0x00040011 , "Show request map labeling UI"),
    UTILITY_GO_TO_HOT_SPOT_HANDLER                          (0x00040012 , "Show go to hot spot UI"),
    UTILITY_RESET_TO_DEFAULT_SETTING                        (0x00040013 , "Reset to default setting"),
    UTILITY_OPERATE_CHARGING_DOCK                           (0x00040014 , "Operate charging dock from plug-in"),
    UTILITY_WHO_AM_I                                        (0x00040015 , "Recognize the user and learn"),
    UTILITY_TURN_AND_REG_USER                               (0x00040016 , "Turn and recognize the user"),

    /**
     * The wheel-light group at 0x0005xxxx is distinct from the WHEEL_LIGHTS_ constants in the flat
     * block (0x2E to 0x33). Only the numeric code separates the two sets.
     */
    WHEEL_LIGHTS_SYSTEM_PATTERN                             (0x00050001 , "Start led system pattern."),
    WHEEL_LIGHTS_OVERRIDE_ACQUIRE                           (0x00050002 , "Wheel lights override acquire."),
    WHEEL_LIGHTS_OVERRIDE_RELEASE                           (0x00050003 , "Wheel lights override release."),


    /**
     * Contacts entries occupy 0x00060001 to 0x00060004. Missing spaces in these argument lists
     * have no effect on the values.
     */
    CONTACTS_ADD_NEW_FAMILY                                 (0x00060001,"Add new family member data"),
    CONTACTS_UPDATE_FAMILY                                  (0x00060002,"Update family member data"),
    CONTACTS_CREATE_ROBOT                                   (0x00060003,"Create robot data"),
    CONTACTS_DELETE_FAMILY                                  (0x00060004,"Delete family member data"),

    /**
     * SLAM entries occupy 0x00070001 to 0x00070004, and each one has its own code even where
     * descriptions repeat.
     */
    SLAM_ACTIVE_LOCALIZATION                                (0x00070001, "Ask robot to get current location actively"),
    SLAM_STOP_LOCALIZATION                                  (0x00070002, "Ask robot current location"),
    SLAM_GET_LOCATION                                       (0x00070003, "Ask robot current location"),
    SLAM_ACTIVE_PRECISE_LOCALIZATION                        (0x00070004, "Ask robot to get current location actively with high accuracy"),

    /**
     * This is the last constant, and 0x00080001 is the largest code in the enum. The semicolon on
     * the following line ends the constant list before the fields begin.
     */
    EXTRA_LOCK_NAVIGATION_BAR                               (0x00080001, "Lock status/navigation bar")
    ;


    /**
     * The numeric command code. The static block guarantees it is unique across all constants, it
     * is the key in the lookup map, and getRobotCommand inverts it.
     */
    private final int value;
    /**
     * Free-text description, possibly empty. Only getDescription and toString read it; lookups and
     * equality never use it.
     */
    private final String description;

    /**
     * Lookup table from code to constant, with an initial capacity equal to the number of
     * constants. It is filled in the static block rather than in the constructor, because Java
     * enum constructors run before non-constant static fields such as this one are assigned and
     * may not refer to them.
     */
    private static final Map<Integer, RobotCommand> map = new HashMap<>(RobotCommand.values().length);

    /**
     * Runs once during class initialization, after every constant has been constructed and after
     * the map field above has been created. Textual order guarantees both.
     */
    static
    {
        // EnumSet.allOf iterates in declaration order. On a clash, the later-declared constant is
        // the current one (rc) and the earlier one is already in the map.
        for (RobotCommand rc : EnumSet.allOf(RobotCommand.class))
        {
            // Throwing here makes class initialization fail. The first use of RobotCommand
            // anywhere then raises ExceptionInInitializerError, and later uses raise
            // NoClassDefFoundError. For example, a new constant with code 0x7D would produce "enum
            // NEW_NAME is duplicate with GET_GLOBE_VOICE_TRIGGER".
            if(map.containsKey(rc.value))
                throw new IllegalArgumentException("enum "+ rc.name() +" is duplicate with "+map.get(rc.value).name());

            // The int key is autoboxed to Integer. Because HashMap compares keys with equals,
            // later lookups match by numeric value, not by object identity.
            map.put(rc.value, rc);
        }
    }

    /**
     * Maps a raw code to its constant with one hash lookup and never returns null. Codes with no
     * constant, including negative numbers and gaps such as 0x7E, come back as EXTERNAL_COMMAND.
     * For every constant c, getRobotCommand(c.getValue()) returns c, because the codes are unique.
     */
    public static RobotCommand getRobotCommand(int value)
    {
        // The argument is autoboxed for the lookup, and a missing key gives null instead of
        // throwing.
        RobotCommand result = map.get(value);

        // The null check turns every unknown code into EXTERNAL_COMMAND, so callers never have to
        // handle null.
        return result == null ? RobotCommand.EXTERNAL_COMMAND : result;
    }

    /**
     * Enum constructors are implicitly private, and this one runs exactly once for each constant
     * listed above during class initialization. It only stores the arguments and does not check
     * uniqueness.
     */
    RobotCommand(int value, String description)
    {
        this.value = value;
        this.description = description;
    }

    /**
     * Returns the text given in the constant's declaration. It may be the empty string, as for
     * SPEAK or GO_BACK.
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * Returns the code that getRobotCommand accepts, so the pair converts a constant to its code
     * and back without loss.
     */
    public int getValue()
    {
        return this.value;
    }

    /**
     * Because toString is overridden, it differs from name(), and valueOf(String) still expects
     * the bare constant name rather than this formatted text.
     */
    @Override
    public String toString()
    {
        // Builds name, then the code in decimal inside parentheses, then the description. For
        // example, SET_VOLUME has code 0x24 = 36 and an empty description, so it prints as
        // "SET_VOLUME(36): ".
        return this.name() +"("+this.value+"): " + this.description;
    }
}
