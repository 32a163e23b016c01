/*
 * Defines the request payloads that the robot API sends, all nested in one interface. Common and
 * CommonV2 carry the same header: sender hash, process id, request serial, user, command number
 * and priority. Common travels through an Android Parcel as fields in a fixed order, while
 * CommonV2 keeps them in a JSONObject together with an API version and two ignore flags, and each
 * of the two can be built from the other. The remaining classes hold the arguments of one kind of
 * request each, such as speech, dialog scripts, vision, motion, LEDs or settings. Their overloaded
 * constructors usually chain to one full form that fills in defaults, and the dialog script
 * messages keep JSON as text that their getters parse again on every call.
 */
package com.teltario.robotframework.API;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.robotframework.API.results.Location;
import com.teltario.robotframework.API.structure.DialogScript;
import com.teltario.robotframework.API.structure.DialogScriptSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member types of an interface are implicitly public and static, so every class below can be
 * created without an outer instance, for example new RobotMessage.SetValue(3).
 */
public interface RobotMessage {

    /**
     * Request header in parcelable form. All six fields are public and mutable and are copied into
     * and out of a Parcel one after another.
     */
    class Common implements Parcelable {
        public int     hash;      //The hash code is used to check who send the request.
        public int     pid;       //The process id is used to check which app send the request.
        public int     serial;    //The serial number is used to check different requests from the same app.
        public String  user;      //This is used to check which one add this request.
        public int     cmd;       //This is means the button or remote control number.
        public int     priority;  //This is means the priority of this request.

        /**
         * Stores every argument as given, with no range checks, so a null user is kept as null.
         */
        public Common(int _hash, int _pid, int _serial, String _user, int _cmd, int _priority) {
            hash = _hash;
            pid = _pid;
            serial = _serial;
            user = _user;
            cmd = _cmd;
            priority = _priority;
        }

        /**
         * Fills pid with android.os.Process.myPid(), so the header names the process that builds
         * it rather than a process chosen by the caller.
         */
        public Common(int _hash, int _serial, String _user, int _cmd, int _priority) {
            this(_hash, android.os.Process.myPid(), _serial, _user, _cmd, _priority);
        }

        /**
         * Same as the form above but with an empty user string. Unlike a CommonV2 whose user key
         * is missing, this never yields "Unknown".
         */
        public Common(int _hash, int _serial, int _cmd, int _priority) {
            this(_hash, android.os.Process.myPid(), _serial, "", _cmd, _priority);
        }

        /**
         * Copies the header through the CommonV2 getters. JSON keys that are missing therefore
         * arrive here as -1, or as "Unknown" for user.
         */
        public Common(CommonV2 _common) {
            this(_common.getHash(), _common.getPid(), _common.getSerial(), _common.getUser(), _common.getCommand(), _common.getPriority());
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Reordering or adding a
         * field on only one side shifts every later value, so both methods must change together.
         */
        protected Common(Parcel in) {
            hash = in.readInt();
            pid = in.readInt();
            serial = in.readInt();
            user = in.readString();
            cmd = in.readInt();
            priority = in.readInt();
        }

        /**
         * Order is hash, pid, serial, user, cmd, priority, matching the Parcel constructor. The
         * flags argument is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(hash);
            dest.writeInt(pid);
            dest.writeInt(serial);
            dest.writeString(user);
            dest.writeInt(cmd);
            dest.writeInt(priority);
        }

        /**
         * Zero because the parcel holds only ints and a string, and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires a public static field named CREATOR to rebuild objects on the
         * receiving side. Here it delegates to the Parcel constructor.
         */
        public static final Creator<Common> CREATOR = new Creator<Common>() {
            @Override
            public Common createFromParcel(Parcel in) {
                return new Common(in);
            }

            @Override
            public Common[] newArray(int size) {
                return new Common[size];
            }
        };

        /**
         * Produces one log line, for example hash 5, pid 120, serial 3, user "a", cmd 7, priority
         * 1 give "hash: 5, pid:120, serial:3, user:a, cmd:7, priority:1".
         */
        @Override
        public String toString() {
            return String.format("hash: %d, pid:%d, serial:%d, user:%s, cmd:%d, priority:%d", hash, pid, serial, user, cmd, priority);
        }

    }

    /**
     * JSON form of the request header. Besides the six Common fields it carries an API version and
     * the ignoreIdle and ignorePreempted flags, and every getter falls back to a default when its
     * key is absent.
     */
    class CommonV2 {
        /**
         * Holds all header values. It is null only when the string constructor fails to parse its
         * input.
         */
        private JSONObject context;
        /**
         * Key names written by the constructor and read by the getters. Renaming one changes the
         * JSON that a stored or received header string must contain.
         */
        interface CommonV2Key {
            String HASH_CODE = "hash";
            String PID = "pid";
            String SERIAL_NUMBER = "serial";
            String USER = "user";
            String COMMAND = "cmd";
            String PRIORITY = "priority";
            String API_VERSION = "version";
            String FLAG_IGNORE_IDLE = "ignoreIdle";
            String FLAG_IGNORE_PREEMPTED = "ignorePreempted";
        }

        /**
         * Returns "ERROR" when parsing failed in the string constructor, and the compact JSON text
         * otherwise.
         */
        @Override
        public String toString() {
            if (context == null) {
                return "ERROR";
            }
            return context.toString();
        }

        /**
         * Writes all nine keys. The version comes from RobotAPI.getDecimalVersion() and both
         * ignore flags start false. With org.json, putting a null user removes the key, so getUser
         * later returns "Unknown".
         */
        public CommonV2(int _hash, int _pid, int _serial, String _user, int _cmd, int _priority) {
            context = new JSONObject();
            try {
                context.put(CommonV2Key.HASH_CODE, _hash);
                context.put(CommonV2Key.PID, _pid);
                context.put(CommonV2Key.SERIAL_NUMBER, _serial);
                context.put(CommonV2Key.USER, _user);
                context.put(CommonV2Key.COMMAND, _cmd);
                context.put(CommonV2Key.PRIORITY, _priority);
                context.put(CommonV2Key.API_VERSION, RobotAPI.getDecimalVersion());
                context.put(CommonV2Key.FLAG_IGNORE_IDLE, false);
                context.put(CommonV2Key.FLAG_IGNORE_PREEMPTED, false);
            } catch (JSONException e) {
                RobotAPI.log(e, "");
            }
        }

        /**
         * Uses the current process id from android.os.Process.myPid() in place of a
         * caller-supplied pid.
         */
        public CommonV2(int _hash, int _serial, String _user, int _cmd, int _priority) {
            this(_hash, android.os.Process.myPid(), _serial, _user, _cmd, _priority);
        }

        /**
         * Current process id and an empty user, which is stored as "" and read back as "".
         */
        public CommonV2(int _hash, int _serial, int _cmd, int _priority) {
            this(_hash, android.os.Process.myPid(), _serial, "", _cmd, _priority);
        }

        /**
         * Copies the six Common fields. Version and flags are added fresh by the full constructor
         * and are not taken from the Common.
         */
        public CommonV2(Common common) {
            this(common.hash, common.pid, common.serial, common.user, common.cmd, common.priority);
        }

        /**
         * Parses a header received as text, such as the output of toString. On malformed input the
         * exception is logged and context stays null.
         */
        public CommonV2(String argsString) {
            try {
                context = new JSONObject(argsString);
            } catch (JSONException e) {
                RobotAPI.log(e, "");
            }
        }

        /**
         * Returns true once the flag is stored. It returns false, after logging, only when put
         * throws JSONException.
         */
        public boolean setIgnoreIdle(boolean value) {
            try {
                context.put(CommonV2Key.FLAG_IGNORE_IDLE, value);
                return true;
            } catch (JSONException e) {
                RobotAPI.log(e, "");
                return false;
            }
        }

        public boolean setIgnorePreempted(boolean value) {
            try {
                context.put(CommonV2Key.FLAG_IGNORE_PREEMPTED, value);
                return true;
            } catch (JSONException e) {
                RobotAPI.log(e, "");
                return false;
            }
        }

        /**
         * Overwrites the serial in place. A failure is only logged and not reported to the caller.
         */
        public void setSerial(int value) {
            try {
                context.put(CommonV2Key.SERIAL_NUMBER, value);
            } catch (JSONException e) {
                RobotAPI.log(e, "");
            }
        }

        /**
         * Overwrites the command number. Like setSerial, it gives no success result.
         */
        public void setCommand(int value) {
            try {
                context.put(CommonV2Key.COMMAND, value);
            } catch (JSONException e) {
                RobotAPI.log(e, "");
            }
        }

        /**
         * optInt yields -1 when the key is missing or cannot be read as a number, and it also
         * converts numeric text such as "12" to 12.
         */
        public int getHash() {
            return context.optInt(CommonV2Key.HASH_CODE, -1);
        }

        public int getPid() {
            return context.optInt(CommonV2Key.PID, -1);
        }

        public int getSerial() {
            return context.optInt(CommonV2Key.SERIAL_NUMBER, -1);
        }

        /**
         * Falls back to "Unknown" when the key is absent, which includes the case where a null
         * user was put in the constructor.
         */
        public String getUser() {
            return context.optString(CommonV2Key.USER, "Unknown");
        }

        public int getCommand() {
            return context.optInt(CommonV2Key.COMMAND, -1);
        }

        public int getPriority() {
            return context.optInt(CommonV2Key.PRIORITY, -1);
        }

        /**
         * The version is read with optInt and then widened to long, and it is -1 when missing.
         */
        public long getVersion() {
            return context.optInt(CommonV2Key.API_VERSION, -1);
        }

        /**
         * optBoolean defaults to false, so a header parsed from text without this key behaves as
         * if the flag were never set.
         */
        public boolean getFlagIgnoreIdle() {
            return context.optBoolean(CommonV2Key.FLAG_IGNORE_IDLE, false);
        }

        /**
         * Same default as getFlagIgnoreIdle: missing or unreadable means false.
         */
        public boolean getFlagIgnorePreempted() {
            return context.optBoolean(CommonV2Key.FLAG_IGNORE_PREEMPTED, false);
        }
    }

    /**
     * Pairs a command number with a target id. The no-argument form sets both to 0.
     */
    class Cancel {
        public int command;
        public int target_id;

        public Cancel(int _command, int _target_id) {
            command = _command;
            target_id = _target_id;
        }

        public Cancel() {
            this(0, 0);
        }


    }

    /**
     * Launch parameters for an app. The two-argument constructor leaves eventId, beginTime and
     * endTime at 0.
     */
    class AppExecution {
        public String parameters;
        public boolean fromReminder;
        public long eventId;
        public long beginTime;
        public long endTime;

        public AppExecution(String _parameters, boolean _fromReminder) {
            parameters = _parameters;
            fromReminder = _fromReminder;
        }

        /**
         * Full form that also records an event id and its begin and end times, stored exactly as
         * given.
         */
        public AppExecution(String _parameters, boolean _fromReminder, long eventId, long beginTime, long endTime) {
            parameters = _parameters;
            fromReminder = _fromReminder;
            this.eventId = eventId;
            this.beginTime = beginTime;
            this.endTime = endTime;
        }
    }

    /**
     * Packs app launch data into one comma-separated string, with domain also kept on its own.
     */
    class AppInfo {
        public String domain;
        public String appInfo;
        public AppInfo(String _domain, String pkgName, String activityName, boolean _execute, boolean _support_background) {
            domain = _domain;
            // execute is written as 1 or 0 but support_background as true or false. Domain "d",
            // package "p", activity "a", execute true and background false give
            // "d,p,a,APP_EXECUTION,1,false". No part is escaped, so a comma inside one shifts the
            // fields after it.
            appInfo = _domain + "," + pkgName + "," + activityName + ",APP_EXECUTION," + (_execute ? 1 : 0) + "," + _support_background;
        }
    }

    class SetVolume {
        public int volume;
        public int delta;

        /**
         * Without a delta argument, delta is set to -1.
         */
        public SetVolume(int _volume) {
            volume = _volume;
            delta = -1;
        }

        public SetVolume(int _volume, int _delta) {
            volume = _volume;
            delta = _delta;
        }
    }

    class SetValue {
        public int value;

        public SetValue(int _value) {
            value = _value;
        }
    }



    /**
     * The constructor has package access, so only code in this package can create one.
     */
    class DialogAppContext {
        public String domain;
        public String context;
        public int type;

        DialogAppContext(String domain, String context, int type) {
            this.domain = domain;
            this.context = context;
            this.type = type;
        }
    }

    class DsConfigAutoTriggerCsrSlu {
        public String config;

        public DsConfigAutoTriggerCsrSlu(String _config) {
            config = _config;
        }
    }

    class DsSetTriggerWord {
        public String triggerWord;

        public DsSetTriggerWord(String triggerWord) {
            this.triggerWord = triggerWord;
        }
    }

    class DsStart {
        public String config;

        public DsStart(String _config) {
            config = _config;
        }
    }

    class DsTDJsonCMD {
        public String CMD;

        public DsTDJsonCMD(String CMD) {
            this.CMD = CMD;
        }
    }


    /**
     * callingType starts at 0 and is not set by the constructor.
     */
    class DsVoiceTrigger {
        public int callingType = 0;
        public boolean enable;

        public DsVoiceTrigger(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Stores the given JSONArray reference itself, so later changes to that array show in this
     * message.
     */
    class DynamicEditInstance {
        public String domain;
        public DialogSystem.DynamicEditAction action;
        public String entity;
        public JSONArray instances;

        public DynamicEditInstance(String domain, DialogSystem.DynamicEditAction action, String entity, JSONArray instances) {
            this.domain = domain;
            this.action = action;
            this.entity = entity;
            this.instances = instances;
        }
    }

    /**
     * Deprecated sentence-and-timeout holder with a package-private constructor.
     */
    @Deprecated
    class DialogSentence {
        public String sentence;
        public float timeout;
        DialogSentence(String sentence, float timeout) {
            this.sentence = sentence;
            this.timeout = timeout;
        }
    }

    /**
     * Keeps a DialogScriptSet as JSON text taken at construction, so later changes to the set are
     * not reflected.
     */
    class DialogScriptSetMessage {
        private String jsonArrayString;

        /**
         * Calls set.getJsonArray() right away, so set must not be null.
         */
        DialogScriptSetMessage(DialogScriptSet set) {
            this.jsonArrayString = set.getJsonArray().toString();
        }

        /**
         * Parses the stored text into a new JSONArray on every call, so callers can change the
         * result freely. A parse failure prints the stack trace and returns an empty array.
         */
        public JSONArray getJsonArray() {
            try {
                return new JSONArray(this.jsonArrayString);
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONArray();
            }
        }
    }

    /**
     * Holds one dialog script entry as JSON text, together with the index it belongs to.
     */
    class DialogScriptMessage {
        private int index;

        private String jsonArrayString;

        /**
         * Copies the lists and flag into a new DialogScript and keeps only its getJsonObject()
         * text. The lists are not retained after this point.
         */
        DialogScriptMessage(int index, ArrayList<String> utteranceList, ArrayList<String> responseList, boolean prioritized) {
            this.index = index;
            DialogScript dialogscript = new DialogScript();
            dialogscript.utteranceList = utteranceList;
            dialogscript.responseList = responseList;
            dialogscript.prioritized = prioritized;
            this.jsonArrayString = dialogscript.getJsonObject().toString();
        }

        public int getIndex() {
            return this.index;
        }

        /**
         * Re-parses the object, reads "utteranceList" as text and parses that into an array. The
         * key must match what DialogScript.getJsonObject() writes, and if it is missing or
         * unparseable the result is an empty array.
         */
        public JSONArray getUtteranceJsonArray() {
            try {
                JSONObject obj = new JSONObject(jsonArrayString);
                return new JSONArray(obj.getString("utteranceList"));
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONArray();
            }
        }

        /**
         * Same steps as getUtteranceJsonArray, applied to the "responseList" key.
         */
        public JSONArray getResponseJsonArray() {
            try {
                JSONObject obj = new JSONObject(jsonArrayString);
                return new JSONArray(obj.getString("responseList"));
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONArray();
            }
        }

        /**
         * getBoolean throws when "prioritized" is missing or not boolean-like. That case is
         * caught, and false is returned.
         */
        public boolean getPrioritized() {
            try {
                JSONObject obj = new JSONObject(jsonArrayString);
                return obj.getBoolean("prioritized");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    class UtteranceCheck {
        public String utterance;
        public int languageId;
        public UtteranceCheck(String utterance, int languageId) {
            this.utterance = utterance;
            this.languageId = languageId;
        }
    }

    /**
     * Face and speech request. Numeric fields start at -1 and references at null to mean not set,
     * and each constructor fixes type: 8 for face only, 9 for face with text, and 11 for every
     * other form.
     */
    class SetExpression {
        public RobotFace face = null;
        public String tts = null;
        public int type = -1;
        public int speed = -1;
        public int pitch = -1;
        public int volume = -1;
        public int waitFactor = -1;
        public int readMode = -1;
        public int languageId = -1;
        public int retry = -1;
        public float timeout = -1;
        public String domain = null;
        public String context = null;
        public JSONArray domainList = null;
        public int alwaysListenState = -1; // -1 no listening
        public boolean listenCurrentDomain = false;
        public boolean displayListenAnimation = true;
        /**
         * Final, so it can only be set in a constructor, and every constructor sets it.
         */
        public final boolean isLauncher;

        /**
         * Face only: tts stays null, every speech parameter stays -1, and type is 8.
         */
        public SetExpression(RobotFace face, boolean isLauncher) {
            this.face = face;
            this.isLauncher = isLauncher;
            this.type = 8;
        }

        /**
         * Face plus text with default speech parameters gives type 9.
         */
        public SetExpression(RobotFace face, boolean isLauncher, String tts) {
            this.face = face;
            this.isLauncher = isLauncher;
            this.tts = tts;
            this.type = 9;
        }

        /**
         * Face, text and voice parameters give type 11. timeout, retry and the domain fields keep
         * their unset defaults.
         */
        public SetExpression(RobotFace face, boolean isLauncher, String tts, int languageId, int speed, int pitch,int volume,int waitFactor,int readMode) {
            this.face = face;
            this.isLauncher = isLauncher;
            this.tts = tts;
            this.speed = speed;
            this.pitch = pitch;
            this.volume = volume;
            this.waitFactor = waitFactor;
            this.readMode = readMode;
            this.languageId = languageId;
            this.type = 11;
        }

        /**
         * Text without a face: face stays null and type is 11.
         */
        public SetExpression(String tts, boolean isLauncher) {
            this.tts = tts;
            this.isLauncher = isLauncher;
            this.type = 11;
        }

        /**
         * Full speech-and-listen form. face is not a parameter here and stays null, and type is
         * 11.
         */
        public SetExpression(boolean isLauncher, String tts, int languageId, int speed, int pitch, int volume, int waitFactor, int readMode, float timeout, int retry,  String domain, String context, JSONArray domainList, int alwaysListenState, boolean listenCurrentDomain, boolean displayListenAnimation) {
            this.isLauncher = isLauncher;
            this.tts = tts;
            this.speed = speed;
            this.pitch = pitch;
            this.volume = volume;
            this.waitFactor = waitFactor;
            this.readMode = readMode;
            this.languageId = languageId;
            this.timeout = timeout;
            this.retry = retry;
            this.domain = domain;
            this.context = context;
            this.domainList = domainList;
            this.alwaysListenState = alwaysListenState;
            this.listenCurrentDomain = listenCurrentDomain;
            this.displayListenAnimation = displayListenAnimation;
            this.type = 11;
        }

        /**
         * Compares face by reference and the strings and domainList with equals. Other fields are
         * compared by value, so two separately built objects with the same settings are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SetExpression)) return false;
            if (o == this) return true;
            SetExpression it = (SetExpression) o;
            if(this.face != it.face) return false;
            if(this.isLauncher != it.isLauncher) return false;
            // Two null tts values count as equal, and a null against a non-null value does not.
            if(tts == null && it.tts != null || tts != null && !tts.equals(it.tts)) return false;
            if(this.speed != it.speed) return false;
            if(this.pitch != it.pitch) return false;
            if(this.volume != it.volume) return false;
            if(this.waitFactor != it.waitFactor) return false;
            if(this.readMode != it.readMode) return false;
            if(this.type != it.type) return false;
            if(this.timeout != it.timeout) return false;
            if(this.retry != it.retry) return false;
            if(domain == null && it.domain != null || domain != null && !domain.equals(it.domain)) return false;
            if(context == null && it.context != null || context != null && !context.equals(it.context)) return false;
            if(domainList == null && it.domainList != null || domainList != null && !domainList.equals(it.domainList)) return false;
            if(this.alwaysListenState != it.alwaysListenState) return false;
            if(this.listenCurrentDomain != it.listenCurrentDomain) return false;
            if(this.displayListenAnimation != it.displayListenAnimation) return false;
            return true;
        }

        /**
         * Adds fields in a fixed order with multiplier 31, and each null reference contributes 0.
         * timeout is truncated to int first, so 2.5f and 2.9f both add 2.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (face != null ? face.hashCode() : 0);
            result = 31 * result + (tts != null ? tts.hashCode() : 0);
            result = 31 * result + speed;
            result = 31 * result + pitch;
            result = 31 * result + volume;
            result = 31 * result + waitFactor;
            result = 31 * result + readMode;
            result = 31 * result + (int) timeout;
            result = 31 * result + retry;
            result = 31 * result + (domain != null ? domain.hashCode() : 0);
            result = 31 * result + (context != null ? context.hashCode() : 0);
            result = 31 * result + (domainList != null ? domainList.hashCode() : 0);
            result = 31 * result + alwaysListenState;
            result = 31 * result + (listenCurrentDomain ? 1 : 0);
            result = 31 * result + (displayListenAnimation ? 1 : 0);
            return result;
        }
    }

    /**
     * Deprecated single-value speech setting, as are the five classes after it.
     */
    @Deprecated
    class TTSSetSpeed {
        public int speed;
        public TTSSetSpeed(int speed) {
            this.speed = speed;
        }
    }

    @Deprecated
    class TTSSetVolume {
        public int volume;
        public TTSSetVolume(int volume) {
            this.volume = volume;
        }
    }

    @Deprecated
    class TTSSetPitch {
        public int pitch;
        public TTSSetPitch(int pitch) {
            this.pitch = pitch;
        }
    }

    @Deprecated
    class TTSSetSpeakerID {
        public int id;
        public TTSSetSpeakerID(int id) {
            this.id = id;
        }
    }

    @Deprecated
    class TTSSetReadMode {
        public int readmode;
        public TTSSetReadMode(int readmode) {
            this.readmode = readmode;
        }
    }

    @Deprecated
    class TTSSetWaitFactor {
        public int waitfactor;
        public TTSSetWaitFactor(int waitfactor) {
            this.waitfactor = waitfactor;
        }
    }

    /**
     * Single flag for audio echo cancellation.
     */
    class AudioEchoCancellation {
        public boolean enable;
        public AudioEchoCancellation(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Carries the count of calibration times.
     */
    class CompassCalibration {
        public int times;
        public CompassCalibration(int times) {
            this.times = times;
        }
    }

    class FacialModel {
        public String modelPath;
        public FacialModel(String modelPath){
            this.modelPath = modelPath;
        }
    }

    /**
     * The preview field has package access, so code outside this package can only set it through
     * the constructor.
     */
    class RequestCameraPreview {
        boolean preview;

        public RequestCameraPreview(boolean preview){
            this.preview = preview;
        }
    }

    /**
     * Stores the RectF reference as given, without copying it.
     */
    class RequestBlankCameraPreview {
        public boolean preview;
        public int viewLevel;
        public RectF location;

        public RequestBlankCameraPreview(boolean preview, int viewLevel, RectF location) {
            this.preview = preview;
            this.viewLevel = viewLevel;
            this.location = location;
        }
    }

    /**
     * Face recognition request whose interval is either an explicit value or seconds times 1000.
     */
    class RequestRecognizePerson {
        public String id;
        public boolean enableDebugPreview;
        public boolean enableDetectHead;
        public boolean enableFacePosture;
        public boolean enableCandidateObj;
        public boolean enableHeadGazeClassifier;
        /**
         * Interval used by the full constructor: either the explicit value or seconds times 1000.
         */
        public int interval; // time between 2 consecutively requested intervals

        /**
         * Passes the VisionControl default constant, so the full constructor takes the seconds
         * branch with seconds 1.
         */
        public RequestRecognizePerson(String id) {
            // Passes the 1000 ms default interval.
            this(id, VisionControl.DEFAULT_INTERVAL_IN_MS);
        }

        /**
         * id stays null, and interval goes through the same default check as every other form.
         */
        public RequestRecognizePerson(int interval) {
            this(null, interval);
        }

        /**
         * Defaults are seconds 1, debug preview off, head detection on, face posture on, candidate
         * objects off and gaze classifier off.
         */
        public RequestRecognizePerson(String id, int interval) {
            this(id, 1, false, true, true, false, false, interval);
        }

        /**
         * seconds matters only when interval equals the default constant. Seconds 3 with the
         * default gives 3000, while interval 500 gives 500 whatever seconds is.
         */
        public RequestRecognizePerson(String id, int seconds, boolean enableDebugPreview, boolean enableDetectHead, boolean enableFacePosture, boolean enableCandidateObj, boolean enableHeadGazeClassifier, int interval) {
            this.id = id;
            this.enableDebugPreview = enableDebugPreview;
            this.enableDetectHead = enableDetectHead;
            this.enableFacePosture = enableFacePosture;
            this.enableCandidateObj = enableCandidateObj;
            this.enableHeadGazeClassifier = enableHeadGazeClassifier;
            // An explicit interval equal to DEFAULT_INTERVAL_IN_MS cannot be told apart from no
            // interval, so seconds times 1000 is used in that case too.
            if (interval == VisionControl.DEFAULT_INTERVAL_IN_MS) {
                this.interval = seconds * 1000; // default is 1000
            } else {
                this.interval = interval;
            }
        }

        /**
         * Same as the full form with a null id.
         */
        public RequestRecognizePerson(int seconds, boolean enableDebugPreview, boolean enableDetectHead, boolean enableFacePosture, boolean enableCandidateObj, boolean enableHeadGazeClassifier, int interval) {
            this(null, seconds, enableDebugPreview, enableDetectHead, enableFacePosture, enableCandidateObj, enableHeadGazeClassifier, interval);
        }
    }

    /**
     * Face detection request with the same fields and the same interval rule as
     * RequestRecognizePerson.
     */
    class RequestDetectFace {
        public String id;
        public boolean enableDebugPreview;
        public boolean enableDetectHead;
        public boolean enableFacePosture;
        public boolean enableCandidateObj;
        public boolean enableHeadGazeClassifier;
        public int interval; // time between 2 consecutively requested intervals

        public RequestDetectFace(String id) {
            // Passes the 1000 ms default interval.
            this(id, VisionControl.DEFAULT_INTERVAL_IN_MS);
        }

        public RequestDetectFace(int interval) {
            this(null, interval);
        }

        /**
         * Same default switches as the recognize request: head detection and posture on, the rest
         * off, and seconds 1.
         */
        public RequestDetectFace(String id, int interval) {
            this(id, 1, false, true, true, false, false, interval);
        }

        /**
         * Passing the default constant with seconds 2 gives interval 2000, while any other
         * interval value is kept as given.
         */
        public RequestDetectFace(String id, int seconds, boolean enableDebugPreview, boolean enableDetectHead, boolean enableFacePosture, boolean enableCandidateObj, boolean enableHeadGazeClassifier, int interval) {
            this.id = id;
            this.enableDebugPreview = enableDebugPreview;
            this.enableDetectHead = enableDetectHead;
            this.enableFacePosture = enableFacePosture;
            this.enableCandidateObj = enableCandidateObj;
            this.enableHeadGazeClassifier = enableHeadGazeClassifier;
            if (interval == VisionControl.DEFAULT_INTERVAL_IN_MS) {
                this.interval = seconds * 1000; // default is 1000
            } else {
                this.interval = interval;
            }
        }

        public RequestDetectFace(int seconds, boolean enableDebugPreview, boolean enableDetectHead, boolean enableFacePosture, boolean enableCandidateObj, boolean enableHeadGazeClassifier, int interval) {
            this(null, seconds, enableDebugPreview, enableDetectHead, enableFacePosture, enableCandidateObj, enableHeadGazeClassifier, interval);
        }
    }

    /**
     * Person detection request that can also name a track id.
     */
    class RequestDetectPerson {
        public String id;
        public boolean enableDebugPreview;
        public boolean enableDetectHead;
        public int trackId;
        public int interval; // time between 2 consecutively requested intervals

        public RequestDetectPerson(String id) {
            // Passes the 1000 ms default interval.
            this(id, VisionControl.DEFAULT_INTERVAL_IN_MS);
        }

        public RequestDetectPerson(int interval) {
            this(null, interval);
        }

        /**
         * Defaults are seconds 1, debug preview off and head detection on, with trackId -1 added
         * by the next constructor.
         */
        public RequestDetectPerson(String id, int interval) {
            this(id, 1, false, true, interval);
        }

        /**
         * Adds trackId -1 before delegating to the full form.
         */
        public RequestDetectPerson(String id, int seconds, boolean enableDebugPreview, boolean enableDetectHead, int interval) {
            this(id, seconds, enableDebugPreview, enableDetectHead, -1, interval);
        }

        /**
         * Same interval rule as the face requests: the default constant means seconds times 1000.
         */
        public RequestDetectPerson(String id, int seconds, boolean enableDebugPreview, boolean enableDetectHead, int trackId, int interval) {
            this.id = id;
            this.enableDebugPreview = enableDebugPreview;
            this.enableDetectHead = enableDetectHead;
            this.trackId = trackId;
            if (interval == VisionControl.DEFAULT_INTERVAL_IN_MS) {
                this.interval = seconds * 1000; // default is 1000
            } else {
                this.interval = interval;
            }
        }

        public RequestDetectPerson(int seconds, boolean enableDebugPreview, boolean enableDetectHead, int trackId, int interval) {
            this(null, seconds, enableDebugPreview, enableDetectHead, trackId, interval);
        }
    }

    /**
     * All fields have package access and can only be set through the constructors.
     */
    class RequestEnrollFace {
        String id;
        int trackId;
        boolean enableDebugPreview;
        int intervalInMS;

        /**
         * Scales to milliseconds before truncating, so 1.5 becomes 1500 and 0.0004 becomes 0.
         * Debug preview is off and trackId is -1.
         */
        public RequestEnrollFace(String id, double interval) {
            // The interval is given in seconds.
            this(id, false, -1, (int) (interval * 1000));
        }

        public RequestEnrollFace(String id, boolean enableDebugPreview, int trackId, int intervalInMS) {
            this.id = id;
            this.trackId = trackId;
            this.enableDebugPreview = enableDebugPreview;
            this.intervalInMS = intervalInMS;
        }
    }

    /**
     * Unlike the vision requests above, interval is stored exactly as given, with no seconds
     * conversion.
     */
    class RequestTrackPerson {
        public int id;
        public int interval; // time between 2 consecutively requested intervals

        /**
         * Without an id, id is set to -1.
         */
        public RequestTrackPerson(int interval) {
            this(-1, interval);
        }

        public RequestTrackPerson(int id, int interval) {
            this.id = id;
            this.interval = interval;
        }
    }

    /**
     * Field has package access and is set only by the constructor.
     */
    class VisionConfig {
        boolean enable;
        public VisionConfig(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Field has package access and is set only by the constructor.
     */
    class VisionResource {
        boolean isBlock;
        public VisionResource(boolean isBlock) {
            this.isBlock = isBlock;
        }
    }

    /**
     * Absolute target pose plus a time value, stored unchanged.
     */
    class AbsMoveTo {
        public float absX;
        public float absY;
        public float absTheta;
        public float time;
        public AbsMoveTo(float absX, float absY, float absTheta, float time) {
            this.absX = absX;
            this.absY = absY;
            this.absTheta = absTheta;
            this.time = time;
        }
    }

    class BumpingHandler {
        public String avatarTitle = null;
        public String avatarContent = null;

        public BumpingHandler(String title, String content) {
            avatarTitle = title;
            avatarContent = content;
        }
    }

    /**
     * Target frame size with retry count and a neck-only switch. Forms without width and height
     * use 4096 by 3072.
     */
    class CameraPosition {
        public int retry;
        public int width;
        public int height;
        public boolean onlyNeck;

        /**
         * onlyNeck is false in this form.
         */
        public CameraPosition(int retry) {
            this.retry = retry;
            width = 4096;   //use frame width when no width be set.
            height = 3072;  //use frame height when no height be set.
            onlyNeck = false;
        }

        public CameraPosition(int retry, int width, int height) {
            this.retry = retry;
            this.width = width;
            this.height = height;
            onlyNeck = false;
        }

        /**
         * retry is fixed at 0 in the neck-only forms.
         */
        public CameraPosition(boolean onlyNeckMove) {
            retry = 0;
            width = 4096;   //use frame width when no width be set.
            height = 3072;  //use frame height when no height be set.
            onlyNeck = onlyNeckMove;
        }

        public CameraPosition(boolean onlyNeckMove, int width, int height) {
            retry = 0;
            this.width = width;
            this.height = height;
            onlyNeck = onlyNeckMove;
        }
    }

    /**
     * Either raw coordinates or Location objects are filled, depending on the constructor, and the
     * other set stays at 0 or null.
     */
    class GoFromAToB {
        public float xA;
        public float yA;
        public float thetaA;
        public float xB;
        public float yB;
        public float thetaB;
        public Location locationA;
        public Location locationB;
        public boolean locateAtTarget;
        public Location referenceLocation;

        /**
         * Coordinate form: locationA, locationB and referenceLocation stay null and locateAtTarget
         * is false.
         */
        public GoFromAToB(float xA, float yA, float thetaA, float xB, float yB, float thetaB) {
            this.xA = xA;
            this.yA = yA;
            this.thetaA = thetaA;
            this.xB = xB;
            this.yB = yB;
            this.thetaB = thetaB;
        }

        /**
         * Location form: the six float fields stay 0 and referenceLocation stays null.
         */
        public GoFromAToB(Location location_a, Location location_b, boolean locateAtTarget) {
            this.locationA = location_a;
            this.locationB = location_b;
            this.locateAtTarget = locateAtTarget;
        }

        public GoFromAToB(Location location_a, Location location_b, boolean locateAtTarget, Location referenceLocation) {
            this.locationA = location_a;
            this.locationB = location_b;
            this.locateAtTarget = locateAtTarget;
            this.referenceLocation = referenceLocation;
        }
    }

    class SetAntiDropping {
        public byte dropIRNo;
        public boolean mode;

        /**
         * The sensor number is a byte, so callers passing an int literal must cast it.
         */
        public SetAntiDropping(byte dropIRNo, boolean mode) {
            this.dropIRNo = dropIRNo;
            this.mode = mode;
        }
    }

    class SetAvoidanceMode {
        public int enable;

        public SetAvoidanceMode(int enable) {
            this.enable = enable;
        }
    }

    class ReleaseBase {
        public boolean unlock;

        public ReleaseBase(boolean unlock) {
            this.unlock = unlock;
        }
    }

    /**
     * Head move request that keeps pan and tilt as yaw and pitch.
     */
    class MoveHead {
        public float yawAngle;
        public float yawTime;
        public float pitchAngle;
        public float pitchTime;
        public int mode;
        /**
         * mode defaults to 0.
         */
        public MoveHead(float pan, float pantime, float tilt, float tilttime) {
            this(pan, pantime, tilt, tilttime, 0);
        }
        /**
         * pan maps to the yaw fields and tilt to the pitch fields.
         */
        public MoveHead(float pan, float pantime, float tilt, float tilttime, int headMoveMode) {
            yawAngle = pan;
            yawTime = pantime;
            pitchAngle = tilt;
            pitchTime = tilttime;
            mode = headMoveMode;
        }
    }

    @Deprecated
    class MultiSegments {
        public float[] TargetPose1DArray;
        public MultiSegments(float[] points) {
            TargetPose1DArray = points;
        }
    }

    /**
     * Relative move. callingName is never set by a constructor and stays null.
     */
    class RelMoveTo {
        public String callingName;
        public float iRelX;
        public float iRelY;
        public float iRelTheta;
        public float time;
        public int mode;
        /**
         * The literal 0 is an int, so this picks the movetype overload, and both time and mode end
         * up 0.
         */
        public RelMoveTo(float x, float y, float theta) {
            this(x, y, theta, 0);
        }
        /**
         * An int fourth argument lands here as movetype. new RelMoveTo(1,0,0,2) gives mode 2 and
         * time 0, while 2f would reach the timelimit form and give time 2 and mode 0.
         */
        public RelMoveTo(float x, float y, float theta, int movetype) {
            // The int 0 is widened to the float time limit.
            this(x, y, theta, 0, movetype);
        }
        /**
         * Time limit with mode 0.
         */
        public RelMoveTo(float x, float y, float theta, float timelimit) {
            this(x, y, theta, timelimit, 0);
        }
        public RelMoveTo(float x, float y, float theta, float timelimit, int movetype) {
            iRelX = x;
            iRelY = y;
            iRelTheta = theta;
            time = timelimit;
            mode = movetype;
        }
    }

    @Deprecated
    class RelMoveToCylindrical {
        public float relRho;
        public float relAlpha;
        public float relBeta;
        public RelMoveToCylindrical(float r,float a,float b) {
            relRho = r;
            relAlpha = a;
            relBeta = b;
        }
    }


    /**
     * Pairs a remote control number with a calling name.
     */
    class RemoteControl {
        public int number;
        public String callingName;

        public RemoteControl(int number, String callingName) {
            this.number = number;
            this.callingName = callingName;
        }
    }


    @Deprecated
    class ResetMotionOdometry {
        public float x;
        public float y;
        public float theta;
        public ResetMotionOdometry(float x, float y, float theta) {
            this.x = x;
            this.y = y;
            this.theta = theta;
        }
    }

    @Deprecated
    class SetBaseVelocity {
        public float velocityMax;
        public SetBaseVelocity(float velocityMax) {
            this.velocityMax = velocityMax;
        }
    }

    /**
     * Stores the command array reference as given.
     */
    @Deprecated
    class setMotorBridge {
        public int motorNo;
        public float[] cmdData;

        public setMotorBridge(int motorNo, float[] cmdData) {
            this.motorNo = motorNo;
            this.cmdData = cmdData;
        }
    }

    /**
     * Search request for one or more target ids. enableUI and enableDS are never set by a
     * constructor and stay false.
     */
    class FindPerson {
        public List<String> targetId;
        public String uuid;
        public long timeSetting;
        public AppExecution appExecution;
        public boolean enableUI;
        public boolean enableDS;
        public boolean callFromCommander;

        /**
         * A single id is wrapped in a new one-element list.
         */
        public FindPerson(String targetId, String uuid, float timeSetting, AppExecution appExecution, boolean callFromCommander) {
            List<String> targetList = new ArrayList<>();
            targetList.add(targetId);
            this.targetId = targetList;
            this.uuid = uuid;
            // Seconds are scaled before the cast, so 2.7f becomes 2700 and -1 becomes -1000. This
            // single-target form scales by 1000 whether or not callFromCommander is set.
            this.timeSetting = (long) (timeSetting * 1000L);
            this.appExecution = appExecution;
            this.callFromCommander = callFromCommander;
        }

        public FindPerson(String targetId, float timeSetting, AppExecution appExecution, boolean callFromCommander) {
            this(targetId, null, timeSetting, appExecution, callFromCommander);
        }

        public FindPerson(String targetId, String uuid, float timeSetting, boolean callFromCommander) {
            this(targetId, uuid, timeSetting, null, callFromCommander);
        }

        public FindPerson(String targetId, float timeSetting, boolean callFromCommander) {
            this(targetId, timeSetting, null, callFromCommander);
        }

        /**
         * No time given: -1 is passed as the time, which becomes -1000 here.
         */
        public FindPerson(String targetId, boolean callFromCommander) {
            this(targetId, -1, null, callFromCommander);
        }

        /**
         * Keeps the caller's list reference rather than copying it.
         */
        public FindPerson(List<String> targetId, String uuid, float timeSetting, AppExecution appExecution, boolean callFromCommander) {
            this.targetId = targetId;
            this.uuid = uuid;
            // With callFromCommander the value is kept as given, only truncated to a whole number,
            // so 1500.9f becomes 1500. Otherwise it is scaled by 1000 and then truncated, so 2.7f
            // becomes 2700 and -1 becomes -1000.
            if (callFromCommander) {
                this.timeSetting = (long) timeSetting;
            } else {
                this.timeSetting = (long) (timeSetting * 1000L);
            }
            this.appExecution = appExecution;
            this.callFromCommander = callFromCommander;
        }

        /**
         * callFromCommander is false here, so the time is taken as seconds and scaled.
         */
        public FindPerson(List<String> targetId, String uuid, float timeSetting) {
            this(targetId, uuid, timeSetting, null, false);
        }

        public FindPerson(List<String> targetId, String uuid, float timeSetting, boolean callFromCommander) {
            this(targetId, uuid, timeSetting, null, callFromCommander);
        }

        public FindPerson(List<String> targetId, float timeSetting, boolean callFromCommander) {
            this(targetId, null, timeSetting, null, callFromCommander);
        }

        /**
         * Passes -1, which gives -1 when callFromCommander is true and -1000 when it is false.
         */
        public FindPerson(List<String> targetId, boolean callFromCommander) {
            this(targetId, null, -1, null, callFromCommander);
        }
    }

    class ComeHere {
        public String user;
        public float angle;
        public float distance;
        public int mode;
        public AppExecution appExecution;
        public boolean callFromCommander;

        /**
         * mode is always 0 after construction.
         */
        public ComeHere(String user, float angle, float distance, AppExecution appExecution, boolean callFromCommander) {
            this.user = user;
            this.angle = angle;
            this.distance = distance;
            this.appExecution = appExecution;
            this.callFromCommander = callFromCommander;
            this.mode = 0;
        }

        public ComeHere(String user, float angle, float distance, boolean callFromCommander) {
            this(user, angle, distance, null, callFromCommander);
        }
    }

    class FollowUser {
        public String user;
        public double angle;
        public int option;
        public boolean callFromCommander;

        /**
         * option starts at 0.
         */
        public FollowUser(String user, double angle, boolean callFromCommander) {
            this.user = user;
            this.angle = angle;
            this.callFromCommander = callFromCommander;
            this.option = 0;
        }

        /**
         * user is null in this form.
         */
        public FollowUser(double angle, boolean callFromCommander) {
            this(null, angle, callFromCommander);
        }
    }

    class TrackUser {
        public float timeout;
        public TrackUser(float timeout) {this.timeout = timeout;}
    }

    /**
     * Navigation request by destination, person or speaker, with an optional reference location.
     */
    class GoToSomeWhere {
        public String intention;
        public String destination;    // room
        public String people;         // people name
        public String speakerId;
        public String doa;
        public String applicationLabel;
        public boolean callFromCommander;
        public Location referenceLocation;
        public boolean isActiveLocalization;
        /**
         * referenceLocation is null and isActiveLocalization is false.
         */
        public GoToSomeWhere(String intention, String destination, String people, String speakerId, String doa, String applicationLabel, boolean callFromCommander) {
            this(intention, destination, people, speakerId, doa, applicationLabel, callFromCommander, null, false);
        }

        /**
         * Only destination, label and the two flags are set, and the other strings are null.
         */
        public GoToSomeWhere(String destination, String applicationLabel, boolean callFromCommander, boolean isActiveLocalization) {
            this(null, destination, null, null, null, applicationLabel, callFromCommander, null, isActiveLocalization);
        }
        public GoToSomeWhere(String intention, String destination, String people, String speakerId, String doa, String applicationLabel, boolean callFromCommander, Location referenceLocation, boolean isActiveLocalization) {
            this.intention = intention;
            this.destination = destination;
            this.people = people;
            this.speakerId = speakerId;
            this.doa = doa;
            this.applicationLabel = applicationLabel;
            this.callFromCommander = callFromCommander;
            this.referenceLocation = referenceLocation;
            this.isActiveLocalization = isActiveLocalization;
        }
    }

    class Patrol {
        public List<String> roomKeyWordList;
        /**
         * Stores the list reference as given.
         */
        public Patrol(List<String> roomKeyWordList) {
            this.roomKeyWordList = roomKeyWordList;
        }
    }

    class PartyMode {
        public long endTime;
        public PartyMode(long time) {
            this.endTime = time;
        }
    }

    /**
     * Only direction, yawAngle and recoveryAngle come from the constructors. The other
     * measurements start at 0 and result at "".
     */
    class MoveAdjustment {
        public float setting = 0.0f;
        public float pitchAngle = 0.0f;
        public float yawAngle = 0.0f;
        public float frontOver300 = 0.0f;
        public float front300 = 0.0f;
        public float front150 = 0.0f;
        public float front50 = 0.0f;
        public String result = "";
        public float recoveryAngle = 0.0f;
        public MotionControl.AdjustmentDirection direction;

        /**
         * recoveryAngle is set to 0 in this form.
         */
        public MoveAdjustment(MotionControl.AdjustmentDirection direction, float yawAngle) {
            this.direction = direction;
            this.yawAngle = yawAngle;
            this.recoveryAngle = 0.0f;
        }

        public MoveAdjustment(MotionControl.AdjustmentDirection direction, float yawAngle, float recoveryAngle) {
            this.direction = direction;
            this.yawAngle = yawAngle;
            this.recoveryAngle = recoveryAngle;
        }
    }

    class SpecificAction {
        public int number;
        public SpecificAction(int action_number) {
            this.number = action_number;
        }
    }

    class ReturnBase {
        public String chargingStationName;
        public ReturnBase (String chargingStationName){
            this.chargingStationName = chargingStationName;
        }
    }

    class ExecuteAppByPFP {
        public String packageName;

        public ExecuteAppByPFP(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Only id and pattern are set, and every other field stays 0 until assigned directly.
     */
    class WheelLedStartPattern {
        public int id;
        public int pattern;
        public int t1;
        public int t2;
        public int batteryLevel;
        public int type;
        public int direction;
        public int speed;
        public int active;
        public int number;

        public WheelLedStartPattern(int id, int pattern) {
            this.id = id;
            this.pattern = pattern;
        }
    }

    class WheelLedStopPattern {
        public int id;
        public int active;

        public WheelLedStopPattern(int id, int active) {
            this.id = id;
            this.active = active;
        }
    }

    class WheelLedSetColor {
        public int id;
        public int color;
        public int active;

        /**
         * The parameter order is id, active, color, which differs from the field order.
         */
        public WheelLedSetColor(int id, int active, int color) {
            this.id = id;
            this.active = active;
            this.color = color;
        }
    }

    class WheelLedSetBright {
        public int id;
        public int bright;
        public int active;
        public boolean immediately;

        /**
         * immediately defaults to true.
         */
        public WheelLedSetBright(int getId, int getActive, int getBright) {
            this(getId, getActive, getBright, true);
        }

        public WheelLedSetBright(int getId, int getActive, int getBright, boolean getImmediately) {
            this.id = getId;
            this.active = getActive;
            this.bright = getBright;
            this.immediately = getImmediately;
        }
    }

    class AbnormalEvent {
        public int type;
        public int active;
        public boolean provision;

        /**
         * provision is always false after construction.
         */
        public AbnormalEvent(int getType, int getActive) {
            this.type = getType;
            this.active = getActive;
            this.provision = false;
        }
    }

    class BooleanSetting {
        public boolean setting;
        /**
         * callingType starts at 0 and no constructor changes it.
         */
        public int callingType = 0;

        public BooleanSetting(boolean setting) {
            this.setting = setting;
        }
    }

    /**
     * No constructor, so setting starts false unless assigned.
     */
    class SystemLoadingDisplay {
        public boolean setting = false;
    }

    class IntegerSetting {
        public int value;
        public int callingType = 0;

        public IntegerSetting(int value) {
            this.value = value;
        }
    }

    /**
     * Both settings start at -1, and callingType starts at 0.
     */
    class SetConfig {
        public int callingType = 0;
        public int patOnHead = -1;
        public int playEmotionalAction = -1;
    }

    class SetScreenBlueLightMode {
        public String BlueLightMode;

        public SetScreenBlueLightMode(String BlueLightMode) {
            this.BlueLightMode = BlueLightMode;
        }
    }

    class CoordinatorIgnoreIdle {
        public boolean idleStatus;

        public CoordinatorIgnoreIdle(boolean idle) {
            this.idleStatus = idle;
        }
    }

    class CoordinatorIgnorePreempted {
        public boolean preemptedStatus;

        public CoordinatorIgnorePreempted(boolean preempted) {
            this.preemptedStatus = preempted;
        }
    }

    class SetGlobeVoiceTrigger {
        /**
         * The initializer is overwritten by the constructor, which is the only constructor.
         */
        public boolean enable = true;

        public SetGlobeVoiceTrigger(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Current and target pose, each given as session, sub-map and x, y, theta.
     */
    class CheckPathExistence {
        public int currentSession;
        public int currentSubMap;
        public float currentX;
        public float currentY;
        public float currentTheta;
        public int targetSession;
        public int targetSubMap;
        public float targetX;
        public float targetY;
        public float targetTheta;

        public CheckPathExistence(int currentSession, int currentSubMap, float currentX, float currentY, float currentTheta, int targetSession, int targetSubMap, float targetX, float targetY, float targetTheta) {
            this.currentSession = currentSession;
            this.currentSubMap = currentSubMap;
            this.currentX = currentX;
            this.currentY = currentY;
            this.currentTheta = currentTheta;
            this.targetSession = targetSession;
            this.targetSubMap = targetSubMap;
            this.targetX = targetX;
            this.targetY = targetY;
            this.targetTheta = targetTheta;
        }
    }

    class Localization {
        public double searchRadius;

        public Localization(double searchRadius) {
            this.searchRadius = searchRadius;
        }

    }

    class ReservedTaskExecution {
        public String dsParameters;
        public RobotTimelineParameter timelineEventParameter;
        public boolean enableHardDeadlineNotify;
        public ReservedTaskExecution(String dsParameters, RobotTimelineParameter timelineEventParameter, boolean enableHardDeadlineNotify) {
            this.dsParameters = dsParameters;
            this.timelineEventParameter = timelineEventParameter;
            this.enableHardDeadlineNotify = enableHardDeadlineNotify;
        }
        /**
         * Without the flag, hard deadline notification is off.
         */
        public ReservedTaskExecution(String dsParameters, RobotTimelineParameter timelineEventParameter) {
            this.dsParameters = dsParameters;
            this.timelineEventParameter = timelineEventParameter;
            this.enableHardDeadlineNotify = false;
        }
    }

    class UpdateHardDeadlineNotify {
        public RobotTimelineParameter timelineParameter;
        public boolean enableHardDeadlineNotify;

        public UpdateHardDeadlineNotify(RobotTimelineParameter timelineParameter, boolean enableHardDeadlineNotify) {
            this.timelineParameter = timelineParameter;
            this.enableHardDeadlineNotify = enableHardDeadlineNotify;
        }
    }

    class ExpressionServiceLoading {
        public boolean setting = false;

        /**
         * The field initializer is replaced by the constructor argument.
         */
        public ExpressionServiceLoading(boolean setting) {
            this.setting = setting;
        }
    }

    class LockNavigationBar {
        public boolean locked = false;

        /**
         * The field initializer is replaced by the constructor argument.
         */
        public LockNavigationBar(boolean locked) {
            this.locked = locked;
        }
    }
}
