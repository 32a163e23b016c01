/*
 * Holds one result package as four sections: system info, voice-activity status, user utterance
 * and SLU query. The parsing constructors fill each section from the values mPackageCodec returns
 * for fixed keys, and the no-argument constructors leave them empty. Each section caches the
 * JSONObject its toJson() builds and rebuilds it only while its changeState flag is set; each
 * setter sets that flag, with set_app_semantic doing so only for a non-null argument. A section
 * that rebuilds also sets the outer changeState, and the outer toJson() then rebuilds, nesting
 * each section's JSON under its key. The sections are inner classes that read the outer
 * mPackageCodec and write the outer flag, so they are created through a DSAPI_Result instance.
 */
package com.teltario.ctc.tool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSAPI_Result
{
	/**
	 * Cache of the combined JSON; toJson() returns this same instance until the outer flag or a
	 * section flag marks it stale.
	 */
	JSONObject jsonObject = null;
	/**
	 * Starts true so the first outer toJson() always builds, even if every section is clean.
	 */
	boolean changeState = true;
	/**
	 * Field initializers run before any constructor body, so the codec already exists when the
	 * constructors below and the inner-class constructors call it.
	 */
	PackageCodec mPackageCodec = new PackageCodec();
	
    /**
     * Leaves system_info dirty but marks the three event sections clean with no cache, so their
     * toJson() returns null. With version_info null, a first toJson() yields {"system_info":{}},
     * because org.json drops a key put with a null value.
     */
    public DSAPI_Result()
    {
    	system_info = new SYSTEM_INFO();
        event_vad_status = new EVENT_VAD_STATUS();
        event_vad_status.changeState = false;
        event_user_utterance = new EVENT_USER_UTTERANCE();
        event_user_utterance.changeState = false;
        event_slu_query = new EVENT_SLU_QUERY();
        event_slu_query.changeState = false;
    }
    /**
     * Only a JSONObject found under each key is used; its text is handed to that section's parsing
     * constructor. Any other value, or none, gives an empty section. system_info stays dirty in
     * both branches, while an absent event section is marked clean so it is left out of the
     * output.
     */
    public DSAPI_Result(String packageStr)
    {
        Object a_system_info    = mPackageCodec.deCodeKeyResult(packageStr,"system_info");
        if(a_system_info!=null && a_system_info instanceof JSONObject)
            system_info = new SYSTEM_INFO(((JSONObject)a_system_info).toString());
        else
            system_info = new SYSTEM_INFO();

        Object ja_vad_status    = mPackageCodec.deCodeKeyResult(packageStr,"event_vad_status");
        if(ja_vad_status!=null && ja_vad_status instanceof JSONObject)
             event_vad_status = new EVENT_VAD_STATUS(((JSONObject)ja_vad_status).toString());
        else
        {
            // A clean flag together with a null cache makes this section's toJson() return null,
            // which also makes status_event_vad_status() report false.
            event_vad_status = new EVENT_VAD_STATUS();
            event_vad_status.changeState = false;
        }

        Object ja_user_utterance    = mPackageCodec.deCodeKeyResult(packageStr,"event_user_utterance");
        if(ja_user_utterance!=null && ja_user_utterance instanceof JSONObject)
             event_user_utterance = new EVENT_USER_UTTERANCE(((JSONObject)ja_user_utterance).toString());
        else
        {
            event_user_utterance = new EVENT_USER_UTTERANCE();
            event_user_utterance.changeState = false;
        }

        Object ja_slu_query         = mPackageCodec.deCodeKeyResult(packageStr,"event_slu_query");
        if(ja_slu_query!=null && ja_slu_query instanceof JSONObject)
             event_slu_query = new EVENT_SLU_QUERY(((JSONObject)ja_slu_query).toString());
        else
        {
            event_slu_query = new EVENT_SLU_QUERY();
            event_slu_query.changeState = false;
        }
    }
    /**************system:version_info**************/
    public class SYSTEM_INFO
    {
        JSONObject jsonObject = null;
        String version_info = null;
        /**
         * True from construction, so the first toJson() builds even when no setter has been
         * called.
         */
        boolean changeState = true;
        public SYSTEM_INFO()
        {
        }
        /**
         * Only a String value is kept; a value of any other type, or none, leaves version_info
         * null.
         */
        public SYSTEM_INFO(String packageStr)
        {
            Object a_version_info = mPackageCodec.deCodeKeyResult(packageStr,"version_info");
            if(a_version_info!=null && a_version_info instanceof String)
                version_info = (String)a_version_info;
        }
        public final synchronized String version_info()
        {
            return version_info;
        }
        public final synchronized void set_version_info(String a_version_info)
        {
            version_info = a_version_info;
            changeState = true;
        }
        /**
         * Builds {"version_info": ...} once per change and then returns the cached object. A null
         * version_info gives {}, because org.json drops null values.
         */
        public final synchronized JSONObject toJson()
        {
            if(changeState)
            {
            	JSONObject returnJsonObject=new JSONObject();
            	try 
            	{
            		returnJsonObject.put("version_info",version_info);
				} 
            	catch (JSONException e) 
            	{e.printStackTrace();}
            	jsonObject=returnJsonObject;
                // Marks the enclosing result stale so its next toJson() re-nests this rebuilt
                // object instead of returning its older cache.
                DSAPI_Result.this.changeState = true;
                changeState = false;
            }

            // Since this section starts dirty, this is never null after the first call.
            return jsonObject;
        }
    }
    /**************event:vad_status**************/
    public class EVENT_VAD_STATUS
    {
        JSONObject jsonObject = null;
        String vad_status = null;
        /**
         * -1000 stands for "no sound level": toJson() omits the key while the field holds it,
         * including when a caller sets -1000 explicitly.
         */
        int sound_level =-1000;
        /**
         * Here 1000 is the "absent" sentinel for doa, unlike the -1000 used by the utterance and
         * SLU sections.
         */
        int doa = 1000;
        /**
         * Zero counts as absent, so a real measurement of 0 is never written out.
         */
        int time_onHeyZenbo2onBeginningOfSpeech = 0;
        JSONObject value = null;
        boolean changeState = true;
        public EVENT_VAD_STATUS()
        {
            
        }
        /**
         * Each key is read on its own, and a missing or mistyped key keeps the field default. The
         * numeric fields accept only Integer, so a Long or Double value leaves the sentinel in
         * place.
         */
        public EVENT_VAD_STATUS(String packageStr)
        {
            Object a_vad_status = mPackageCodec.deCodeKeyResult(packageStr,"vad_status");
            if(a_vad_status!=null && a_vad_status instanceof String)
                vad_status = (String)a_vad_status;

            Object a_sound_level    = mPackageCodec.deCodeKeyResult(packageStr,"sound_level");
            if(a_sound_level!=null && a_sound_level instanceof Integer)
                sound_level = (int)a_sound_level;

            Object a_value          = mPackageCodec.deCodeKeyResult(packageStr,"value");
            if(a_value!=null && a_value instanceof JSONObject)
                value = (JSONObject)a_value;

            Object a_doa = mPackageCodec.deCodeKeyResult(packageStr,"doa");
            if(a_doa!=null && a_doa instanceof Integer)
                doa = (int)a_doa;
            
            Object a_time_onHeyZenbo2onBeginningOfSpeech   = mPackageCodec.deCodeKeyResult(packageStr,"time_onHeyZenbo2onBeginningOfSpeech");
            if(a_time_onHeyZenbo2onBeginningOfSpeech!=null && a_time_onHeyZenbo2onBeginningOfSpeech instanceof Integer)
                time_onHeyZenbo2onBeginningOfSpeech = (int)a_time_onHeyZenbo2onBeginningOfSpeech;
        }
        public final synchronized String vad_status() 
        {
            return vad_status;
        }
        public final synchronized int sound_level()
        {
            return sound_level;
        }
        public final synchronized int time_onHeyZenbo2onBeginningOfSpeech()
        {
            return time_onHeyZenbo2onBeginningOfSpeech;
        }
        public final synchronized int doa()
        {
            return doa;
        }
        public final synchronized void set_vad_status(String a_vad_status)
        {
            vad_status = a_vad_status;
            changeState = true;
        }
        public final synchronized void set_sound_level(int a_sound_level)
        {
            sound_level = a_sound_level;
            changeState = true;
        }
        public final synchronized void set_value(JSONObject a_value)
        {
            value = a_value;
            changeState = true;
        }
        public final synchronized JSONObject value()
        {
            return value;
        }
        public final synchronized void set_doa(int a_doa)
        {
            doa = a_doa;
            changeState = true;
        }
        public final synchronized void set_time_onHeyZenbo2onBeginningOfSpeech(int a_time_onHeyZenbo2onBeginningOfSpeech)
        {
            time_onHeyZenbo2onBeginningOfSpeech = a_time_onHeyZenbo2onBeginningOfSpeech;
            changeState = true;
        }
        /**
         * Example: vad_status null, sound_level 42, doa 1000, value null, time 0 gives
         * {"sound_level":42}. vad_status is always put but disappears when null, and every other
         * key is written only when it differs from its sentinel.
         */
        public final synchronized JSONObject toJson()
        {
            if(changeState)
            {
            	JSONObject returnJsonObject=new JSONObject();
            	try 
            	{
            		returnJsonObject.put("vad_status",vad_status);
            		
            		if(sound_level!=-1000)
            			returnJsonObject.put("sound_level",sound_level);
            		if(doa!=1000)
            			returnJsonObject.put("doa",doa);
            		if(value!=null)
            			returnJsonObject.put("value",value);
            		if(time_onHeyZenbo2onBeginningOfSpeech!=0)
                		returnJsonObject.put("time_onHeyZenbo2onBeginningOfSpeech",time_onHeyZenbo2onBeginningOfSpeech);	
				} 
            	catch (JSONException e) 
            	{e.printStackTrace();}
            	jsonObject=returnJsonObject;
                // Marks the enclosing result stale; the section flag is cleared on the next line
                // so later calls return the cache.
                DSAPI_Result.this.changeState = true;
                changeState = false;
            }

            return jsonObject;
        }
    }

    /**************event:user_utterance**************/
    public class EVENT_USER_UTTERANCE
    {
        JSONObject jsonObject = null;
        String user_utterance = null;
        /**
         * A 0 timestamp counts as absent and is omitted from toJson().
         */
        double timp_stamp = 0;
        /**
         * Holds the text form of whatever value the codec returned; toJson() parses it back into a
         * JSONObject.
         */
        String speaker_id = null;
        String speaker_id_conf = null;
        /**
         * -1000 is this section's "no direction" sentinel.
         */
        int doa = -1000;
        String speech_data_path = null;
        /**
         * Zero means "not set" for slu_query_index and engineType, so toJson() omits them at 0.
         */
        int slu_query_index = 0;
        int engineType = 0;
        String error_code = null;
        boolean changeState = true;
        /**
         * DySentenceLen and CsrTimeSpent are likewise omitted while 0.
         */
        int DySentenceLen=0;
        int CsrTimeSpent=0;

        public EVENT_USER_UTTERANCE()
        {
            
        }

        /**
         * Same pattern as the other sections: each key is checked for its expected type and left
         * at its default otherwise.
         */
        public EVENT_USER_UTTERANCE(String packageStr)
        {
            Object a_user_utterance = mPackageCodec.deCodeKeyResult(packageStr,"user_utterance");
            if(a_user_utterance!=null && a_user_utterance instanceof String)
                user_utterance = (String)a_user_utterance;

            Object a_timp_stamp = mPackageCodec.deCodeKeyResult(packageStr,"timp_stamp");
            // Only a Double is accepted, so a whole-number timestamp delivered as Integer leaves
            // timp_stamp at 0.
            if(a_timp_stamp!=null && a_timp_stamp instanceof Double)
                timp_stamp = (double)a_timp_stamp;

            Object a_speaker_id = mPackageCodec.deCodeKeyResult(packageStr,"speaker_id");
            // No type check here. Any non-null value is stored via toString(), so a JSON object
            // becomes its text form.
            if(a_speaker_id!=null)
                speaker_id = a_speaker_id.toString();

            Object a_speaker_id_conf = mPackageCodec.deCodeKeyResult(packageStr,"speaker_id_conf");
            if(a_speaker_id_conf!=null && a_speaker_id_conf instanceof String)
                speaker_id_conf = (String)a_speaker_id_conf;

            Object a_doa = mPackageCodec.deCodeKeyResult(packageStr,"doa");
            if(a_doa!=null && a_doa instanceof Integer)
                doa = (int)a_doa;

            Object a_engineType = mPackageCodec.deCodeKeyResult(packageStr,"engineType");
            if(a_engineType!=null && a_engineType instanceof Integer)
                engineType = (int)a_engineType;

            Object a_speech_data_path = mPackageCodec.deCodeKeyResult(packageStr,"speech_data_path");
            if(a_speech_data_path!=null && a_speech_data_path instanceof String)
                speech_data_path = (String)a_speech_data_path;

            Object a_slu_query_index = mPackageCodec.deCodeKeyResult(packageStr,"slu_query_index");
            if(a_slu_query_index!=null && a_slu_query_index instanceof Integer)
                slu_query_index = (int)a_slu_query_index;

            Object a_error_code = mPackageCodec.deCodeKeyResult(packageStr,"error_code");
            if(a_error_code!=null && a_error_code instanceof String)
                error_code = (String)a_error_code;
            
            Object a_DySentenceLen = mPackageCodec.deCodeKeyResult(packageStr,"DySentenceLen");
            if(a_DySentenceLen!=null && a_DySentenceLen instanceof Integer)
            	DySentenceLen = (int)a_DySentenceLen;
            
            Object a_CsrTimeSpent = mPackageCodec.deCodeKeyResult(packageStr,"CsrTimeSpent");
            if(a_CsrTimeSpent!=null && a_CsrTimeSpent instanceof Integer)
            	CsrTimeSpent = (int)a_CsrTimeSpent;
            
        }
        public final synchronized int DySentenceLen()
        {
            return DySentenceLen;
        }
        public final synchronized void set_DySentenceLen(int a_DySentenceLen)
        {
        	DySentenceLen = a_DySentenceLen;
            changeState = true;
        }
        public final synchronized int CsrTimeSpent()
        {
            return CsrTimeSpent;
        }
        public final synchronized void set_CsrTimeSpent(int a_CsrTimeSpent)
        {
        	CsrTimeSpent = a_CsrTimeSpent;
            changeState = true;
        }

        /**
         *<br>Description:
         *<br>結果為Vocon結果時：            return Vocon result string.
         *<br>結果為FireBase結果時：         return "".
         *<br>結果為CNET結果或其他結果時：    return "".
         *@return String
         */
        public final synchronized String user_utterance_vocon() {
            String vocon_string="";
            String result_string="vocon";
            JSONArray ja;
            JSONObject jo;
            // The cheap substring test skips parsing unless "vocon" appears. Plain text that
            // contains "vocon" but is not a JSON array fails to parse, and the exception is
            // caught, so the method returns "".
            if(user_utterance!=null && user_utterance.contains(result_string)) {
                try {
                    ja=new JSONArray(user_utterance);
                    if(ja!=null && ja.length()>0)
                        for(int i=0;i<ja.length();i++) {
                            jo=ja.getJSONObject(i);
                            // getString throws when CsrType or result is missing, and
                            // getJSONObject throws when an element is not an object. The catch
                            // below then stops the loop but keeps any match found before that
                            // element.
                            if (jo.getString("CsrType").equals(result_string))
                                vocon_string=jo.getString("result");
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return vocon_string;
        }

        public final synchronized String user_utterance()
        {
            return user_utterance;
        }
        public final synchronized double timp_stamp()
        {
            return timp_stamp;
        }
        public final synchronized String speaker_id()
        {
            return speaker_id;
        }
        public final synchronized String speaker_id_conf()
        {
            return speaker_id_conf;
        }
        public final synchronized String speech_data_path()
        {
            return speech_data_path;
        }
        public final synchronized int slu_query_index()
        {
            return slu_query_index;
        }
        public final synchronized int engineType()
        {
            return engineType;
        }
        public final synchronized void set_engineType(int a_engineType)
        {
            engineType = a_engineType;
            changeState = true;
        }
        public final synchronized void set_user_utterance(String a_user_utterance)
        {
            user_utterance = a_user_utterance;
            changeState = true;
        }
        public final synchronized void set_timp_stamp(double a_timp_stamp)
        {
            timp_stamp = a_timp_stamp;
            changeState = true;
        }
        public final synchronized void set_speaker_id(String a_speaker_id)
        {
            speaker_id = a_speaker_id;
            changeState = true;
        }
        public final synchronized void set_speaker_id_conf(String a_speaker_id_conf)
        {
            speaker_id_conf = a_speaker_id_conf;
            changeState = true;
        }
        public final synchronized int doa()
        {
            return doa;
        }
        public final synchronized void set_doa(int a_doa)
        {
            doa = a_doa;
            changeState = true;
        }
        public final synchronized void set_speech_data_path(String a_speech_data_path)
        {
            speech_data_path = a_speech_data_path;
            changeState = true;
        }
        public final synchronized void set_slu_query_index(int a_slu_query_index)
        {
            slu_query_index = a_slu_query_index;
            changeState = true;
        }
        public final synchronized String error_code()
        {
            return error_code;
        }
        public final synchronized void set_error_code(String a_error_code)
        {
            error_code = a_error_code;
            changeState = true;
        }

        /**
         * user_utterance is always put, so a null value drops the key. Every other field is
         * written only when set: non-null for strings, and away from its sentinel for numbers.
         */
        public final synchronized JSONObject toJson()
        {
            if(changeState)
            {
            	JSONObject returnJsonObject=new JSONObject();
            	try {
            		returnJsonObject.put("user_utterance",user_utterance);
                    if(timp_stamp!=0)
                        returnJsonObject.put("timp_stamp",timp_stamp);
                    if(speaker_id_conf!=null)
                        returnJsonObject.put("speaker_id_conf",speaker_id_conf);
                    if(doa!=-1000)
                        returnJsonObject.put("doa",doa);
                    if(engineType!=0)
                        returnJsonObject.put("engineType",engineType);
                    if(speech_data_path!=null)
                        returnJsonObject.put("speech_data_path",speech_data_path);
                    if(error_code!=null)
                        returnJsonObject.put("error_code",error_code);
                    if(slu_query_index!=0)
                        returnJsonObject.put("slu_query_index",slu_query_index);
                    if(DySentenceLen!=0)
                    	returnJsonObject.put("DySentenceLen",DySentenceLen);
                    if(CsrTimeSpent!=0)
                    	returnJsonObject.put("CsrTimeSpent",CsrTimeSpent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	// A separate try block, so speaker_id text that is not a JSON object (e.g. "abc")
            	// loses only the speaker_id key. The fields put above are kept.
            	try {
            		if(speaker_id!=null)
                        returnJsonObject.put("speaker_id",new JSONObject(speaker_id));
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	// Caches the result and marks the enclosing result stale before clearing this
            	// section's flag.
            	jsonObject=returnJsonObject;
                DSAPI_Result.this.changeState = true;
                changeState = false;
            }

            return jsonObject;
        }
    }

    /**************event:slu_query**************/
    public class EVENT_SLU_QUERY
    {
        JSONObject jsonObject = null;
        String user_utterance = null;
        /**
         * Written out on every rebuild, even when false, unlike the section's other optional
         * fields.
         */
        boolean isTencentResut = false;
        int slu_query_index = 0;
        String error_code = null;
        String speaker_id = null;
        String speaker_id_conf = null;
        /**
         * -1000 is the "no direction" sentinel here as well.
         */
        int doa = -1000;
        String question = null;
        JSONObject app_semantic = null;
        String correctedSentence = null;
        int DySentenceLen=0;
        boolean changeState = true;
        int DsTimeSpent=0;
        int CsrTimeSpent=0;
        public EVENT_SLU_QUERY()
        {
            
        }
        /**
         * Reads the same shared keys as the utterance section plus question, correctedSentence,
         * isTencentResut, app_semantic and DsTimeSpent. Each field keeps its default when its key
         * is missing or has another type.
         */
        public EVENT_SLU_QUERY(String packageStr)
        {
            Object a_user_utterance = mPackageCodec.deCodeKeyResult(packageStr,"user_utterance");
            if(a_user_utterance!=null && a_user_utterance instanceof String)
                user_utterance = (String)a_user_utterance;
            
            Object a_correctedSentence = mPackageCodec.deCodeKeyResult(packageStr,"correctedSentence");
            if(a_correctedSentence!=null && a_correctedSentence instanceof String)
                correctedSentence = (String)a_correctedSentence;

            Object a_slu_query_index = mPackageCodec.deCodeKeyResult(packageStr,"slu_query_index");
            if(a_slu_query_index!=null && a_slu_query_index instanceof Integer)
                slu_query_index = (int)a_slu_query_index;

            Object a_error_code = mPackageCodec.deCodeKeyResult(packageStr,"error_code");
            if(a_error_code!=null && a_error_code instanceof String)
                error_code = (String)a_error_code;

            Object a_question = mPackageCodec.deCodeKeyResult(packageStr,"question");
            if(a_question!=null && a_question instanceof String)
                question = (String)a_question;

            Object a_isTencentResut = mPackageCodec.deCodeKeyResult(packageStr,"isTencentResut");
            // Only a Boolean is accepted, so a textual "true" leaves the flag false.
            if(a_isTencentResut!=null && a_isTencentResut instanceof Boolean)
                isTencentResut = (boolean)a_isTencentResut;

            Object a_app_semantic    = mPackageCodec.deCodeKeyResult(packageStr,"app_semantic");
            if(a_app_semantic!=null && a_app_semantic instanceof JSONObject)
                app_semantic = (JSONObject)a_app_semantic;

            Object a_speaker_id = mPackageCodec.deCodeKeyResult(packageStr,"speaker_id");
            // As in the utterance section, any non-null value is kept as its toString() text.
            if(a_speaker_id!=null)
                speaker_id = a_speaker_id.toString();

            Object a_speaker_id_conf = mPackageCodec.deCodeKeyResult(packageStr,"speaker_id_conf");
            if(a_speaker_id_conf!=null && a_speaker_id_conf instanceof String)
                speaker_id_conf = (String)a_speaker_id_conf;

            Object a_doa = mPackageCodec.deCodeKeyResult(packageStr,"doa");
            if(a_doa!=null && a_doa instanceof Integer)
                doa = (int)a_doa;
            
            Object a_DsTimeSpent = mPackageCodec.deCodeKeyResult(packageStr,"DsTimeSpent");
            if(a_DsTimeSpent!=null && a_DsTimeSpent instanceof Integer)
            	DsTimeSpent = (int)a_DsTimeSpent;
            
            Object a_CsrTimeSpent = mPackageCodec.deCodeKeyResult(packageStr,"CsrTimeSpent");
            if(a_CsrTimeSpent!=null && a_CsrTimeSpent instanceof Integer)
            	CsrTimeSpent = (int)a_CsrTimeSpent;
            
            Object a_DySentenceLen = mPackageCodec.deCodeKeyResult(packageStr,"DySentenceLen");
            if(a_DySentenceLen!=null && a_DySentenceLen instanceof Integer)
            	DySentenceLen = (int)a_DySentenceLen;
            

        }
        public final synchronized int DySentenceLen()
        {
            return DySentenceLen;
        }
        public final synchronized void set_DySentenceLen(int a_DySentenceLen)
        {
        	DySentenceLen = a_DySentenceLen;
            changeState = true;
        }
        public final synchronized String speaker_id()
        {
            return speaker_id;
        }
        public final synchronized String speaker_id_conf()
        {
            return speaker_id_conf;
        }
        
        public final synchronized void set_speaker_id(String a_speaker_id)
        {
            speaker_id = a_speaker_id;
            changeState = true;
        }
        public final synchronized void set_speaker_id_conf(String a_speaker_id_conf)
        {
            speaker_id_conf = a_speaker_id_conf;
            changeState = true;
        }
        public final synchronized int doa()
        {
            return doa;
        }
        public final synchronized void set_doa(int a_doa)
        {
            doa = a_doa;
            changeState = true;
        }
        
        public final synchronized int DsTimeSpent()
        {
            return DsTimeSpent;
        }
        public final synchronized void set_DsTimeSpent(int a_DsTimeSpent)
        {
        	DsTimeSpent = a_DsTimeSpent;
            changeState = true;
        }
        public final synchronized int CsrTimeSpent()
        {
            return CsrTimeSpent;
        }
        public final synchronized void set_CsrTimeSpent(int a_CsrTimeSpent)
        {
        	CsrTimeSpent = a_CsrTimeSpent;
            changeState = true;
        }
        public final synchronized String correctedSentence()
        {
            return correctedSentence;
        }
        public final synchronized void set_correctedSentence(String a_correctedSentence)
        {
        	correctedSentence = a_correctedSentence;
            changeState = true;
        }
        
        /**
         *<br>Description:
         *<br>結果為Vocon結果時：            return Vocon result string.
         *<br>結果為FireBase結果時：         return "".
         *<br>結果為CNET結果或其他結果時：    return "".
         *@return String
         */
        public final synchronized String user_utterance_vocon() {
            String vocon_string="";
            String result_string="vocon";
            JSONArray ja;
            JSONObject jo;
            if(user_utterance!=null && user_utterance.contains(result_string)) {
                try {
                    ja=new JSONArray(user_utterance);
                    if(ja!=null && ja.length()>0)
                        for(int i=0;i<ja.length();i++) {
                            jo=ja.getJSONObject(i);
                            if (jo.getString("CsrType").equals(result_string))
                                vocon_string=jo.getString("result");
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return vocon_string;
        }
        public final synchronized String user_utterance()
        {
            return user_utterance;
        }
        public final synchronized void set_user_utterance(String a_user_utterance)
        {
            user_utterance = a_user_utterance;
            changeState = true;
        }

        public final synchronized int slu_query_index()
        {
            return slu_query_index;
        }
        public final synchronized void set_slu_query_index(int a_slu_query_index)
        {
            slu_query_index = a_slu_query_index;
            changeState = true;
        }

        public final synchronized String error_code()
        {
            return error_code;
        }
        public final synchronized void set_error_code(String a_error_code)
        {
            error_code = a_error_code;
            changeState = true;
        }

        public final synchronized String question()
        {
            return question;
        }
        public final synchronized void set_question(String a_question)
        {
            question = a_question;
            changeState = true;
        }

        public final synchronized boolean isTencentResut()
        {
            return isTencentResut;
        }
        public final synchronized void set_isTencentResut(boolean a_isTencentResut)
        {
            isTencentResut = a_isTencentResut;
            changeState = true;
        }
        public final synchronized JSONObject app_semantic()
        {
            return app_semantic;
        }
        /**
         * A null argument is ignored and leaves the flag unchanged, so app_semantic cannot be
         * cleared through this setter.
         */
        public final synchronized void set_app_semantic(JSONObject a_app_semantic)
        {
            if(a_app_semantic!=null && a_app_semantic instanceof JSONObject)
            {
            	app_semantic = a_app_semantic;
            	changeState = true;
            }
        }

        /**
         * Unlike the utterance section, user_utterance is written only when non-null. A section
         * built with the no-argument constructor and left unchanged yields
         * {"isTencentResut":false}.
         */
        public final synchronized JSONObject toJson()
        {
            if(changeState)
            {
            	JSONObject returnJsonObject=new JSONObject();
            	try {
            		if(user_utterance!=null)
            			returnJsonObject.put("user_utterance",user_utterance);
            		if(correctedSentence!=null)
            			returnJsonObject.put("correctedSentence",correctedSentence);
            		if(slu_query_index!=0)
            			returnJsonObject.put("slu_query_index",slu_query_index);
            		if(error_code!=null)
            			returnJsonObject.put("error_code",error_code);
            		if(question!=null)
            			returnJsonObject.put("question",question);
            		returnJsonObject.put("isTencentResut",isTencentResut);
            		if(app_semantic!=null)
            			returnJsonObject.put("app_semantic",app_semantic);
            		if(speaker_id_conf!=null)
            			returnJsonObject.put("speaker_id_conf",speaker_id_conf);
            		if(doa!=-1000)
            			returnJsonObject.put("doa",doa);
            		if(DySentenceLen!=0)
                    	returnJsonObject.put("DySentenceLen",DySentenceLen);
            		if(DsTimeSpent!=0)
                    	returnJsonObject.put("DsTimeSpent",DsTimeSpent);
            		if(CsrTimeSpent!=0)
                    	returnJsonObject.put("CsrTimeSpent",CsrTimeSpent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	// Kept in its own try block so malformed speaker_id text drops only that key, as
            	// in the utterance section.
            	try {
            		if(speaker_id!=null)
            			returnJsonObject.put("speaker_id",new JSONObject(speaker_id));
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	// Caches the result and marks the enclosing result stale so it re-nests this
            	// object.
            	jsonObject=returnJsonObject;
                DSAPI_Result.this.changeState = true;
                changeState = false;
            }

            return jsonObject;
        }
    }
    
    /**
     * Returns false while the section still has a clean flag and no cache, which means it was
     * never decoded or set. Calling the section's toJson() here also clears that section's flag;
     * a section that rebuilds marks this object dirty, so the outer toJson() rebuilds as well.
     */
    boolean status_event_vad_status()
    {
        return (event_vad_status.toJson()!=null)?true:false;
    }
    /**
     * Same check and side effects as status_event_vad_status(), applied to the utterance section.
     */
    boolean status_event_user_utterance()
    {
        return (event_user_utterance.toJson()!=null)?true:false;
    }
    /**
     * Same check and side effects, applied to the SLU query section.
     */
    boolean status_event_slu_query()
    {
        return (event_slu_query.toJson()!=null)?true:false;
    }
    
    /**
     * These initializers run before the constructor bodies, so the constructors' assignments
     * stand. After either constructor none of the four is null, which toJson() depends on.
     */
    public SYSTEM_INFO system_info = null;
    public EVENT_VAD_STATUS event_vad_status = null;
    public EVENT_USER_UTTERANCE event_user_utterance = null;
    public EVENT_SLU_QUERY event_slu_query = null;



    /**
     * Rebuilds the wrapper when any section flag or the outer flag is set; otherwise it returns
     * the cached object. Example: after set_doa(30) on event_vad_status, that section's flag
     * triggers a rebuild, and its own toJson() then adds "doa":30.
     */
    public final synchronized JSONObject toJson()
    {
        // A status_ call can clear a section's flag while setting the outer one, so the outer flag
        // is checked too; without it the rebuilt section would never reach the wrapper.
        if(system_info.changeState || event_vad_status.changeState || event_user_utterance.changeState || event_slu_query.changeState ||changeState)
        {
        	JSONObject returnJsonObject=new JSONObject();
        	try {
        		// Each section's toJson() runs inside this rebuild, clearing its own flag. A
        		// section that returns null is dropped from the wrapper by org.json.
        		returnJsonObject.put("system_info",system_info.toJson());
                returnJsonObject.put("event_vad_status",event_vad_status.toJson());
                returnJsonObject.put("event_user_utterance",event_user_utterance.toJson());
                returnJsonObject.put("event_slu_query",event_slu_query.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	jsonObject=returnJsonObject;
            // Must follow the section calls, because each rebuilding section sets this flag back
            // to true.
            changeState = false;
        }

        return jsonObject;
    }

}
