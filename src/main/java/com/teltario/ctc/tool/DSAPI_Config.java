/*
 * Keeps a configuration made of three inner parts, CSR_Config, TTS_Config and SLU_Config, which
 * can be read from a JSON string and written back as one JSON object under csrConfig, ttsConfig
 * and sluConfig. Setters on each part store a value and raise a dirty flag. A part's toJson
 * rebuilds its cached JSONObject only while that flag is set, and the outer toJson rebuilds the
 * combined object when the outer, TTS or SLU flag is set. CSR_Config writes the outer flag instead
 * of owning one, while TTS_Config and SLU_Config raise the outer flag whenever they rebuild. Each
 * SLU request builder replaces the single StateIntentions object, so only the last request stored
 * before toJson is serialized.
 */
package com.teltario.ctc.tool;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outer container: it owns the three parts, the PackageCodec their JSON constructors share, and
 * the cached combined object. Its public methods lock on this object, while each part's methods
 * lock on the part itself.
 */
public class DSAPI_Config{
    //CSR
    public static final int CSR_TYPE_Google  = 4;
    /**
     * Codes stored in voiceEngineType. getVoiceEngineType maps names only to Google (4), Iflytek
     * (6) and Nuance (7), so Tencent (9) and VoiceTrigger (8) can be set only through the int
     * setter.
     */
    public static final int CSR_TYPE_Iflytek  = 6;
    public static final int CSR_TYPE_Nuance = 7;
    public static final int CSR_TYPE_Tencent = 9;
    public static final int CSR_TYPE_VoiceTrigger = 8;
    /**
     * Codes stored in languageType. getLanguageType maps "Aitalk" to LANGUAGE_TYPE_zh_CN (3) and
     * "Vocon" to 5, and maps an unknown name to 0, which matches none of these.
     */
    public static final int LANGUAGE_TYPE_Mandarin = 1;
    public static final int LANGUAGE_TYPE_English = 2;
    public static final int LANGUAGE_TYPE_zh_CN = 3;
    public static final int LANGUAGE_TYPE_Dictation = 4;
    public static final int LANGUAGE_TYPE_Vocon = 5;

    public static final String CsrBeginSound = "CsrBeginSound";
    public static final String CsrEndSound = "CsrEndSound";
    public static final String ResetListenTimeoutCounter = "ResetListenTimeoutCounter";

    /**
     * Values for the enable fields. Those int fields start at 0, which is neither Enable nor
     * Disable, until a setter or the JSON constructor assigns them.
     */
    public static final int Enable = 1;
    public static final int Disable = 2;

    /**
     * Combined object returned by toJson; it is replaced only when a rebuild runs.
     */
    JSONObject jsonObject = null;
    /**
     * Dirty flag for the combined object, and also the only flag CSR_Config has. It starts true,
     * so the first toJson always builds every part.
     */
    boolean changeState = true;
    /**
     * Reached by the inner parts' String constructors through the enclosing instance; it is
     * initialised before any constructor body runs.
     */
    PackageCodec mPackageCodec = new PackageCodec();


    /**
     * Every part starts with its field defaults and every flag starts true, so the first toJson
     * serializes everything.
     */
    public DSAPI_Config(){
        tts = new TTS_Config();
        csr = new CSR_Config();
        slu = new SLU_Config();
    }

    /**
     * Each part is parsed from its own sub-object: the value under csrConfig, ttsConfig or
     * sluConfig is turned back into a string and handed to that part's constructor. A missing key
     * or a non-object value gives that part its defaults. For example, input without sluConfig
     * yields an SLU_Config with enableSLU 0 and maxAckBackNum 101.
     */
    public DSAPI_Config(String json){
        Object obj = mPackageCodec.deCodeKeyResult(json, "csrConfig");
        if(obj != null && obj instanceof JSONObject )
            this.csr = new CSR_Config(((JSONObject)obj).toString());
        else
            this.csr = new CSR_Config();

        obj = mPackageCodec.deCodeKeyResult(json, "ttsConfig");
        if(obj != null && obj instanceof JSONObject )
            this.tts = new TTS_Config(((JSONObject)obj).toString());
        else
            this.tts = new TTS_Config();

        obj = mPackageCodec.deCodeKeyResult(json, "sluConfig");
        if(obj != null && obj instanceof JSONObject )
            this.slu = new SLU_Config(((JSONObject)obj).toString());
        else
            this.slu = new SLU_Config();

    }

    /**
     * Applies a fixed preset: SLU and cross-intention grammar Disable (2), an empty BNF id, engine
     * CSR_TYPE_Nuance (7) and language English (2). Each setter marks its part dirty, so the next
     * toJson picks the preset up. The result is always true.
     */
    public final synchronized boolean set_OnStageConfig(){
        slu.set_enableSLU(DSAPI_Config.Disable);
        csr.set_voconBnfId("");
        csr.set_enableVoconCrossIntentionGrammar(DSAPI_Config.Disable);
        csr.set_voiceEngineType(CSR_TYPE_Nuance);
        csr.set_languageType(LANGUAGE_TYPE_English);
        return true;
    }

    /**
     * Rebuilds only when something is dirty. CSR edits write this.changeState directly, so
     * checking the outer flag covers them.
     */
    public final synchronized JSONObject toJson(){
        if(tts.changeState || slu.changeState || this.changeState){
            JSONObject json = new JSONObject();
            try {
                // csr goes first, while the outer flag still reflects only CSR edits; tts.toJson
                // and slu.toJson set that flag to true when they rebuild. If the flag is false
                // here, csr.toJson returns its last cached object.
                json.put("csrConfig", csr.toJson());
                json.put("ttsConfig", tts.toJson());
                json.put("sluConfig", slu.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObject = json;
            // Cleared after the parts may have raised it during their rebuilds, so later calls
            // return the cached object until a setter marks something dirty again.
            changeState = false;
        }

        // Callers receive the same instance on every call until the next rebuild.
        return jsonObject;
    }

    /**
     * Both constructors assign all three parts, and their bodies run after these null
     * initialisers, so the parts are non-null once construction finishes.
     */
    public TTS_Config tts = null;
    public CSR_Config csr = null;
    public SLU_Config slu = null;



    /**
     * Holds a tts string and a ConfigParameter object with a dirty flag of its own; setters raise
     * that flag and toJson clears it.
     */
    public class TTS_Config{
        private JSONObject jsonObject = null;
        private String tts = "";
        private boolean changeState = true;
        public final synchronized void set_tts(String tts){
            this.tts = tts;
            changeState = true;
        }
        public final synchronized String tts(){
            return this.tts;
        }
        JSONObject ConfigParameter = new JSONObject();
        /**
         * Replaces the whole parameter object with the reference passed in; nothing is merged with
         * the previous parameters.
         */
        public final synchronized void set_ConfigParameter(JSONObject parameter){
            this.ConfigParameter = parameter;
            changeState = true;
        }
        public final synchronized JSONObject ConfigParameter(){
            return this.ConfigParameter;
        }
        /**
         * Rebuilds from tts and ConfigParameter only while dirty. Raising the outer flag means a
         * direct call to tts.toJson still leaves a combined rebuild pending, even though this
         * part's own flag is now false.
         */
        public final synchronized JSONObject toJson(){
            if(changeState){
                JSONObject json = new JSONObject();
                try {
                    json.put("tts", tts);
                    json.put("ConfigParameter", ConfigParameter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonObject = json;
                DSAPI_Config.this.changeState = true;
                changeState = false;
            }
            return jsonObject;
        }

        TTS_Config(){}

        /**
         * Keeps the empty-string tts and the empty ConfigParameter for any key that is missing or
         * holds another type.
         */
        TTS_Config(String json){
            Object obj = mPackageCodec.deCodeKeyResult(json, "tts");
            if(obj != null && obj instanceof String )
                this.tts = (String)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "ConfigParameter");
            if(obj != null && obj instanceof JSONObject )
                this.ConfigParameter = (JSONObject)obj;
        }
    }


    /**
     * CSR_Config declares no changeState of its own, so every changeState in this class is the
     * enclosing DSAPI_Config's flag. CSR setters mark the whole config dirty, and only the outer
     * toJson clears that flag.
     */
    public class CSR_Config{
        /**
         * Both start at 0 and change only through set_enableCSR, set_alwaysListenState or the JSON
         * constructor.
         */
        int alwaysListenState = 0;
        int enableCSR = 0;
        /**
         * Cached result of toJson; it is rebuilt only while the outer flag is true.
         */
        JSONObject jsonObject = null;
        private int timeout = 10000;//millisecond
        /**
         * Clamps the value into 2000–20000 ms before storing it. For example, 500 becomes 2000,
         * 30000 becomes 20000 and 5000 stays 5000.
         */
        public final synchronized void set_timeout(int ms){
            if(ms > 20000) ms = 20000;
            else if(ms < 2000) ms = 2000;
            this.timeout = ms;
            changeState = true;
        }
        public final synchronized int timeout(){
            return this.timeout;
        }


        private boolean showCsrWindows;

        public final synchronized void set_showCsrWindows(boolean show){
            this.showCsrWindows = show;
            changeState = true;
        }
        public final synchronized boolean showCsrWindows(){
            return this.showCsrWindows;
        }

        /**
         * Being a Boolean, it can hold null. org.json's put removes a key whose value is null, so
         * toJson then leaves triggerBigEar out.
         */
        Boolean triggerBigEar = false;

        public final synchronized void set_triggerBigEar(Boolean trigger){
            this.triggerBigEar = trigger;
            changeState = true;
        }
        public final synchronized Boolean triggerBigEar(){
            return this.triggerBigEar;
        }

        /**
         * 0 until set, which matches no CSR_TYPE constant.
         */
        private int voiceEngineType = 0;
        public final synchronized void set_voiceEngineType(int type){
            this.voiceEngineType = type;
            changeState = true;
        }
        public final synchronized int voiceEngineType(){
            return this.voiceEngineType;
        }


        private int languageType = 0;
        public final synchronized void set_languageType(int type){
            this.languageType = type;
            changeState = true;
        }
        public final synchronized int languageType(){
            return this.languageType;
        }


        /**
         * Meant to hold Enable (1) or Disable (2); it is 0 until set.
         */
        private int enableVoconCrossIntentionGrammar = 0;
        public final synchronized void set_enableVoconCrossIntentionGrammar(int enable){
            this.enableVoconCrossIntentionGrammar = enable;
            changeState = true;
        }
        public final synchronized int enableVoconCrossIntentionGrammar(){
            return this.enableVoconCrossIntentionGrammar;
        }


        /**
         * The defaults 400 and 4500 for these two fields are sent unless a setter or the JSON
         * input replaces them.
         */
        private int vocon_TSILENCE = 400;
        public final synchronized void set_vocon_TSILENCE(int tsilence){
            this.vocon_TSILENCE = tsilence;
            changeState = true;
        }
        public final synchronized int vocon_TSILENCE(){
            return this.vocon_TSILENCE;
        }


        private int vocon_THRESHOLD = 4500;
        public final synchronized void set_vocon_THRESHOLD(int threshold){
            this.vocon_THRESHOLD = threshold;
            changeState = true;
        }
        public final synchronized int vocon_THRESHOLD(){
            return this.vocon_THRESHOLD;
        }

        /**
         * Null by default, and toJson omits the vocon_SpeechFilePath key for as long as it stays
         * null.
         */
        private String vocon_SpeechFilePath = null;
        public final synchronized void set_vocon_SpeechFilePath(String filePath){
            this.vocon_SpeechFilePath = filePath;
            changeState = true;
        }
        public final synchronized String vocon_SpeechFilePath(){
            return this.vocon_SpeechFilePath;
        }

        private String voconBnfId = "";
        private JSONArray output_context = new JSONArray();
        /**
         * Mandarin, English, Aitalk and Vocon must match exactly, but any string containing
         * Dictation maps to 4. So "English" gives 2 while "EnglishDictation" gives 4. Any other
         * string gives 0, and a null name throws NullPointerException from equals.
         */
        private int getLanguageType(String typeStr){
            int type = 0;
            if(typeStr.equals("Mandarin"))
                type = LANGUAGE_TYPE_Mandarin;
            else if(typeStr.equals("English"))
                type = LANGUAGE_TYPE_English;
            else if(typeStr.contains("Dictation"))
                type = LANGUAGE_TYPE_Dictation;
            else if(typeStr.equals("Aitalk"))
                type = LANGUAGE_TYPE_zh_CN;
            else if(typeStr.equals("Vocon"))
                type = LANGUAGE_TYPE_Vocon;
            return type;
        }

        public final synchronized void set_output_context(JSONArray output_context){
            this.output_context = output_context;
            changeState = true;
        }

        public final synchronized JSONArray output_context(){
            return this.output_context;
        }

        public final synchronized void set_voconBnfId(String id){
            this.voconBnfId = id;
            changeState = true;
        }

        /**
         * Name form of the setter. An unrecognized name stores 0 and still marks the config dirty.
         */
        public final synchronized void set_languageType(String languageTypeDesc){
            set_languageType( getLanguageType(languageTypeDesc) );
        }
        public final synchronized String voconBnfId(){
            return this.voconBnfId;
        }

        /**
         * Maps only the exact strings CSR_TYPE_Google, CSR_TYPE_Iflytek and CSR_TYPE_Nuance. Any
         * other string, including "CSR_TYPE_Tencent", gives 0.
         */
        private int getVoiceEngineType(String typeStr){
            int type = 0;
            if(typeStr.equals("CSR_TYPE_Google"))
                type = CSR_TYPE_Google;
            else if(typeStr.equals("CSR_TYPE_Iflytek"))
                type = CSR_TYPE_Iflytek;
            else if(typeStr.equals("CSR_TYPE_Nuance"))
                type = CSR_TYPE_Nuance;
            return type;
        }

        public final synchronized void set_voiceEngineType(String voiceEngineTypeDesc){
            set_voiceEngineType( getVoiceEngineType(voiceEngineTypeDesc) );
        }


        /**
         * Starts as an empty array. toJson skips the key only if null was stored through the
         * JSONArray setter.
         */
        JSONArray DynamicSentence = new JSONArray();

        /**
         * Null or empty input returns early and leaves both the list and the dirty flag untouched.
         * Otherwise each word is trimmed and blank ones are dropped, so {" a ", "  ", "b"} becomes
         * ["a","b"]. An array of only blanks replaces the list with an empty array, and a null
         * element throws from trim.
         */
        public final synchronized void set_DynamicSentence(String[] words){
            if(words == null || words.length <=0)
                return;
            JSONArray json = new JSONArray();
            for(int i = 0; i < words.length; i++){
                if(words[i].trim().length() > 0)
                    json.put(words[i].trim());
            }
            set_DynamicSentence(json);
        }

        public final synchronized void set_DynamicSentence(JSONArray dynamic_Sentence){
            this.DynamicSentence = dynamic_Sentence;
            changeState = true;
        }
        public final synchronized JSONArray DynamicSentence(){
            return this.DynamicSentence;
        }


        public final synchronized void set_enableCSR(int enablecsr){
            this.enableCSR = enablecsr;
            changeState = true;
        }
        public final synchronized void set_alwaysListenState(int alwaysListenState){
            this.alwaysListenState = alwaysListenState;
            changeState = true;
        }

        public final synchronized int enableCSR(){
            return this.enableCSR;
        }
        public final synchronized int alwaysListenState(){
            return this.alwaysListenState;
        }

        CSR_Config(){}
        /**
         * Copies a key only when deCodeKeyResult returns the expected type (String, Integer,
         * Boolean or JSONArray); any other value keeps the field's default.
         */
        CSR_Config(String json){
            Object obj = mPackageCodec.deCodeKeyResult(json, "vocon_SpeechFilePath");
            if(obj != null && obj instanceof String )
                this.vocon_SpeechFilePath = (String)obj;
            obj = mPackageCodec.deCodeKeyResult(json, "enableVoconCrossIntentionGrammar");
            if(obj != null && obj instanceof Integer )
                this.enableVoconCrossIntentionGrammar = (Integer)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "enableCSR");
            if(obj != null && obj instanceof Integer )
                this.enableCSR = (Integer)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "alwaysListenState");
            if(obj != null && obj instanceof Integer )
                this.alwaysListenState = (Integer)obj;

            // Assigned as read, without the 2000–20000 clamp that set_timeout applies.
            obj = mPackageCodec.deCodeKeyResult(json, "timeout");
            if(obj != null && obj instanceof Integer )
                this.timeout = (Integer)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "showCsrWindows");
            if(obj != null && obj instanceof Boolean )
                this.showCsrWindows = (Boolean)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "triggerBigEar");
            if(obj != null && obj instanceof Boolean )
                this.triggerBigEar = (Boolean)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "voiceEngineType");
            if(obj != null && obj instanceof Integer )
                this.voiceEngineType = (Integer)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "languageType");
            if(obj != null && obj instanceof Integer )
                this.languageType = (Integer)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "voconBnfId");
            if(obj != null && obj instanceof String)
                this.voconBnfId = (String)obj;
            obj = mPackageCodec.deCodeKeyResult(json, "output_context");
            if(obj != null && obj instanceof JSONArray)
                this.output_context = (JSONArray)obj;
            obj = mPackageCodec.deCodeKeyResult(json, "DynamicSentence");
            if(obj != null && obj instanceof JSONArray)
                this.DynamicSentence = (JSONArray)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "vocon_TSILENCE");
            if(obj != null && obj instanceof Integer)
                this.vocon_TSILENCE = (Integer)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "vocon_THRESHOLD");
            if(obj != null && obj instanceof Integer)
                this.vocon_THRESHOLD = (Integer)obj;

        }
        public final synchronized JSONObject toJson(){
            // This reads the outer DSAPI_Config flag and leaves its reset to the outer toJson, so
            // calling csr.toJson() on its own keeps the outer rebuild pending.
            if(changeState){
                JSONObject json = new JSONObject();
                try {
                    // vocon_SpeechFilePath and DynamicSentence are the only keys checked for null
                    // before being written.
                    if(vocon_SpeechFilePath != null)
                        json.put("vocon_SpeechFilePath", vocon_SpeechFilePath);
                    json.put("timeout", timeout);
                    json.put("showCsrWindows", showCsrWindows);
                    json.put("triggerBigEar", triggerBigEar);
                    json.put("voiceEngineType", voiceEngineType);
                    json.put("languageType", languageType);
                    json.put("voconBnfId", voconBnfId);
                    json.put("output_context", output_context);
                    json.put("enableVoconCrossIntentionGrammar", enableVoconCrossIntentionGrammar);
                    json.put("enableCSR", enableCSR);
                    json.put("alwaysListenState", alwaysListenState);

                    json.put("vocon_TSILENCE", vocon_TSILENCE);
                    json.put("vocon_THRESHOLD", vocon_THRESHOLD);
                    if(DynamicSentence!=null)
                        json.put("DynamicSentence", DynamicSentence);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike TTS_Config and SLU_Config, this rebuild neither clears nor raises any
                // flag.
                jsonObject = json;
            }
            return jsonObject;
        }
    }


    /**
     * Holds SLU settings plus StateIntentions, one request object that almost every method here
     * overwrites. The part keeps its own dirty flag, which the outer toJson checks.
     */
    public class SLU_Config {
        /**
         * cmd values that the three DynamicEditInstanceOfEntityByUser wrappers pass through to the
         * shared builder.
         */
        private static final String action_updateNewInstance = "updateNewInstance";

        private static final String action_addNewInstance = "addNewInstance";

        private static final String action_deleteInstance = "deleteInstance";
        int enableSLU = 0;
        JSONObject jsonObject = null;
        /**
         * Default 101, sent unless a setter or the JSON input changes it.
         */
        private int maxAckBackNum = 101;

        JSONArray querySentance = new JSONArray();
        private JSONObject StateIntentions = new JSONObject();
        private JSONArray DesignatedApplications = new JSONArray();
        public final synchronized int maxAckBackNum() {
            return this.maxAckBackNum;
        }

        /**
         * Raised by every setter and request builder and cleared only by toJson.
         */
        boolean changeState = true;
        public final synchronized void set_enableSLU(int enableslu){
            this.enableSLU = enableslu;
            changeState = true;
        }
        public final synchronized int enableSLU(){
            return this.enableSLU;
        }
        public final synchronized void set_maxAckBackNum(int maxAckBackNum){
            this.maxAckBackNum = maxAckBackNum;
            changeState = true;
        }

        public final synchronized void set_querySentance(JSONArray querySentance){
            this.querySentance = querySentance;
            changeState = true;
        }
        public final synchronized JSONArray querySentance() {
            return this.querySentance;
        }
        public final synchronized void set_DesignatedApplications(JSONArray designatedApplications) {
            DesignatedApplications = designatedApplications;
            this.changeState = true;
        }
        public final synchronized JSONArray DesignatedApplications() {
            return this.DesignatedApplications;
        }
        public final synchronized void set_StateIntentions(JSONObject StateJump2Intention){
            StateIntentions = StateJump2Intention;
            changeState = true;
        }
        public final synchronized JSONObject StateIntentions(){
            return StateIntentions;
        }

        /**
         * Builds {"localDS_appUpdate": {...}} with updateMode, packageName, apkVer, the subdomain
         * ids, one id/ver pair per map entry, and an index taken from the current time in
         * milliseconds. A null updateMode returns false and changes nothing, and a null map throws
         * NullPointerException. For example, {"a":"2"} gives subDomainID ["a"] and subDomainVer
         * [{"id":"a","ver":"2"}].
         */
        public final synchronized boolean set_UpdateAppList(String updateMode, String packageName, String apkVersion, HashMap<String, String> subDomainID_Version){
            JSONObject stateIntentions = new JSONObject();
            JSONObject localDS_appUpdate = new JSONObject();
            JSONArray subDomainIDArray = new JSONArray();
            JSONArray subDomainVerArray = new JSONArray();
            try {
                if( updateMode != null){
                    // Both arrays are filled in the same loop, so they list keys in the same
                    // order, which is whatever order the HashMap iterates in.
                    Set<String> keys = subDomainID_Version.keySet();
                    for(String key : keys){
                        JSONObject ver = new JSONObject();
                        subDomainIDArray.put(key);
                        ver.put("id", key);
                        ver.put("ver", subDomainID_Version.get(key));
                        subDomainVerArray.put(ver);
                    }
                    localDS_appUpdate.put("updateMode", updateMode);
                    localDS_appUpdate.put("packageName", packageName);
                    localDS_appUpdate.put("apkVer", apkVersion);
                    localDS_appUpdate.put("subDomainID", subDomainIDArray);
                    localDS_appUpdate.put("subDomainVer", subDomainVerArray);
                    // Calls made in different milliseconds get different index strings, even with
                    // identical arguments.
                    localDS_appUpdate.put("index", String.valueOf(System.currentTimeMillis()));

                    stateIntentions.put("localDS_appUpdate", localDS_appUpdate);
                    StateIntentions = stateIntentions;
                    changeState = true;
                }else{
                    return false;
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            return true;
        }
        /**
         * Needs a non-empty appId and context; otherwise it returns false and leaves
         * StateIntentions and the flag unchanged. On success StateIntentions becomes just {AppId,
         * Context}, dropping any earlier request.
         */
        public final synchronized boolean set_StateListenContext(String appId, String context){
            JSONObject jsonObj = new JSONObject();
            if(appId != null && appId.length() > 0 && context!=null && context.length() > 0){
                try {
                    jsonObj.put("AppId", appId);
                    jsonObj.put("Context", context);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return false;
                }
            }else{
                return false;
            }
            StateIntentions = jsonObj;
            changeState = true;
            return true;
        }
        /**
         * Same checks as set_StateListenContext, but the context is stored under BackgroundContext
         * instead of Context.
         */
        public final synchronized boolean set_BackgroundContext(String appId, String context){
            JSONObject jsonObj = new JSONObject();
            if(appId != null && appId.length() > 0 && context!=null && context.length() > 0){
                try {
                    jsonObj.put("AppId", appId);
                    jsonObj.put("BackgroundContext", context);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return false;
                }
            }else{
                return false;
            }
            StateIntentions = jsonObj;
            changeState = true;
            return true;
        }
        /**
         * Only appId is checked, and BackgroundContext is sent as an empty string.
         */
        public final synchronized boolean clear_BackgroundContext( String appId){
            JSONObject jsonObj = new JSONObject();
            if(appId != null && appId.length() > 0){
                try {
                    jsonObj.put("AppId", appId);
                    jsonObj.put("BackgroundContext", "");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return false;
                }
            }else{
                return false;
            }
            StateIntentions = jsonObj;
            changeState = true;
            return true;
        }
        /**
         * Needs a non-empty appId and intention, and adds SupportCrossIntent to the
         * AppId/Intention pair.
         */
        public final synchronized boolean set_StateJump2Intention(String appId, String intention, boolean supportCrossIntent){
            if(appId != null && appId.length() > 0 && intention!=null && intention.length() > 0){
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("AppId", appId);
                    jsonObj.put("Intention", intention);
                    jsonObj.put("SupportCrossIntent", supportCrossIntent);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return false;
                }
                StateIntentions = jsonObj;
                changeState = true;
            }else{
                return false;
            }
            return true;
        }
        /**
         * Same checks as the other forms, but SupportCrossIntent is left out of the object
         * entirely.
         */
        public final synchronized boolean set_StateJump2Intention(String appId, String intention){
            if(appId != null && appId.length() > 0 && intention!=null && intention.length() > 0){
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("AppId", appId);
                    jsonObj.put("Intention", intention);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return false;
                }
                StateIntentions = jsonObj;
                changeState = true;
            }
            else{
                return false;
            }
            return true;
        }

        /**
         * jsonParameters is stored as its string form under IntentParameters, so the receiver gets
         * text, not a nested object. A null jsonParameters throws NullPointerException, which the
         * JSONException handler does not catch.
         */
        public final synchronized boolean set_StateJump2Intention(String appId, String intention, JSONObject jsonParameters, boolean supportCrossIntent){
            if(appId != null && appId.length() > 0 && intention!=null && intention.length() > 0){
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("AppId", appId);
                    jsonObj.put("Intention", intention);
                    jsonObj.put("SupportCrossIntent", supportCrossIntent);
                    jsonObj.put("IntentParameters", jsonParameters.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return false;
                }
                StateIntentions = jsonObj;
                changeState = true;
            }
            else{
                return false;
            }
            return true;
        }

        /**
         * Needs at least two keywords (length > 1); a one-element array returns false and keeps
         * the previous StateIntentions. The array is sent as its string form under Keywords.
         */
        public final synchronized boolean set_UtteranceSelectList(JSONArray keywords){
            if(keywords!=null && keywords.length() > 1){
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("Keywords", keywords.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return false;
                }
                StateIntentions = jsonObj;
                changeState = true;
            }
            else{
                return false;
            }
            return true;
        }

        /**
         * The editor_request builders share one shape, {"editor_request": {"cmd": ..., ...}},
         * which replaces StateIntentions; they return true unless a JSONException occurs.
         */
        public final synchronized boolean set_close_current_app(){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "close_current_app");
                request.put("editor_request", editor_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }
        /**
         * appId is not checked, and org.json's put leaves the AppId key out when appId is null.
         */
        public final synchronized boolean set_close_app(String appId){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "close_app");
                editor_request.put("AppId", appId);
                request.put("editor_request", editor_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }
        public final synchronized boolean set_RestContextCmd(){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "reset_user_context");
                request.put("editor_request", editor_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            StateIntentions = request;
            changeState = true;
            return true;
        }

        public final synchronized boolean set_focus_app(String appId){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "set_focus_app");
                editor_request.put("AppId", appId);
                request.put("editor_request", editor_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * Produces the same cmd and fields as
         * set_DynamicEditInstanceOfEntityByUser_addNewInstance, but returns the boolean result to
         * the caller.
         */
        public final synchronized boolean add_dynamicSlot(String appId, String slot, JSONArray dymanicSlotArray){
            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", "addNewInstance");
                webservice_request.put("appId", appId);
                webservice_request.put("semantic", slot);
                webservice_request.put("instances", dymanicSlotArray);
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }

        public final synchronized boolean UpdateLocalDS(String appId){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "UpdateLocalDS");
                editor_request.put("AppId", appId);
                request.put("editor_request", editor_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * The webservice_request builders wrap their fields as {"webservice_request": {"cmd": ...,
         * ...}}; here the value goes under the key Object.
         */
        private final synchronized boolean set_UserProfile(String field, Object value){
            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", "UserProfileModify");
                webservice_request.put("Field", field);
                webservice_request.put("Object", value);
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * LanguageType goes at the top level next to editor_request, not inside it; get_CommonTTS
         * and get_TTS do the same.
         */
        public final synchronized boolean sendUtteranceCollisionCheck( String utterance, String languageType){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "checkColission");
                editor_request.put("utterance", utterance);
                request.put("editor_request", editor_request);
                request.put("LanguageType", languageType);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * Uses lower-case appId as the key, unlike the AppId key in most editor_request builders.
         */
        public final synchronized boolean get_Synonym( String appId, String entityName){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "getSynonym");
                editor_request.put("appId", appId);
                editor_request.put("instanceName", entityName);
                request.put("editor_request", editor_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * The appId argument is sent under name, and no AppId key is written.
         */
        public final synchronized boolean get_CommonTTS( String appId, String languageType){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "get_common_tts");
                editor_request.put("name", appId);
                request.put("editor_request", editor_request);
                request.put("LanguageType", languageType);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * Sends both name and AppId inside editor_request, plus LanguageType at the top level.
         */
        private final synchronized boolean get_TTS( String appId, String name, String languageType){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "get_tts");
                editor_request.put("name", name);
                editor_request.put("AppId", appId);
                request.put("editor_request", editor_request);
                request.put("LanguageType", languageType);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * beliefs is nested as an object under belief, not converted to a string.
         */
        private final synchronized boolean generateDSTriggerEvent(String appId, String triggerEventName, JSONObject beliefs){
            JSONObject editor_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                editor_request.put("cmd", "triggerEvent");
                editor_request.put("AppId", appId);
                editor_request.put("eventName", triggerEventName);
                editor_request.put("belief", beliefs);
                request.put("editor_request", editor_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            StateIntentions = request;
            changeState = true;
            return true;
        }

        private final synchronized boolean get_UserProfile(String field){
            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", "UserProfileRead");
                webservice_request.put("Field", field);
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * The three wrappers discard the boolean from set_DynamicEditInstanceOfEntityByUser, so
         * callers cannot tell whether the request was stored.
         */
        public final synchronized void set_DynamicEditInstanceOfEntityByUser_addNewInstance(String appId, String semantic,  JSONArray userPersonalRecord){
            set_DynamicEditInstanceOfEntityByUser(appId, action_addNewInstance, semantic, userPersonalRecord);
        }
        public final synchronized void set_DynamicEditInstanceOfEntityByUser_updateNewInstance(String appId, String semantic, JSONArray userPersonalRecord){
            set_DynamicEditInstanceOfEntityByUser(appId, action_updateNewInstance, semantic, userPersonalRecord);
        }
        public final synchronized void set_DynamicEditInstanceOfEntityByUser_deleteInstance(String appId, String semantic, JSONArray userPersonalRecord){
            set_DynamicEditInstanceOfEntityByUser(appId, action_deleteInstance, semantic, userPersonalRecord);
        }
        /**
         * cmd is whichever action the caller passes, for example "deleteInstance" from the delete
         * wrapper.
         */
        private final synchronized boolean set_DynamicEditInstanceOfEntityByUser( String appId, String action, String semantic, JSONArray userPersonalRecord){
            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", action);
                webservice_request.put("appId", appId);
                webservice_request.put("semantic", semantic);
                webservice_request.put("instances", userPersonalRecord);
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * option is passed through from the caller, while the update and delete builders below
         * always send 1.
         */
        public final synchronized boolean createUserSemanticInstances(String appId, String conceptName, JSONArray userPersonalRecord, int option){
            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", "createUserSemanticInstances");
                webservice_request.put("appId", appId);
                webservice_request.put("conceptName", conceptName);
                webservice_request.put("inputString", userPersonalRecord);
                webservice_request.put("option", option);
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }

        public final synchronized boolean updateUserSemanticInstance(String appId, String conceptName, JSONArray userPersonalRecord){
            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", "updateUserSemanticInstance");
                webservice_request.put("appId", appId);
                webservice_request.put("conceptName", conceptName);
                webservice_request.put("inputString", userPersonalRecord);
                webservice_request.put("option", 1);
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }

        public final synchronized boolean deleteUserSemanticInstance(String appId, String conceptName, JSONArray userPersonalRecord){
            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", "deleteUserSemanticInstance");
                webservice_request.put("appId", appId);
                webservice_request.put("conceptName", conceptName);
                webservice_request.put("inputString", userPersonalRecord);
                webservice_request.put("option", 1);
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * Sends only the cmd, with no other fields.
         */
        public final synchronized boolean getUserDialogScripts(){

            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", "getUserDialogScripts");
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
            StateIntentions = request;
            changeState = true;
            return true;
        }

        public final synchronized boolean setUserDialogScripts(JSONArray userJsonArray){

            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", "setUserDialogScripts");
                webservice_request.put("userDialogJsonArray", userJsonArray);
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }

        /**
         * Puts index, both lists and prioritized into one setUserDialogByIndex request.
         */
        public final synchronized boolean setUserDialogByIndex(int index, JSONArray utteranceList, JSONArray responseList, boolean prioritized){

            JSONObject webservice_request = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                webservice_request.put("cmd", "setUserDialogByIndex");
                webservice_request.put("index", index);
                webservice_request.put( "utteranceList", utteranceList);
                webservice_request.put( "responseList", responseList);
                webservice_request.put( "prioritized", prioritized);
                request.put("webservice_request", webservice_request);
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }

            StateIntentions = request;
            changeState = true;
            return true;
        }
        SLU_Config(){}
        /**
         * Reads five keys and keeps the default for any key that is missing or has another type.
         * The flag stays true, so the first toJson serializes the parsed values.
         */
        SLU_Config(String json){
            Object obj = mPackageCodec.deCodeKeyResult(json, "enableSLU");
            if(obj != null && obj instanceof Integer )
                this.enableSLU = (Integer)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "maxAckBackNum");
            if(obj != null && obj instanceof Integer )
                this.maxAckBackNum = (Integer)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "StateIntentions");
            if(obj != null && obj instanceof JSONObject )
                this.StateIntentions = (JSONObject)obj;

            obj = mPackageCodec.deCodeKeyResult(json, "DesignatedApplications");
            if(obj != null && obj instanceof JSONArray )
                this.DesignatedApplications = (JSONArray)obj;


            obj = mPackageCodec.deCodeKeyResult(json, "querySentance");
            if(obj != null && obj instanceof JSONArray )
                this.querySentance = (JSONArray)obj;


        }
        /**
         * Writes five keys. It raises the outer flag so that a direct slu.toJson call still leaves
         * a combined rebuild pending, and clears its own flag so repeated calls return the cached
         * object.
         */
        public final synchronized JSONObject toJson(){
            if(changeState){
                JSONObject json = new JSONObject();
                try {
                    json.put("maxAckBackNum", maxAckBackNum);
                    json.put("StateIntentions", StateIntentions);
                    json.put("DesignatedApplications", DesignatedApplications);
                    json.put("querySentance", querySentance);
                    json.put("enableSLU", enableSLU);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonObject = json;
                DSAPI_Config.this.changeState = true;
                changeState = false;
            }
            return this.jsonObject;
        }
    }
}
