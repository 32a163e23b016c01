/*
 * Holds the config part of a perception message (type, eventType, serviceName, single, timeOut,
 * status and a value object) and converts between these fields and a JSONObject. deCodePackage
 * fills the fields from JSON text through PackageCodec, and enCodePackage writes them back out.
 * The config JSONObject works as a cache: setters flag it stale through changeModifyStat, which
 * also notifies a registered listener, and config() or config2string() rebuild it from the fields
 * on the next read. The string constants name the services, message types and event types that
 * callers put into these fields.
 */
package com.teltario.ctc.tool;

import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPackage {
    public interface PackageListener {
        void onDataChange();
    }
    public static final String serviceName_PERCEPTION = "module.perception";
    public static final String serviceName_FlowEngine = "module.perception.flowengine";
    public static final String serviceName_SPEECH = "module.perception.speech";
    public static final String serviceName_TTS = "module.perception.speech.tts";
    public static final String type_REGISTER_EVENT = "register_event";
    public static final String type_UNREGISTER_EVENT = "unregister_event";
    public static final String eventType_EVENT_VAD_STATUS = "irp_event_vad_status";
    public static final String eventType_EVENT_SLU_QUERY = "irp_event_slu_query";
    public static final String eventType_IRP_SPEAKER_ID = "irp_speakerId";
    public static final String eventType_IRP_CSR = "irp_csr";
    public static final String eventType_IRP_CSR_AEC = "irp_csr_aec";
    public static final String eventType_IRP_TencentIntent = "irp_csr_TencentIntent";
    public static final String eventType_IRP_SLU = "irp_slu";
    public static final String eventType_IRP_SLU_Update = "irp_slu_Update";
    public static final String eventType_IRP_Language = "irp_language";
    public static final String eventType_IRP_TTS = "irp_tts";
    public static final String eventType_IRP_TTS_CONFIG = "irp_tts_config";

    public static final String eventType_IRP_TTS_TTSSynthesizingFinished = "irp_tts_TTSSynthesizingFinished";
    public static final String eventType_IRP_TTS_GetTimeAndPhoneme = "irp_tts_GetTimeAndPhoneme";
    public static final String eventType_IRP_TTS_CSR_SLU = "irp_tts_csr_slu";
    public static final String eventType_IRP_CSR_STATUS = "csr_status";
    public static final String eventType_IRP_ModuleInit = "irp_moduleInit";
    public static final String eventType_IRP_TTS_Route = "irp_tts_route";
    public static final String eventType_EVENT_USER_UTTERANCE = "irp_user_utterance";
    public static final String eventType_IRP_SOUND_TRIGGER = "sound_trigger";
    public static final String type_EXEC = "exec";
    public static final String type_Config = "config";
    public static final String type_EVENT_TRIGGER = "event_trigger";
    public static final String type_CANCEL = "cancel";
    public static final String serviceName_DS = "module.perception.ds";
    public static final String eventType_VoiceTRigger = "keyword_trigger";

    // for config package
    private final Semaphore sem_modifyStat = new Semaphore(1, true);
    /**
     * Notified each time a setter flags the cached config as stale, while the caller holds this
     * object's monitor.
     */
    PackageListener mPackageListener = null;

    private String type = null;
    private String eventType = null;
    private String serviceName = null;
    private boolean single = false;
    /**
     * The default of 10 * 1000 = 10000 stays until set_timeOut runs or a decoded Long replaces it.
     * enCodePackage always writes this value.
     */
    private long timeOut = 10 * 1000;
    private String status = null;
    /**
     * Cached JSON form. It holds the constructor input until a setter flags a change, and after
     * that the result of enCodePackage.
     */
    private JSONObject config = null;
    private JSONObject value = null;
    private boolean modifyStat = false;

    private PackageCodec mPackageCodec= null;
    /**
     * Kept apart from the encoded config: set_eventAck neither flags a change nor appears in the
     * enCodePackage output.
     */
    private String eventAck = null;

    public void registerListener(PackageListener listener) {
        mPackageListener = listener;
    }

    public ConfigPackage() {
        mPackageCodec = new PackageCodec();
    }

    public ConfigPackage(JSONObject configJson) {
        this.config = configJson;
        mPackageCodec = new PackageCodec();
        // The given object becomes the cache unchanged, and the stale flag stays false, so
        // config() returns this same object until a setter runs.
        deCodePackage(configJson.toString());
    }

    public ConfigPackage(String configStr) {
        mPackageCodec = new PackageCodec();
        try {
            // If the text is not valid JSON, config stays null and config2string() will encode
            // from the fields. The raw text is still passed to deCodePackage.
            this.config = new JSONObject(configStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        deCodePackage(configStr);
    }

    /**
     * Sets or clears the stale flag under a fair one-permit semaphore. Only setting it calls the
     * listener.
     */
    void changeModifyStat(boolean modifyStat) {
        sem_modifyStat.acquireUninterruptibly();

        if (modifyStat) {
            this.modifyStat = true;
            if (mPackageListener != null) {
                mPackageListener.onDataChange();
            }
        }
        else this.modifyStat = false;

        sem_modifyStat.release();
    }

    public final synchronized String config2string() {
        // A null cache is rebuilt too, for example after the no-argument constructor, so this
        // always returns encoded text. config() has no null check and returns null in that case.
        if(modifyStat || this.config == null){
            config = enCodePackage();
            changeModifyStat(false);
            return config.toString();
        }
        else return this.config.toString();
    }

    public final synchronized JSONObject config() {
        // Rebuilds only when flagged, so after the no-argument constructor, with no setter called,
        // this returns null.
        if(modifyStat) {
            this.config = enCodePackage();
            changeModifyStat(false);
        }

        return this.config;
    }

    public final synchronized JSONObject value() {
        return this.value;
    }
    public final synchronized void set_eventAck(String eventAck) {
        this.eventAck = eventAck;
    }
    public final synchronized String eventAck() {
        return this.eventAck;
    }
    public final synchronized void set_value(JSONObject value) {
        this.value = value;
        changeModifyStat(true);
    }

    public final synchronized String type() {
        return this.type;
    }
    public final synchronized void set_type(String type) {
        this.type = type;
        changeModifyStat(true);
    }

    public final synchronized String eventType() {
        return this.eventType;
    }
    public final synchronized void set_eventType(String eventType) {
        this.eventType = eventType;
        changeModifyStat(true);
    }

    public final synchronized String serviceName() {
        return this.serviceName;
    }
    public final synchronized void set_serviceName(String serviceName) {
        this.serviceName = serviceName;
        changeModifyStat(true);
    }

    public final synchronized boolean single(){
        return this.single;
    }
    public final synchronized void set_single(boolean single){
        this.single = single;
        changeModifyStat(true);
    }

    public final synchronized long timeOut() {
        return this.timeOut;
    }
    public final synchronized void set_timeOut(long timeOut){
        this.timeOut = timeOut;
        changeModifyStat(true);
    }

    public final synchronized String status() {
        return this.status;
    }
    public final synchronized void set_status(String status) {
        this.status = status;
        changeModifyStat(true);
    }

    public final synchronized void set_status(boolean status) {
        // Stored as the string "true" or "false", which is the String form deCodePackage accepts
        // for status.
        if (status)
            this.status = "true";
        else
            this.status = "false";
        changeModifyStat(true);
    }

    public final synchronized JSONObject enCodePackage()
    {
        // Fields that are null are left out, but single and timeOut are always written. For
        // example, a new package with only set_type("exec") encodes to type "exec", single false
        // and timeOut 10000.
        JSONObject config = new JSONObject();
        try {
            if (this.type != null) {
                config.put("type", this.type);
            }
            if (this.eventType != null){
                config.put("eventType", this.eventType);
            }
            if (this.serviceName != null) {
                config.put("serviceName",this.serviceName);
            }
            config.put("single", this.single);
            config.put("timeOut", this.timeOut);
            if (this.status != null) {
                config.put("status", status );
            }
            if (this.value != null) {
                config.put("value", this.value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }
    public final synchronized void deCodePackage(String packageStr)
    {
        // Each key overwrites its field only when PackageCodec returns a value of the expected
        // type; otherwise the field keeps its current value. Only a Long result replaces timeOut.
        // The stale flag is not touched, so decoding does not rebuild the cached config.
        Object typeObj = mPackageCodec.deCodeKeyResult(packageStr, "type");
        if (typeObj != null && typeObj instanceof String) {
            this.type = (String) typeObj;
        }

        Object eventTypeObj = mPackageCodec.deCodeKeyResult(packageStr, "eventType");
        if (eventTypeObj != null && eventTypeObj instanceof String) {
            this.eventType = (String) eventTypeObj;
        }

        Object serviceNameObj = mPackageCodec.deCodeKeyResult(packageStr, "serviceName");
        if (serviceNameObj != null && serviceNameObj instanceof String) {
            this.serviceName = (String) serviceNameObj;
        }

        Object singleObj = mPackageCodec.deCodeKeyResult(packageStr, "single");
        if (singleObj != null && singleObj instanceof Boolean) {
            this.single = (Boolean) singleObj;
        }

        Object timeOutObj = mPackageCodec.deCodeKeyResult(packageStr, "timeOut");
        if (timeOutObj != null && timeOutObj instanceof Long) {
            this.timeOut = (Long) timeOutObj;
        }

        Object statusObj = mPackageCodec.deCodeKeyResult(packageStr, "status");
        if (statusObj != null && statusObj instanceof String) {
            this.status = (String) statusObj;
        }

        Object strValueObj = mPackageCodec.deCodeKeyResult(packageStr, "value");
        if (strValueObj != null && strValueObj instanceof JSONObject) {
            this.value = (JSONObject) strValueObj;
        }
    }
}
