/*
 * Builds and parses the JSON text messages that the speech perception components exchange.
 * Encoders fill a new JSONObject and return its string. Decoders parse a string, scan its keys and
 * return the matching value; on a parse or type failure they fall back to null, an empty string or
 * null array slots, printing or swallowing the JSONException instead of throwing it. Recognition
 * results go through encodeCsrResult, which may reduce a server result with
 * deCodeSpeechServerCsrResult, and then into encodeCsrResultExtra, which merges several engine
 * lists and settles the final status. Event ids come from the index tables eventIdArray and
 * ctlEventIdArray, inherited through PerceptionConstantValue.
 */
package com.teltario.ctc.tool;

import android.util.Log;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageCodec implements PerceptionConstantValue
{
    String LogTag = "Percept PackageCodec";

    /**
     * While this is false, every guarded Log call is skipped; the step log in the typed
     * deCodeKeyResult has no guard and runs anyway.
     */
    private static final boolean DBG = false;

    /**
     * Moves the fixed default entries to the end of devArry. Every existing copy of each entry is
     * removed first, then all five are appended in list order, so each appears exactly once. The
     * array is changed in place and is also returned. Example: ["Base","x","149"] becomes
     * ["x","149","165","1300","1206","Base"].
     */
    public static JSONArray addDefaultList(JSONArray devArry){
        if(DBG)Log.i("Percept JSONEncodeTool", "addDefaultList");
        String[] default_csr_model_list = new String[] {"149", "165", "1300", "1206","Base"};
        for(int i=0;i < default_csr_model_list.length;i++){//remove default csr model for default_csr_model_list
            for(int j=0;j < devArry.length();j++){
                try {
                    if(devArry.getString(j).equals(default_csr_model_list[i])){
                        devArry.remove(j);
                        // Stepping j back re-checks the slot that the removal shifted down, so
                        // adjacent copies are both removed.
                        j--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(DBG)Log.d("Percept JSONEncodeTool", "addDefaultList:"+devArry.toString());
        }
        for(int m=0;m < default_csr_model_list.length;m++){//add default csr model for default_csr_model_list
            devArry.put(default_csr_model_list[m]);
            if(DBG)Log.d("Percept JSONEncodeTool", "addDefaultList:"+devArry.toString());
        }
        return devArry;
    }
    
    /**
     * Returns the raw value stored under key in whatever JSON type it has, such as a string,
     * number, boolean, JSONObject or JSONArray, so callers must check the type themselves. A null
     * argument, unparsable text or a missing key gives null.
     */
    public Object deCodeKeyResult(String str, String key) {
        if(DBG) Log.d(LogTag,"deCodeKeyResult");
        Object jy_re = null;

        if(str==null || key==null ) return jy_re;
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
            while (item.hasNext()) {
                String myItem = item.next();
                if (myItem.equals(key)) {
                    
                    try{
                        
                        jy_re = jy.get(myItem);
                    
                    }catch(JSONException e){}
                    
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jy_re;
        
    }

    /**
     * Returns the eventValue field as a string. When the text parses but has no such field, or the
     * value cannot be read as a string, the result is "", never null.
     */
    public String deCodeEventResult(String str) {
        if(DBG) Log.d(LogTag,"deCodeEventResult");

        String jy_re = "";
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
            while (item.hasNext()) {
                String myItem = item.next();
                if (myItem.equals("eventValue")) {
                    
                    try{
                        
                        jy_re = jy.getString(myItem);
                    
                    }catch(JSONException e){}
                    
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jy_re;
        
    }

   
    /**
     * Wraps a name, a value and the id at eventIdArray[Id] into one event message. An Id outside
     * that table throws ArrayIndexOutOfBoundsException, which this method does not catch.
     */
    public String encodePerceptionEventCmd(String Name,int Id, String Value) {
        if(DBG) Log.d(LogTag,"encodePerceptionEventCmd");
        String PerceptionEvent = "";
        JSONObject jy = new JSONObject();
        try {
            jy.put("eventName", Name);
            jy.put("eventId",eventIdArray[Id]);
            jy.put("eventValue",Value);
            PerceptionEvent = jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return PerceptionEvent;
    }   

    /**
     * Builds the same message as encodePerceptionEventCmd, with a csrId field added.
     */
    public String encodeTencentEventCmd(String Name,int Id, String Value,String csrId) {
        if(DBG) Log.d(LogTag,"encodeTencentEventCmd");
        String TencentEvent = "";
        JSONObject jy = new JSONObject();
        try {
            jy.put("eventName", Name);
            jy.put("eventId",eventIdArray[Id]);
            jy.put("eventValue",Value);
            jy.put("csrId",csrId);
            TencentEvent = jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return TencentEvent;
    }   

    /**
     * Typed form of deCodeKeyResult: per the dataType rule below, the value is converted and
     * copied into a new String or JSONObject. Any other dataType, or a value that cannot be
     * converted, leaves the result null.
     */
    public Object deCodeKeyResult(String str, String key, int dataType) {
        if(DBG) Log.d(LogTag,"deCodeKeyResult:"+dataType);
        Object jy_re = null;
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
            while (item.hasNext()) {
                String myItem = item.next();
                if (myItem.equals(key)) {
                    
                    try{
                        Log.i(LogTag,"***--> step1");
                        // dataType: 0 = String, 1 = boolean, 2 = JSONObject
                        if(dataType==0)
                            jy_re = new String(jy.getString(myItem));
                    
                        if(dataType==1)
                            jy_re = jy.getBoolean(myItem);
                        
                        if(dataType==2)
                            jy_re = new JSONObject(jy.getJSONObject(myItem).toString());
                        
                    }catch(JSONException e){}
                    
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jy_re;
        
    }

    /**
     * Builds a control message with a fixed event name and an id from ctlEventIdArray rather than
     * eventIdArray. deCodeEventValue uses entries 5 and 6 of that same table to read values back
     * as booleans.
     */
    public String encodePerceptionEventCmd_Ctl(int Id, String Value) {
        if(DBG) Log.d(LogTag,"encodePerceptionEventCmd_Ctl");
        String myCmd = "";
        JSONObject jy = new JSONObject();
        try {
            jy.put("eventName", "general.system.cmd");
            jy.put("eventId",ctlEventIdArray[Id]);
            jy.put("eventValue",Value);
            myCmd = jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return myCmd;
    }   

    /**
     * Returns {eventId, eventValue}. The id is decoded first because it decides how the value is
     * typed.
     */
    public Object[] deCodeEventStr(String str) {
        Object[] jy_re = {null,null};//{String,Object}

        jy_re[0] = deCodeEventId(str);
        jy_re[1] = deCodeEventValue(str,(String)jy_re[0]);

        return jy_re;
        
    }
   
    /**
     * Returns null when the text does not parse or has no eventId.
     */
    public String deCodeEventId(String str) {
        if(DBG) Log.d(LogTag,"deCodeEventId");
        String jy_re = null;
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
            while (item.hasNext()) {
                String myItem = item.next();
                if (myItem.equals("eventId")) {
                    
                    try{
                        jy_re = jy.getString(myItem);
                    
                    }catch(JSONException e){}
                    
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jy_re;
    
    }

     /**
      * Reads eventValue as a boolean when EventId contains control id 5 or 6, and as a string
      * otherwise; a type mismatch leaves null. EventId must be non-null whenever the text carries
      * eventValue, because contains is called on it.
      */
     public  Object deCodeEventValue(String str,String EventId) {
        if(DBG) Log.d(LogTag,"deCodeEventValue");
        Object jy_re = null;
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
            while (item.hasNext()) {
                String myItem = item.next();
                if (myItem.equals("eventValue")) {
                    
                    try{
                        
                        // contains matches substrings, so any id that merely embeds one of these
                        // control ids also takes the boolean branch.
                        if(EventId.contains(ctlEventIdArray[6])||EventId.contains(ctlEventIdArray[5]))
                            jy_re = jy.getBoolean(myItem);
                        else
                            jy_re = jy.getString(myItem);
                    
                    }catch(JSONException e){}
                    
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jy_re;    
    }  

    /**
     * Chooses one of two engine arrays by voice_engine_type, where 1 selects the first branch, and
     * returns the result string of the array's first element. A missing array, an empty array, a
     * missing key or a parse failure gives "".
     */
    public String deCodeSpeechServerCsrResult(int voice_engine_type, String csr_Result) {
        if(DBG) Log.d(LogTag,"deCodeSpeechServerCsrResult");

        String jy_re = "";
        
        try {
            JSONObject jy = new JSONObject(csr_Result);
            JSONArray json;
            if(voice_engine_type == 1)//Kaldi
                json = jy.getJSONArray("Kaldi");
            else
                json = jy.getJSONArray("Google");

            if(json.length() > 0) {
                JSONObject obj = json.getJSONObject(0);
                Iterator<String> item = obj.keys();
                while (item.hasNext()) {
                    String myItem = item.next();
                    if (myItem.equals("result")) {
                        
                        try{
                            
                            jy_re = obj.getString(myItem);
                        
                        }catch(JSONException e){}
                        
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For type 1, decimal scores in parentheses are removed and then all spaces: "a(0.95)
        // b(0.80)" becomes "ab".
        if(voice_engine_type == 1)//Kaldi
            return jy_re.replaceAll("\\(\\d\\.\\d+\\)", "").replace(" ", "");
        else
            return jy_re;
        
    }

    /**
     * Delegates to the full form with both foreground and command-list flags set to false.
     */
    public String encodeCsrResult(String userId,String userId_conf,int voiceEngineType,String fusedResultStatus,String fusedCsrResultList,String csrList,String csrList2,String csrList3,String asrSentenceId,int servertype,String voiceFileName,int languageType,int doa,int dySentenceLen,int csrTimeSpent) {
        return encodeCsrResult(
                    userId,userId_conf,voiceEngineType,fusedResultStatus,fusedCsrResultList,
                    csrList,csrList2,csrList3,asrSentenceId,servertype,voiceFileName,
                    languageType,doa,dySentenceLen,csrTimeSpent,false,false);
    }

    /**
     * Routes the raw result list into encodeCsrResultExtra. Outside the bypass cases, which also
     * include any text containing MMM, the literal with both entries N/A becomes status failed
     * with the utterance N/A. Any other text is reduced to a plain string by
     * deCodeSpeechServerCsrResult, using servertype. fusedCsrResultList must be non-null.
     */
    public String encodeCsrResult(String userId,String userId_conf,int voiceEngineType,String fusedResultStatus,String fusedCsrResultList,String FuscrList,String FuscrList2,String FuscrList3,String asrSentenceId,int servertype,String voiceFileName,int languageType,int doa,int dySentenceLen,int csrTimeSpent,boolean isForegroundCsr,boolean isDisshowCmdlist) {
        if(DBG) Log.d(LogTag,"encodeCsrResult");
        String csrResult = "";
        String StrDeCode = null;
        
        // engine types 4 to 7 pass the result list through without decoding
        if((!(voiceEngineType == 4))&&(!(voiceEngineType == 5))&&(!(voiceEngineType == 6))&&(!(voiceEngineType == 7))&&(!(fusedCsrResultList.contains("MMM"))))
        {   
            // Only this exact spelling matches; a change in spacing or key order sends the text to
            // the decode branch instead.
            if(fusedCsrResultList.equals("{\"Google\":\"N/A\",\"Kaldi\":\""+"N/A"+"\"}"))
                csrResult = encodeCsrResultExtra(userId,userId_conf,voiceEngineType,"failed","N/A",FuscrList,FuscrList2,FuscrList3,asrSentenceId,fusedCsrResultList,voiceFileName,languageType,doa,dySentenceLen,isForegroundCsr,isDisshowCmdlist,csrTimeSpent);
            else{
                // The decoded string is not JSON, so encodeCsrResultExtra finds no userUtterances
                // in it and sends the string itself as the only utterance.
                StrDeCode = deCodeSpeechServerCsrResult(servertype,fusedCsrResultList);
                csrResult = encodeCsrResultExtra(userId,userId_conf,voiceEngineType,fusedResultStatus,StrDeCode,FuscrList,FuscrList2,FuscrList3,asrSentenceId,fusedCsrResultList,voiceFileName,languageType,doa,dySentenceLen,isForegroundCsr,isDisshowCmdlist,csrTimeSpent);
            }
        }
        else
            csrResult = encodeCsrResultExtra(userId,userId_conf,voiceEngineType,fusedResultStatus,fusedCsrResultList,FuscrList,FuscrList2,FuscrList3,asrSentenceId,fusedCsrResultList,voiceFileName,languageType,doa,dySentenceLen,isForegroundCsr,isDisshowCmdlist,csrTimeSpent);
        
        return csrResult;
        
    }

    /**
     * Merges several sources into one csr.recognized message. userUtterances comes from
     * fusedCsrResultList; result, data and uid come from csrList; one array comes from csrList2;
     * and csrList3 is read either as a bare array or through its vocon key. Any list that is
     * missing becomes an empty array, so consumers always find every list key.
     */
    public String encodeCsrResultExtra(String userId,String userId_conf,
                                    int voiceEngineType,String fusedResultStatus,
                                    String fusedCsrResultList,String csrList,
                                    String csrList2,String csrList3,
                                    String asrSentenceId,String fusedResultList,
                                    String voiceFileName,int languageType,
                                    int doa,int dySentenceLen,
                                    boolean isForegroundCsr,boolean isDisshowCmdlist,
                                    int csrTimeSpent) {
        if(DBG) Log.d(LogTag,"*---> encodeCsrResultExtra <---*"+voiceFileName);
        String csrResult_Extra = "";
        Object objDecode = null;
        Object objDecode1 = null;
        Object objDecode2 = null;
        Object objDecode3 = null;
        
        JSONArray jarry = null;
        JSONArray jarry1 = null;
        JSONArray jarry2 = null;
        JSONArray jarry3 = null;
        JSONArray jarry4 = null;
        String uid = null;
        
        objDecode = deCodeKeyResult(fusedCsrResultList,"userUtterances");
        if(objDecode!=null && objDecode instanceof JSONArray)
            jarry = (JSONArray)objDecode;
            
        objDecode1 = deCodeKeyResult(csrList,"result");
        if(objDecode1!=null && objDecode1 instanceof JSONArray)
            jarry1 = (JSONArray)objDecode1;
            
        objDecode1 = deCodeKeyResult(csrList,"data");
        if(objDecode1!=null && objDecode1 instanceof JSONArray)
            jarry3 = (JSONArray)objDecode1;

        objDecode1 = deCodeKeyResult(csrList,"uid");
        if(objDecode1!=null && objDecode1 instanceof String)
            uid = (String)objDecode1;
        
        objDecode2 = deCodeKeyResult(csrList2,"kaldiLocal");
        if(objDecode2!=null && objDecode2 instanceof JSONArray)
            jarry2 = (JSONArray)objDecode2;

        // csrList3 is tried as a bare array first. If that parse fails, the error is printed and
        // the keyed lookup below is used instead.
        try {
            jarry4 = new JSONArray(csrList3);
        }catch (JSONException e1) {
            e1.printStackTrace();
        }
        if(jarry4==null){
            objDecode3 = deCodeKeyResult(csrList3,"vocon");
            if(objDecode3!=null && objDecode3 instanceof JSONArray)
                jarry4 = (JSONArray)objDecode3;
        }
        
        JSONObject jy = new JSONObject();
        try {
            jy.put("eventName", "csr.recognized");
            jy.put("userId", userId);
            jy.put("userId_conf",userId_conf);
            jy.put("voiceEngineType",voiceEngineType);
            jy.put("DOA", doa);
            jy.put("DySentenceLen", dySentenceLen);
            jy.put("CsrTimeSpent", csrTimeSpent);
            // Language types not listed fall back to ZH, the same code as Mandarin.
            if(languageType==DSAPI_Config.LANGUAGE_TYPE_Mandarin)
                jy.put("LanguageType", "ZH");
            else if(languageType==DSAPI_Config.LANGUAGE_TYPE_English)
                jy.put("LanguageType", "EN");
            else if(languageType==DSAPI_Config.LANGUAGE_TYPE_zh_CN)
                jy.put("LanguageType", "zh_CN");
            else
                jy.put("LanguageType", "ZH");
            
            // Reconciles the status with the first utterance. An entry containing ERROR empties
            // the list on timeout and otherwise forces failed. A non-empty entry turns a timeout
            // into success. An empty entry turns success into failed and empties the list.
            // Example: status "timeout" with ["hello"] is sent as "success" with ["hello"].
            if(jarry!=null){
                if((jarry.length()>0)&&(jarry.getString(0).contains("ERROR"))){
                    if (fusedResultStatus.contains("timeout")) {
                        jy.put("userUtterances", new JSONArray());
                    } else {
                        fusedResultStatus = "failed";
                        jy.put("userUtterances",jarry);
                    }
                }else if ((jarry.length()>0) && (fusedResultStatus.contains("timeout")) && (((String)jarry.get(0)).length()>0)) {
                    fusedResultStatus = "success";
                    jy.put("userUtterances",jarry);
                }else if ((jarry.length()>0) && (jarry.getString(0).length()==0)) {
                    if (fusedResultStatus.equals("success")) {
                        fusedResultStatus = "failed";
                    }
                    jy.put("userUtterances", new JSONArray());
                }else
                    jy.put("userUtterances",jarry);
                jy.put("status",fusedResultStatus);
            }else {
                // With no parsable array, the raw text itself becomes the only utterance; an empty
                // text gives an empty list. The status is passed through unchanged.
                JSONArray jErrarry= new JSONArray();
                if(fusedCsrResultList.length() > 0)
                    jErrarry.put(fusedCsrResultList);
                jy.put("userUtterances", jErrarry);
                jy.put("status",fusedResultStatus);
            }
            if(jarry1!=null)//google
                jy.put("userUtterances2", jarry1);
            else
                jy.put("userUtterances2", new JSONArray());
            if(jarry2!=null)//kaldi
                jy.put("userUtterances3", jarry2);
            else
                jy.put("userUtterances3", new JSONArray());
            if(jarry4!=null)//vocon
                jy.put("userUtterances4", jarry4);
            else
                jy.put("userUtterances4", new JSONArray());
            if(jarry3!=null)//get data
                jy.put("data", jarry3);
            else
                jy.put("data", new JSONArray());
            // A uid found in csrList takes the place of the asrSentenceId argument.
            if(null!=uid)         
                jy.put("asr_sentenceId", uid);
            else
                jy.put("asr_sentenceId", asrSentenceId);
            jy.put("voiceFileName", voiceFileName);
            // StateIntentions is present only when at least one flag is true, and it then holds
            // only the flags that are set.
            if( isForegroundCsr || isDisshowCmdlist ){
                JSONObject jsState = new JSONObject();
                if(isForegroundCsr)
                    jsState.put("foreground_slu_mode", true);
                if(isDisshowCmdlist)
                    jsState.put("disable_show_command_list", true);
                jy.put("StateIntentions", jsState);
            }
            csrResult_Extra = jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return csrResult_Extra;
        
    }

    /**
     * Returns the first element of the array under key as JSON text. An empty or missing array, or
     * a first element that is not an object, gives "".
     */
    public String deCodeGetJArry(String str, String key) {
        if(DBG) Log.d(LogTag,"deCodeGetJArry");
        String jy_re = "";
        
        try {
            JSONArray jsa = new JSONObject(str).getJSONArray(key);
            if(jsa.length() > 0)
                jy_re = jsa.getJSONObject(0).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jy_re;
                
    }

    /**
     * Returns the value under key as a string, or null when it is absent or the text is
     * unparsable. deCodeEventResult does the same for a fixed key but falls back to "".
     */
    public String deCodekeyword(String str, String key) {
        if(DBG) Log.d(LogTag,"deCodekeyword");
        String jy_re = null;

        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
            while (item.hasNext()) {
                String myItem = item.next();
                if (myItem.equals(key)) {
                    
                    try{
                        
                        jy_re = jy.getString(myItem);
                    
                    }catch(JSONException e){}
                    
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jy_re;
        
    }
   
    /**
     * Each Encode_irp method pairs with a Decode_irp method that reads the same keys. On failure
     * these encoders return null rather than "".
     */
    public String Encode_irp_Google_Csr_Result(String CsrResult,int ProcessTime) {
        if(DBG) Log.d(LogTag,"Encode_irp_Google_Csr_Result");
    
        JSONObject jy = new JSONObject();
        String PkgPublish=null;
        try {
            jy.put("CsrResult", CsrResult);
            jy.put("ProcessTime", ProcessTime);
            PkgPublish= jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return PkgPublish;
    }
   
    public String Encode_irp_Google_Csr_Status(String Status) {
        if(DBG) Log.d(LogTag,"Encode_irp_Google_Csr_Status");
    
        JSONObject jy = new JSONObject();
        String PkgPublish=null;
        try {
            jy.put("CsrStatus", Status);
            PkgPublish= jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return PkgPublish;
    }

    /**
     * ProcessTime is a string here, unlike the integer in the CSR result message, and its decoder
     * reads it back with getString.
     */
    public String Encode_irp_Speech_DOA_Result(String DoaResult,String ProcessTime) {
        if(DBG) Log.d(LogTag,"Encode_irp_Speech_DOA_Result");
    
        JSONObject jy = new JSONObject();
        String PkgPublish=null;
        try {
            jy.put("DoaResult", DoaResult);
            jy.put("ProcessTime", ProcessTime);
            PkgPublish= jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return PkgPublish;
    }

    public String Encode_irp_Speech_SpkId_Result(String SpkId,float afScore,int ProcessTime) {
        if(DBG) Log.d(LogTag,"Encode_irp_Speech_SpkId_Result");
    
        JSONObject jy = new JSONObject();
        String PkgPublish=null;
        try {
            jy.put("SpkId", SpkId);
            // The score is scaled to a truncated whole percentage, e.g. 0.876 becomes 87, so the
            // decoder returns this int, not the original float.
            jy.put("afScore", (int)(afScore*100));
            jy.put("ProcessTime", ProcessTime);
            PkgPublish= jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return PkgPublish;
    }

    public String Encode_irp_perception_speech_beamforming(boolean Enable) {
        if(DBG) Log.d(LogTag,"Encode_irp_perception_speech_beamforming");
    
        JSONObject jy = new JSONObject();
        String PkgPublish=null;
        try {
            jy.put("Enable", Enable);
            PkgPublish= jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return PkgPublish;
    }

    /**
     * Returns {CsrResult, ProcessTime}, with null for any key that is not present. One try wraps
     * the whole loop, so a value of the wrong type ends the scan, and keys not yet reached stay
     * null.
     */
    public Object[] Decode_irp_Google_Csr_Result(String str) {
        if(DBG) Log.d(LogTag,"Decode_irp_Google_Csr_Result");
    
        Object[] objArry = {null,null};
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
    
            while (item.hasNext()) {
                String myItem = item.next();

                if (myItem.equals("CsrResult"))
                    objArry[0]= jy.getString(myItem);
                if (myItem.equals("ProcessTime"))
                    objArry[1]= jy.getInt(myItem);
                
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objArry;
    }

    /**
     * Returns a one-slot array that holds CsrStatus, or null.
     */
    public Object[] Decode_irp_Google_Csr_Status(String str) {
        if(DBG) Log.d(LogTag,"Decode_irp_Google_Csr_Status");
    
        Object[] objArry = {null};
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
    
            while (item.hasNext()) {
                String myItem = item.next();

                if (myItem.equals("CsrStatus"))
                    objArry[0]= jy.getString(myItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objArry;
    }

    /**
     * Returns {SpkId, afScore as a percentage, ProcessTime}. As in Decode_irp_Google_Csr_Result, a
     * bad value ends the scan early.
     */
    public Object[] Decode_irp_Speech_SpkId_Result(String str) {
        if(DBG) Log.d(LogTag,"Decode_irp_Speech_SpkId_Result");
    
        Object[] objArry = {null,null,null};
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
    
            while (item.hasNext()) {
                String myItem = item.next();

                if (myItem.equals("SpkId"))
                    objArry[0]= jy.getString(myItem);
                if (myItem.equals("afScore"))
                    objArry[1]= jy.getInt(myItem);
                if (myItem.equals("ProcessTime"))
                    objArry[2]= jy.getInt(myItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objArry;
    }

    /**
     * Both slots are strings, matching Encode_irp_Speech_DOA_Result.
     */
    public Object[] Decode_irp_Speech_DOA_Result(String str) {
        if(DBG) Log.d(LogTag,"Decode_irp_Speech_DOA_Result");
    
        Object[] objArry = {null,null};
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
    
            while (item.hasNext()) {
                String myItem = item.next();

                if (myItem.equals("DoaResult"))
                    objArry[0]= jy.getString(myItem);
                if (myItem.equals("ProcessTime"))
                    objArry[1]= jy.getString(myItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objArry;
    }

    /**
     * Returns a one-slot array with Enable as a Boolean, or null if it is absent or not boolean.
     */
    public Object[] Decode_irp_perception_speech_beamforming(String str) {
        if(DBG) Log.d(LogTag,"Decode_irp_perception_speech_beamforming");
    
        Object[] objArry = {null};
        
        try {
            JSONObject jy = new JSONObject(str);
            Iterator<String> item = jy.keys();
    
            while (item.hasNext()) {
                String myItem = item.next();
                if (myItem.equals("Enable"))
                    objArry[0]= jy.getBoolean(myItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objArry;
    }

     /**
      * Wraps the speaker id as the only field of a TTS config message.
      */
     public String Encode_irp_perception_tts_config(int SpeakerId) {
        if(DBG) Log.d(LogTag,"Encode_irp_perception_tts_config");
    
        JSONObject jy = new JSONObject();
        String PkgPublish=null;
        try {
            jy.put("SpeakerId", SpeakerId);
            PkgPublish= jy.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return PkgPublish;
    }

    /**
     * Answers a player message with an acknowledgement. It echoes eventAck, names the event after
     * config.type with _ack appended, and passes config.productID as the id. The acknowledgement
     * then becomes the value of a player.general event with id eventIdArray[18]. eventAck must be
     * a string or absent, because it is cast directly.
     */
    public String PlayerAckPkg(String str){
        if(DBG) Log.d(LogTag,"PlayerAckPkg");
        String playAckResult = "";
        JSONObject configObj = null;
        String eventAck = "";
        String Playtyp = "play_content";
        String eventAckID = "";
        
        eventAck = (String)deCodeKeyResult(str,"eventAck");
        if(DBG) Log.d(LogTag,"player ack:"+eventAck);

        configObj = (JSONObject)deCodeKeyResult(str,"config");
        if(null!=configObj){
            Playtyp = (String)deCodeKeyResult(configObj.toString(),"type");
            if(Playtyp == null) Playtyp = "play_content";
            eventAckID = (String)deCodeKeyResult(configObj.toString(),"productID");
            if(DBG) Log.d(LogTag,"Playtyp:"+Playtyp);
        }
        
        // Without "config" or its "type" the event is "play_content_ack". The result is always
        // passed empty, so it is never written.
        playAckResult = encodePlayAckPkg(eventAck,Playtyp+"_ack","",eventAckID);
        return encodePerceptionEventCmd("player.general",18,playAckResult);
    }

    /**
     * A field whose trimmed value has one character or fewer counts as absent: an id of "7" is
     * dropped but "17" is kept. The event then falls back to play_content_ack.
     */
    String encodePlayAckPkg(String ack,String event,String result,String id) {
        if(DBG) Log.d(LogTag,"encodePlayAckPkg");
        String jsonStr = "";
        JSONObject jy = new JSONObject();
        try {
            jy.put("type","ack");     
            jy.put("eventAck",ack);

            if(event!=null && event.trim().length()>1)
                jy.put("event",event); 
            else
                jy.put("event","play_content_ack");

            if(result!=null && result.trim().length()>1)
                jy.put("result",result);
            
            if(id!=null && id.trim().length()>1)
                jy.put("id",id);
            
            jsonStr = jy.toString();
            
        }catch (JSONException e) {
            e.printStackTrace();
        }
    
        return jsonStr;
    } 

   /**
    * Formats a millisecond timestamp in the default time zone as date digits, an underscore, time
    * digits, an underscore and zero-padded milliseconds. The month is shifted by one because
    * Calendar counts months from 0.
    */
   public String getTimeStr(long startTime){
        Calendar ca=Calendar.getInstance();
        ca.setTimeInMillis(startTime);
        
        int year=ca.get(Calendar.YEAR);
        int month=ca.get(Calendar.MONTH);
        int day=ca.get(Calendar.DAY_OF_MONTH);
        int hour=ca.get(Calendar.HOUR_OF_DAY);
        int minute=ca.get(Calendar.MINUTE);
        int second=ca.get(Calendar.SECOND);
        int mill=ca.get(Calendar.MILLISECOND);
        String timeStr=year+String.format("%02d",month+1)+String.format("%02d",day)+"_"
                      +String.format("%02d",hour)+String.format("%02d",minute)+String.format("%02d",second)+"_"+String.format("%03d",mill);
        
        return timeStr;
    }   
    
    /**
     * Holds no resources; it only logs when DBG is set.
     */
    public void release() {
        if (DBG) Log.d(LogTag,"release");

    }
}
