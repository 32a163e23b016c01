/*
 * Connects an Android app to a perception service in another package over a bound-service binder,
 * sends it JSON control commands and routes the events it sends back to listeners. The constructor
 * starts a handler thread and binds; onServiceConnected stores the binder, registers mCallBack and
 * posts a message whose handler sends the module-init command. The service's irp_moduleInit reply
 * sets onFinishInitPModule, which CtlEvent requires before sending any command, then registers
 * default events and notifies the PModuleListener. Request methods key a per-request listener by a
 * millisecond timestamp eventAck and send through CtlEvent. Binder callbacks store ack statuses in
 * ackState directly and queue all other trigger events to the handler thread for dispatch.
 */
package com.teltario.ctc.irp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.ctc.tool.CmdPackage;
import com.teltario.ctc.tool.ConfigPackage;
import com.teltario.ctc.tool.DSAPI_Config;
import com.teltario.ctc.tool.DSAPI_Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PModuleRemoteClient
{
    /**
     * Static, so a DBG value taken from any instance's irp_moduleInit reply changes logging for
     * every instance in the process.
     */
    private static boolean DBG = true;
    /**
     * Binder proxy to the service; null until onServiceConnected and again after a disconnect or
     * ReleaseService.
     */
    private IPerceptionModule service;
    // The request methods fill these maps on the caller's thread and the handler thread reads
    // them, so each map is synchronized.
    private Map<String, Listener> listenerMap = Collections.synchronizedMap(new HashMap<String, Listener>());
    /**
     * Like listenerMap, each of these maps is keyed by the eventAck string that a request method
     * generated and sent with its command.
     */
    private Map<String, TtsListener> ttsListenerMap = Collections.synchronizedMap(new HashMap<String, TtsListener>());
    private Map<String, CsrListener> csrListenerMap = Collections.synchronizedMap(new HashMap<String, CsrListener>());
    private Map<String, SluListener> sluListenerMap = Collections.synchronizedMap(new HashMap<String, SluListener>());
    private Map<String, SpeakerIdListener> SpeakerIdListenerMap = Collections.synchronizedMap(new HashMap<String, SpeakerIdListener>());
    private Context mContext;
    private String LogTag = "Percept PModuleRemoteClient";
    /**
     * Gate for CtlEvent: commands are only sent once the service has answered the init command,
     * and the flag is cleared on disconnect and release.
     */
    private boolean onFinishInitPModule = false;
    /**
     * True from onServiceConnected until a disconnect or ReleaseService; connectService binds only
     * while it is false, and PModuleInit sends only while it is true.
     */
    private boolean PMServiceState = false;
    HandlerThread mPMHandlerThread = null;
    private PMRemoteClientHandler mPMRemoteClientHandler;
    /**
     * One fair permit, used as a mutex so connectService, ReleaseService and the two connection
     * callbacks never change service, PMServiceState and onFinishInitPModule at the same time.
     */
    private final Semaphore sem_key1 = new Semaphore(1, true);
    /**
     * Written on a binder thread from each ack package and returned by most request methods, so a
     * caller sees the status of the latest ack received when its call returns, or "false" before
     * any ack.
     */
    private String ackState = "false";
    private int mInitMode = 1;
    /**
     * Replaced in the constructor by the creation time in milliseconds; it names this client when
     * registering the callback and is the source of every command.
     */
    private String clientName = "12345";
    /**
     * Values of searchType for the three-argument startTtsCsrSlu.
     */
    public static final int sluSearchType_CurrentApp = 1;
    public static final int sluSearchType_CurrentApp_SystemBehavior = 2;
    /**
     * Sent in the payload of the init command and returned by getLibVersion.
     */
    private static final String LibVersion="1.015";
    /**
     * Holds the eventAck of the last irp_csr "exec" event until the next irp_user_utterance event
     * consumes it.
     */
    String eventAckCsrResult=null;

    private static final int Msg_onServiceConnected                 = 100;
    private static final int Msg_onServiceDisconnected              = 101;
    private static final int Msg_onFinishInitPModule                = 102;
    private static final int Msg_onPerceptionEvent                  = 103;
    /**
     * Only callbacks carrying this event code are parsed; every other code is logged and dropped.
     */
    private static final int irp_perception_event_trigger=24;

    /**
     * The listener may be null; only the init notifications check it before calling it.
     */
    public PModuleRemoteClient(Context context,PModuleListener listener)
    {
        mPModuleListener      =     listener;
        clientName=String.valueOf(System.currentTimeMillis());
        mContext = context;
        mPMHandlerThread = new HandlerThread("MyHandlerThread");
        mPMHandlerThread.start();
        // The handler must exist before connectService, because onServiceConnected posts to it and
        // skips the post while it is null.
        mPMRemoteClientHandler = new PMRemoteClientHandler(mPMHandlerThread.getLooper());
        connectService();
    }

    /**
     * Runs on mPMHandlerThread, so every listener callback for a service event runs on that single
     * thread, one event at a time, in the order the binder callbacks queued them.
     */
    private class PMRemoteClientHandler extends Handler
    {
        public PMRemoteClientHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message m)
        {
            switch (m.what) 
            {
                case Msg_onServiceConnected:
                    if (DBG) Log.i(LogTag, clientName + "***--> Msg_onServiceConnected");
                    // Sends the init command from this thread rather than from the main thread
                    // that delivered the connection.
                    PModuleInit(mInitMode);
                    break;
                // Nothing to do here: the connection callback has already cleared the binder and
                // the flags before posting this message.
                case Msg_onServiceDisconnected:
                    if (DBG) Log.i(LogTag, clientName + "***--> Msg_onServiceDisconnected");


                    break;
                case Msg_onFinishInitPModule:
                    if (DBG) Log.i(LogTag, clientName + "***--> Msg_onFinishInitPModule");
                    // Sets the same flag as an irp_moduleInit reply and notifies the global
                    // listener.
                    onFinishInitPModule=true;
                    if (mPModuleListener!= null){
                        if (DBG) Log.i(LogTag, clientName + "***-->enter gbcb onFinishInitPModule");
                        mPModuleListener.onFinishInitPModule();
                        if (DBG) Log.i(LogTag, clientName + "***-->exit gbcb onFinishInitPModule");
                    }


                    break;
                case Msg_onPerceptionEvent:
                    if (DBG) Log.i(LogTag, clientName + "***--> Msg_onPerceptionEvent");

                    // The CmdPackage was parsed on the binder thread in onPerceptionEvent and
                    // travels in the message's obj.
                    CmdPackage cmd=(CmdPackage) m.obj;
                    ConfigPackage configPackage=new ConfigPackage(cmd.config());

                // Only trigger events are dispatched; a message whose event name differs ends the
                // case without calling any listener.
                if (cmd.eventName().equals("irp.perception.event.trigger"))//IRP_EVENT
                {

                    // TTS routing events are matched to the Listener stored by routingTtsCmd under
                    // the same eventAck, and that entry is kept for later routing events.
                    if (configPackage.eventType().equals("irp_tts_route") && configPackage.serviceName().equals("module.perception.speech"))
                    {
                        Listener listener = listenerMap.get(cmd.eventAck());
                        if (listener != null)
                        {

                            // The test runs on the whole JSON text, so the words may appear as
                            // keys or values: {"cmd":"stopTTS"} goes to onStopTTS, while
                            // {"text":"hi"} goes to onTTSCmd.
                            if(configPackage.value().toString().contains("stopTTS")&&configPackage.value().toString().contains("cmd"))
                            {
                                if (DBG) Log.i(LogTag, clientName + "***--> get Stop TTS Rounting Cmd time="+String.valueOf(System.currentTimeMillis()));
                                listener.onStopTTS(configPackage.value());
                                if (DBG) Log.i(LogTag, clientName + "***-->exit cb Rounting Cmd onStopTTS");
                            }else {
                                if (DBG) Log.i(LogTag, clientName + "***--> get TTS Rounting time="+String.valueOf(System.currentTimeMillis()));
                                listener.onTTSCmd(configPackage.value());
                                if (DBG) Log.i(LogTag, clientName + "***-->exit cb TTS Rounting onTTSCmd");
                            }


                            if (configPackage.eventType().equals("exec"))
                                listenerMap.remove(cmd.eventAck());
                        }
                    } else if (configPackage.eventType().equals("irp_speakerId") && configPackage.serviceName().equals("module.perception.speech"))
                    {
                        SpeakerIdListener listener = SpeakerIdListenerMap.get(cmd.eventAck());

                        if (listener != null)
                        {

                            // Both "Cmd" and "result" must be present; if either is missing, the
                            // JSONException skips the callback but the removal check below still
                            // runs.
                            try {
                                String mCmd = configPackage.value().getString("Cmd");
                                String result = configPackage.value().getString("result");

                                // A "Cmd" value other than the two names sent by TD_JsonCMD and
                                // TI_JsonCMD calls neither callback.
                                if (mCmd.equals("TD_JsonCMD"))
                                {
                                    if (DBG) Log.i(LogTag, clientName + "***-->enter cb TD_JsonCallBack");
                                    listener.TD_JsonCallBack(result);
                                    if (DBG) Log.i(LogTag, clientName + "***-->exit cb TD_JsonCallBack");

                                }
                                else if (mCmd.equals("TI_JsonCMD"))
                                {
                                    if (DBG) Log.i(LogTag, clientName + "***-->enter cb TI_JsonCallBack");
                                    listener.TI_JsonCallBack(result);
                                    if (DBG) Log.i(LogTag, clientName + "***-->exit cb TI_JsonCallBack");
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // The SpeakerIdListener is removed only when the config type is
                            // "exec"; events of other types leave it for further results.
                            if (configPackage.type().equals("exec"))
                                SpeakerIdListenerMap.remove(cmd.eventAck());
                        }
                    } else if (configPackage.eventType().equals("irp_tts") && configPackage.serviceName().equals("module.perception.speech"))
                    {
                        TtsListener ttsListener = ttsListenerMap.get(cmd.eventAck());

                        // Both keys are read before any callback, so an event that lacks
                        // "sentence" or "error_code" reaches neither the per-request nor the
                        // global listener.
                        try {

                            String sentence = configPackage.value().getString("sentence");

                            String error_code = configPackage.value().getString("error_code");

                            // The per-request TtsListener is called once and removed, while the
                            // global onFinishTTS below runs for every irp_tts event, including
                            // ones with no stored listener.
                            if (ttsListener != null)
                            {
                                if (DBG) Log.i(LogTag, clientName + "***-->enter cb onFinishTts");
                                ttsListener.onFinishTts(sentence, error_code);
                                if (DBG) Log.i(LogTag, clientName + "***-->exit cb onFinishTts");
                                ttsListenerMap.remove(cmd.eventAck());
                            }


                            if (DBG) Log.i(LogTag, clientName + "***-->enter gbcb onFinishTTS");
                            mPModuleListener.onFinishTTS(cmd.eventAck(), sentence, error_code);
                            if (DBG) Log.i(LogTag, clientName + "***-->exit gbcb onFinishTTS");

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (configPackage.eventType().equals("irp_csr") && configPackage.serviceName().equals("module.perception.speech"))
                    {
                        // An "exec" irp_csr event only records its eventAck; the recognition
                        // result arrives later as an irp_user_utterance event.
                        if (configPackage.type().equals("exec"))
                        {
                            eventAckCsrResult=cmd.eventAck();
                        }

                    } else if (configPackage.eventType().equals("irp_user_utterance") && configPackage.serviceName().equals("module.perception")) {
                        // The utterance event takes over the recorded CSR eventAck so the listener
                        // stored by startCSR is found. For example, if the irp_csr exec event
                        // carried "1000", the next utterance is relabelled "1000", its CsrListener
                        // is called and removed, and the stored ack is cleared so it is used only
                        // once.
                        if (eventAckCsrResult != null) {
                            cmd.set_eventAck(eventAckCsrResult);
                            eventAckCsrResult = null;
                        }


                        CsrListener csrListener = csrListenerMap.get(cmd.eventAck());

                        if (csrListener != null)
                        {
                            if (DBG) Log.i(LogTag, clientName + "***-->enter cb onFinishCsr");
                            csrListener.onFinishCsr(configPackage.value());
                            if (DBG) Log.i(LogTag, clientName + "***-->exit cb onFinishCsr");
                            csrListenerMap.remove(cmd.eventAck());
                        }
                        if (DBG) Log.i(LogTag, clientName + "***-->enter gbcb onEVENT_USER_UTTERANCE");
                        mPModuleListener.onEVENT_USER_UTTERANCE(configPackage.value(), cmd.eventAck());
                        if (DBG) Log.i(LogTag, clientName + "***-->exit gbcb onEVENT_USER_UTTERANCE");

                    }
                    else if ((configPackage.eventType().equals("irp_slu") || configPackage.eventType().equals("irp_slu_Update")) && configPackage.serviceName().equals("module.perception.ds"))
                    {
                        // Handles both the plain and the app-update SLU replies: the per-request
                        // listener receives the raw value, while the global listener receives the
                        // value rebuilt through DSAPI_Result.
                        DSAPI_Result dsAPI_result = new DSAPI_Result(configPackage.value().toString());

                        SluListener sluListener = sluListenerMap.get(cmd.eventAck());

                        if (sluListener != null)
                        {
                            if (DBG) Log.i(LogTag, clientName + "***-->enter cb onFinishCsr");
                            sluListener.onFinishSlu(configPackage.value());
                            if (DBG) Log.i(LogTag, clientName + "***-->exit cb onFinishCsr");
                            sluListenerMap.remove(cmd.eventAck());
                        }
                        if (DBG) Log.i(LogTag, clientName + "***-->enter gbcb onEVENT_SLU_QUERY");
                        mPModuleListener.onEVENT_SLU_QUERY(dsAPI_result.toJson(), cmd.eventAck());
                        if (DBG) Log.i(LogTag, clientName + "***-->exit gbcb onEVENT_SLU_QUERY");
                    } else if (configPackage.eventType().equals("irp_tts_csr_slu") && configPackage.serviceName().equals("module.perception"))
                    {

                        SluListener sluListener = sluListenerMap.get(cmd.eventAck());

                        // An "exec" event is the final SLU result and removes the listener; any
                        // other type is an ask-back step that keeps it for the events that follow.
                        if (sluListener != null) {

                            if (configPackage.type().equals("exec"))
                            {
                                if (DBG) Log.i(LogTag, clientName + "***-->enter cb onFinishSlu");
                                sluListener.onFinishSlu(configPackage.value());
                                if (DBG) Log.i(LogTag, clientName + "***-->exit cb onFinishSlu");
                                sluListenerMap.remove(cmd.eventAck());
                            }
                            else
                            {
                                if (DBG) Log.i(LogTag, clientName + "***-->enter cb onAskBackProcess");
                                sluListener.onAskBackProcess(configPackage.value());
                                if (DBG) Log.i(LogTag, clientName + "***-->exit cb onAskBackProcess");
                            }

                        }

                        // The global listener hears only "exec" and "event_trigger" events of this
                        // kind; other config types reach it not at all.
                        if (configPackage.type().equals("exec"))
                        {
                            if (DBG) Log.i(LogTag, clientName + "***-->enter gbcb onEVENT_SLU_QUERY");
                            mPModuleListener.onEVENT_SLU_QUERY(configPackage.value(), cmd.eventAck());
                            if (DBG) Log.i(LogTag, clientName + "***-->exit gbcb onEVENT_SLU_QUERY");
                        }

                        if (configPackage.type().equals("event_trigger"))
                        {

                        if (DBG) Log.i(LogTag, clientName + "***-->enter gbcb onAskBackProcess");
                            mPModuleListener.onAskBackProcess(configPackage.value(), cmd.eventAck());
                            if (DBG) Log.i(LogTag, clientName + "***-->exit gbcb onAskBackProcess");
                        }

                    }
                    else if (configPackage.eventType().equals("irp_moduleInit") && configPackage.serviceName().equals("module.perception"))
                    {
                        // The flag is set before the registerEvent calls below because each of
                        // them goes through CtlEvent, which would otherwise drop the command.
                        onFinishInitPModule=true;
                        try {
                            // A reply without a boolean "DBG" leaves the logging flag as it was.
                            PModuleRemoteClient.DBG = configPackage.value().getBoolean("DBG");
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }


                        /* SUB_VAD Status */
                        registerEvent("irp_event_vad_status");

                        registerEvent("irp_tts");
                        registerEvent("irp_user_utterance");
                        registerEvent("irp_tts_csr_slu");

                        // Routing listeners survive a reconnect, so each stored key is registered
                        // again with its original eventAck so that new routing events still find
                        // the entries in listenerMap; the keys are copied to an array first.
                        if (!listenerMap.isEmpty()) {
                            if (DBG) Log.i(LogTag, clientName + "***--> reRegister TTS Rounting Cmd");
                            String[] st = listenerMap.keySet().toArray(new String[listenerMap.size()]);
                            for (int i = 0; i < st.length; i++) {
                                registerEvent("irp_tts_route", "module.perception.speech", st[i]);
                            }
                        }
                        if (mPModuleListener!= null){
                            if (DBG) Log.i(LogTag, clientName + "***-->enter gbcb onFinishInitPModule");
                            mPModuleListener.onFinishInitPModule();
                            if (DBG) Log.i(LogTag, clientName + "***-->exit gbcb onFinishInitPModule");
                        }


                    }
                    else
                    {
                        // Any other trigger event, including the irp_event_vad_status events
                        // registered above, goes to onEvent_VAD_STATUS.
                        if (DBG) Log.i(LogTag, clientName + "***-->enter gbcb onEvent_VAD_STATUS");
                        mPModuleListener.onEvent_VAD_STATUS(configPackage.value(), cmd.eventAck());
                        if (DBG) Log.i(LogTag, clientName + "***-->exit gbcb onEvent_VAD_STATUS");

                    }

                }
                default:
                    break;
            }
        }
    }
    /**
     * The listener is stored before the null check, so a null sentence returns "false" with
     * nothing sent and the entry stays in the map. The reply is dispatched by its "Cmd" value to
     * TD_JsonCallBack.
     */
    public final  synchronized String TD_JsonCMD(String reqSentense,SpeakerIdListener speakerIdListener) {
        String eventAck = String.valueOf(System.currentTimeMillis());
        SpeakerIdListenerMap.put(eventAck, speakerIdListener);

        if(reqSentense!=null) {
            JSONObject payLoad;
            try {
                payLoad = new JSONObject();
                payLoad.put("Cmd", "TD_JsonCMD");
                payLoad.put("Parameter", reqSentense);

                CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "exec","irp_speakerId", "module.perception.speech", payLoad).toString());
            } catch (JSONException e) {
                // On a JSON error nothing is sent and "false" is returned through ackState.
                ackState = "false";
                e.printStackTrace();
            }
        }else
        {
            return "false";
        }
        return ackState;
    }

    /**
     * Same flow as TD_JsonCMD, except that "Cmd" is "TI_JsonCMD", so the reply goes to
     * TI_JsonCallBack.
     */
    public final  synchronized String TI_JsonCMD(String reqSentense,SpeakerIdListener speakerIdListener) {
        String eventAck = String.valueOf(System.currentTimeMillis());
        SpeakerIdListenerMap.put(eventAck, speakerIdListener);

        if(reqSentense!=null) {
            JSONObject payLoad;
            try {
                payLoad = new JSONObject();
                payLoad.put("Cmd", "TI_JsonCMD");
                payLoad.put("Parameter", reqSentense);

                CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "exec","irp_speakerId", "module.perception.speech", payLoad).toString());
            } catch (JSONException e) {
                ackState = "false";
                e.printStackTrace();
            }
        }else
        {
            return "false";
        }
        return ackState;
    }

    /**
     * Replaces the global listener that the handler thread calls for every dispatched event.
     */
    public final  synchronized void registerListener(PModuleListener listener)
    {
        mPModuleListener = listener;
    }

    /**
     * Binds to a fixed component in the service package; bindService returns only whether binding
     * started, and the binder arrives later through onServiceConnected on the main thread.
     */
    private final  synchronized void connectService()
    {
        this.sem_key1.acquireUninterruptibly();
        if (!PMServiceState)
        {
            mInitMode=1;
            Intent intent = new Intent();
            if (DBG) Log.i(LogTag, clientName + "***--> connect Perception Module Service");
            intent.setClassName("com.teltario.ctc.irp", "com.teltario.ctc.irp.PerceptionService");
            boolean bindsuccess = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            if (DBG) Log.i(LogTag, clientName + "***--> bindService=" + String.valueOf(bindsuccess));

        }
        this.sem_key1.release();
    }

    /**
     * Unregisters the callback and unbinds only while connected, then drops the handler reference
     * so later binder and connection callbacks stop queuing messages. The per-request maps are
     * emptied, so later events find no per-request listener.
     */
    public final  synchronized void ReleaseService()
    {
        this.sem_key1.acquireUninterruptibly();
        if (this.service != null && PMServiceState)
        {
            if (DBG) Log.i(LogTag, clientName + "***--> releaseService");
            try {
                this.service.unRegisterCallback(clientName, mCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }


        }
        // After unbindService the system does not call onServiceDisconnected, so the state that
        // callback would reset is cleared here.
        if (PMServiceState) {
            if (DBG) Log.i(LogTag, clientName + "***--> unbindService");
            mContext.unbindService(connection);
            this.service = null;
            PMServiceState = false;
            onFinishInitPModule=false;
            if (mPMRemoteClientHandler != null)
            {
                mPMRemoteClientHandler = null;

            }
            PMServiceState=false;

        }
        ttsListenerMap.clear();
        csrListenerMap.clear();
        sluListenerMap.clear();
        listenerMap.clear();
        // The client is not connected again, so its handler thread ends here.
        mPMHandlerThread.quitSafely();

        sem_key1.release();

    }
    /**
     * Maps each known event type to the service that owns it; an unknown type is registered with
     * an empty service name.
     */
    public final synchronized String registerEvent(String eventType) {
        String serviceName = "";
        if (eventType.equals("irp_tts")) {
            serviceName = "module.perception.speech";
        } else if (eventType.equals("irp_csr")) {
            serviceName = "module.perception.speech";
        }  else if (eventType.equals("csr_status")) {
            serviceName = "module.perception.speech";
        }  else if (eventType.equals("irp_slu")) {
            serviceName = "module.perception.ds";
        } else if (eventType.equals("keyword_trigger")) {
            serviceName = "module.perception.speech";
        }else if (eventType.equals("irp_event_vad_status")) {
            serviceName = "module.perception";
        }else if (eventType.equals("irp_user_utterance")) {
            serviceName = "module.perception";
        }else if (eventType.equals("irp_event_slu_query")) {
            serviceName = "module.perception";
        }else if (eventType.equals("irp_tts_csr_slu")) {
            serviceName = "module.perception";
        }

        return registerEvent(eventType,serviceName);
    }
    /**
     * Registration commands use the event name "irp.perception.event" instead of the
     * "irp.perception.ctl" used for control commands, and the caller's eventAck lets routingTtsCmd
     * and the init reply tie the registration to a stored listener.
     */
    private String registerEvent(String eventType,String serviceName,String eventAck)
    {
        CmdPackage cpk= new CmdPackage();
        cpk.set_eventAck(eventAck);
        cpk.set_eventName("irp.perception.event");
        cpk.set_source(clientName);


        cpk.setCfg_register_event(eventType, serviceName, false, 10000L);

        CtlEvent(sc_irp_ctl_event, cpk.IRP_Event().toString());

        return ackState;
    }
    private String registerEvent(String eventType,String serviceName)
    {
        // Each plain registration gets a fresh millisecond timestamp as its ack, which no listener
        // map refers to.
        String eventAck = String.valueOf(System.currentTimeMillis());

        return registerEvent(eventType,serviceName,eventAck);
    }
    /**
     * The table has no entries for irp_tts or irp_csr, so unregistering those sends an empty
     * service name.
     */
    public final  synchronized String unregisterEvent(String eventType) {
        String serviceName = "";
        if (eventType.equals("csr_status")) {
            serviceName = "module.perception.speech";
        }  else if (eventType.equals("irp_slu")) {
            serviceName = "module.perception.ds";
        } else if (eventType.equals("keyword_trigger")) {
            serviceName = "module.perception.speech";
        }else if (eventType.equals("irp_event_vad_status")) {
            serviceName = "module.perception";
        }else if (eventType.equals("irp_user_utterance")) {
            serviceName = "module.perception";
        }else if (eventType.equals("irp_event_slu_query")) {
            serviceName = "module.perception";
        }else if (eventType.equals("irp_tts_csr_slu")) {
            serviceName = "module.perception";
        }
        return unregisterEvent(eventType,serviceName);
    }
    private String unregisterEvent(String eventType,String serviceName)
    {
        CmdPackage cpk= new CmdPackage();
        cpk.set_eventAck(String.valueOf(System.currentTimeMillis()));
        cpk.set_eventName("irp.perception.event");
        cpk.set_source(clientName);


        cpk.setCfg_unregister_event(eventType, serviceName);

        CtlEvent(sc_irp_ctl_event, cpk.IRP_Event().toString());

        return ackState;
    }
    /**
     * Code passed to the service with every outgoing command.
     */
    private static final int sc_irp_ctl_event=14;
    /**
     * Sends a config command for irp_csr_aec with {"enable":enable}; the ack status is not
     * returned.
     */
    public final synchronized void enablbAEC(boolean enable) {
        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = new JSONObject();
        try {
            payLoad.put("enable",enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "config","irp_csr_aec", "module.perception.speech", payLoad).toString());


    }
    /**
     * This and the next two methods all send keyword_trigger config commands and differ only in
     * payload: {"enable"}, {"TriggerWordCmd"} or {"enable","WordType"}.
     */
    public final synchronized void enablbVoiceTrigger(boolean enable) {
        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = new JSONObject();
        try {
            payLoad.put("enable",enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck,"config", "keyword_trigger", "module.perception.speech", payLoad).toString());


    }
    public final synchronized void SetTriggerWordCmd(JSONObject TriggerWordCmd) {
        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = new JSONObject();
        try {
            payLoad.put("TriggerWordCmd",TriggerWordCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck,"config", "keyword_trigger", "module.perception.speech", payLoad).toString());


    }
    public final synchronized void enablbVoiceTrigger(boolean enable,int caseType) {
        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = new JSONObject();
        try {
            payLoad.put("enable",enable);
            payLoad.put("WordType",caseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck,"config", "keyword_trigger", "module.perception.speech", payLoad).toString());

    }

    /**
     * Reports the end of a routed TTS as an "exec" irp_tts_route command; a null value sends an
     * empty payload.
     */
    public final synchronized String FinishTtsCmd(JSONObject value) {
        String eventAck = String.valueOf(System.currentTimeMillis());
        if (DBG) Log.i(LogTag, clientName + "***--> TTS Rounting Finish time="+String.valueOf(System.currentTimeMillis()));
        JSONObject payLoad=null;
        if(value==null)
            payLoad=new JSONObject();
        else
            payLoad=value;
        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "exec", "irp_tts_route", "module.perception.speech", payLoad).toString());
        return ackState;
    }

    /**
     * Stores the routing listener and registers for irp_tts_route with the same eventAck, so
     * routing events carrying that ack reach it; the entry is registered again on each init reply
     * and removed only by ReleaseService.
     */
    public final  synchronized String routingTtsCmd(Listener listener)
    {

        String eventAck = String.valueOf(System.currentTimeMillis());
        listenerMap.put(eventAck, listener);
        if (DBG) Log.i(LogTag, clientName + "***--> Register TTS Rounting Cmd time="+String.valueOf(System.currentTimeMillis()));

        return registerEvent("irp_tts_route", "module.perception.speech",eventAck);
    }

    /**
     * apiConfig's tts part becomes the payload; a null apiConfig returns "false" with nothing
     * sent, though the listener has already been stored.
     */
    public final  synchronized String startTTS(DSAPI_Config apiConfig, TtsListener listener)
    {
        String eventAck = String.valueOf(System.currentTimeMillis());
        ttsListenerMap.put(eventAck, listener);

        if(apiConfig!=null) {
            JSONObject payLoad = apiConfig.tts.toJson();
            CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "exec", "irp_tts", "module.perception.speech", payLoad).toString());
        }else
        {
            return "false";
        }

        return ackState;
    }

    /**
     * Cancels TTS with an empty payload; the TtsListener stored by startTTS is not removed here.
     */
    public final  synchronized String StopTTS()
    {
        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = new JSONObject();

        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "cancel", "irp_tts", "module.perception.speech", payLoad).toString());

        return ackState;
    }

    /**
     * apiConfig must not be null, since its csr part is read directly; the result arrives as an
     * irp_user_utterance event that the handler relabels with this eventAck.
     */
    public final  synchronized String startCSR(DSAPI_Config apiConfig, CsrListener listener)
    {
        String eventAck = String.valueOf(System.currentTimeMillis());
        csrListenerMap.put(eventAck, listener);

        JSONObject payLoad = apiConfig.csr.toJson();
        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "exec", "irp_csr", "module.perception.speech", payLoad).toString());

        return ackState;
    }

    public final  synchronized String StopCSR()
    {
        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = new JSONObject();

        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "cancel", "irp_csr", "module.perception.speech", payLoad).toString());

        return ackState;
    }

    /**
     * Builds an SLU request shaped like a recognized-speech event:
     * {"event":"SLU_WS_REQ","CsrRecognized":{...}}. A null apiConfig is replaced by a default
     * DSAPI_Config and sent without the additions below.
     */
    public final  synchronized String SLU_Query(DSAPI_Config apiConfig, SluListener listener)
    {
        String eventAck = String.valueOf(System.currentTimeMillis());
        sluListenerMap.put(eventAck, listener);
        JSONArray utterances2 = new JSONArray();
        JSONArray utterances3 = new JSONArray();
        JSONArray utterances4 = new JSONArray();



        if(apiConfig==null) {
            apiConfig = new DSAPI_Config();

        }else
        {
            try {
                // StateIntentions gains DesignatedApplications, a LanguageType from the CSR
                // language (EN, ZH or zh_CN; any other type adds none), and maxAckBackNum only
                // when it is below 100: a value of 3 is added, while 100 or more is left out.
                apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("DesignatedApplications", apiConfig.slu.DesignatedApplications()));
                if(apiConfig.csr.languageType()==DSAPI_Config.LANGUAGE_TYPE_English)
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("LanguageType", "EN"));
                else if(apiConfig.csr.languageType()==DSAPI_Config.LANGUAGE_TYPE_Mandarin)
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("LanguageType", "ZH"));
                else if(apiConfig.csr.languageType()==DSAPI_Config.LANGUAGE_TYPE_zh_CN)
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("LanguageType", "zh_CN"));
                if(apiConfig.slu.maxAckBackNum()<100)
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("maxAckBackNum", apiConfig.slu.maxAckBackNum()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }




        JSONObject payLoad = new JSONObject();
        JSONObject event_data = new JSONObject();
        try {

            event_data.put("eventName", "csr.recognized");
            event_data.put("userId", "12345");
            event_data.put("voiceEngineType", 5);
            event_data.put("data", "");
            event_data.put("asr_sentenceId", "NA");
            event_data.put("voiceFileName", "");
            event_data.put("status","success");
            event_data.put("StateIntentions",apiConfig.slu.StateIntentions());

           // An empty query is sent as it is; otherwise the sorted "result" list from
           // generateUtterances4 is used, and the raw query is used when that list could not be
           // built.
           if(apiConfig.slu.querySentance().length()==0)
           {
               event_data.put("userUtterances",apiConfig.slu.querySentance());
           }else
           {
               utterances4=generateUtterances4(apiConfig.slu.querySentance());
               // generateUtterances4 returns an empty array when it fails, so its first element is
               // tested before it is used.
               if(utterances4.length()>0&&utterances4.get(0) instanceof JSONObject)
                   event_data.put("userUtterances",utterances4.getJSONObject(0).getJSONArray("result"));
               else
                   event_data.put("userUtterances",apiConfig.slu.querySentance());
           }

            // userUtterances2 and userUtterances3 are sent as empty arrays; userUtterances4
            // carries the wrapped result with its confidences.
            event_data.put("userUtterances2", utterances2);
            event_data.put("userUtterances3", utterances3);
            event_data.put("userUtterances4", utterances4);

            payLoad.put("CsrRecognized", event_data);
            payLoad.put("event", "SLU_WS_REQ");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The test runs on the whole payload text, so "localDS_appUpdate" appearing anywhere, for
        // example in StateIntentions or an utterance, sends the request as irp_slu_Update.
        if(payLoad.toString().contains("localDS_appUpdate"))
            ctlEvent(eventAck, "exec","irp_slu_Update", "module.perception.ds", payLoad);
        else
            ctlEvent(eventAck, "exec", "irp_slu", "module.perception.ds", payLoad);
        return ackState;
    }
    // Sorts scored utterances by descending confidence and wraps them as a Google CSR result
    private JSONArray generateUtterances4(JSONArray incomes)
    {
        // Example: [{"turn on":0.4},{"turn off":0.9}] yields [{"CsrType":"Google","result":["turn
        // off","turn on"],"conf":[0.9,0.4]}].
        JSONArray outTmp = new JSONArray();
        JSONArray outUtterences = new JSONArray();
        JSONArray outConf = new JSONArray();
        try
        {



            // A single element that is not an object, such as ["hello"], passes through unchanged
            // with an empty conf; anything else must be a list of objects, or getJSONObject throws
            // and the caught exception leaves outTmp empty.
            if (incomes.length() != 1 || incomes.get(0) instanceof JSONObject)
            {
                List<JSONObject> jsonList = new ArrayList<JSONObject>();
                for (int i = 0; i < incomes.length(); i++) {
                    jsonList.add(incomes.getJSONObject(i));
                }
                Collections.sort(jsonList, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        // Only the first key of each object is read; an object with no keys scores
                        // 0 and a non-numeric value scores NaN, which Double.compare ranks above
                        // every number, so such entries sort first.
                        Iterator<String> itra = a.keys();
                        double cmpA = 0;
                        while (itra.hasNext()) {
                            cmpA = a.optDouble(itra.next());
                            break;
                        }


                        Iterator<String> itrb = b.keys();
                        double cmpB = 0;
                        while (itrb.hasNext()) {
                            cmpB = b.optDouble(itrb.next());
                            break;
                        }
                       // Arguments are swapped so the highest score comes first.
                       return Double.compare(cmpB, cmpA);

                    }
                });
                // Each object gives its first key as the utterance and that key's raw value as the
                // confidence, so both output arrays keep the same order; any further keys are
                // ignored.
                for (int i = 0; i < jsonList.size(); i++) {
                    JSONObject jo = jsonList.get(i);
                    Iterator<String> itrb2 = jo.keys();
                    while (itrb2.hasNext()) {
                        String key = itrb2.next();
                        outUtterences.put(key);
                        Object va = jo.get(key);
                        outConf.put(va);

                        break;
                    }
                }
                incomes=outUtterences;

            }



            Log.d (LogTag,  "generateUtterances4 resultArray:"+ incomes);
            outTmp.put(new JSONObject().put("CsrType", "Google").put("result", incomes).put("conf", outConf));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


        return outTmp;


    }
    /**
     * Sends the whole apiConfig as a config command for the combined TTS, CSR and SLU flow, adding
     * DesignatedApplications and maxAckBackNum (when below 100) to StateIntentions but, unlike
     * SLU_Query, no LanguageType.
     */
    public final  synchronized String ConfigAutoTriggerCsrSlu(DSAPI_Config apiConfig)
    {
        String eventAck = String.valueOf(System.currentTimeMillis());


        if(apiConfig==null) {
            apiConfig = new DSAPI_Config();

        }else
        {
            try {
                apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("DesignatedApplications", apiConfig.slu.DesignatedApplications()));
                if(apiConfig.slu.maxAckBackNum()<100)
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("maxAckBackNum", apiConfig.slu.maxAckBackNum()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }




        JSONObject payLoad = apiConfig.toJson();

        ctlEvent(eventAck, "config","irp_tts_csr_slu", "module.perception", payLoad);
        return ackState;
    }
    /**
     * apiConfig must not be null; its full JSON form is sent as an irp_language config command.
     */
    public final  synchronized String ConfigDsLanguageType(DSAPI_Config apiConfig)
    {
        String eventAck = String.valueOf(System.currentTimeMillis());

        JSONObject payLoad = apiConfig.toJson();
        ctlEvent(eventAck, "config","irp_language", "module.perception", payLoad);
        return ackState;
    }
    /**
     * Only the exact command "ResetListenTimeoutCounter" is put into the payload; any other value
     * or null sends an empty config command.
     */
    public final  synchronized String ConfigTtsCsrSlu(String ConfigureCmd)
    {
        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = new JSONObject();
        if(ConfigureCmd!=null&&ConfigureCmd.equals("ResetListenTimeoutCounter"))
            try {
                payLoad.put("ConfigureCmd", "ResetListenTimeoutCounter");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        ctlEvent( eventAck,"config","irp_tts_csr_slu", "module.perception", payLoad);
        return ackState;
    }
    /**
     * Starts the combined TTS, CSR and SLU flow; the SluListener gets onAskBackProcess for each
     * intermediate step and onFinishSlu for the final "exec" event, which removes it.
     */
    public final  synchronized String startTtsCsrSlu(DSAPI_Config apiConfig, SluListener listener)
    {
        if(apiConfig==null) {
            apiConfig = new DSAPI_Config();

        }else
        {
            try {
                apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("DesignatedApplications", apiConfig.slu.DesignatedApplications()));
                if(apiConfig.slu.maxAckBackNum()<100)
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("maxAckBackNum", apiConfig.slu.maxAckBackNum()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The eventAck is taken after the config is prepared, and the listener is stored under it
        // before sending so that a fast reply can still find it.
        String eventAck = String.valueOf(System.currentTimeMillis());
        sluListenerMap.put(eventAck, listener);

        JSONObject payLoad = apiConfig.toJson();
        ctlEvent(eventAck, "exec","irp_tts_csr_slu", "module.perception", payLoad);

        return ackState;
    }
    /**
     * searchType 1 sets DesignatedApplications to ["CurrentApp"], 2 to
     * ["CurrentApp","SystemBehavior"], written both to the slu config and to StateIntentions; any
     * other value keeps the config's own list. A null apiConfig ignores searchType.
     */
    public final  synchronized String startTtsCsrSlu(DSAPI_Config apiConfig, SluListener listener,int searchType)
    {

        if(apiConfig==null) {
            apiConfig = new DSAPI_Config();

        }else
        {
            try {
                if(searchType==sluSearchType_CurrentApp) {
                    JSONArray value = new JSONArray();
                    value.put("CurrentApp");
                    apiConfig.slu.set_DesignatedApplications(value);
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("DesignatedApplications", value));
                }else if (searchType==sluSearchType_CurrentApp_SystemBehavior){
                    JSONArray value = new JSONArray();
                    value.put("CurrentApp");
                    value.put("SystemBehavior");
                    apiConfig.slu.set_DesignatedApplications(value);
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("DesignatedApplications", value));
                }else{
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("DesignatedApplications", apiConfig.slu.DesignatedApplications()));
                }


                if(apiConfig.slu.maxAckBackNum()<100)
                    apiConfig.slu.set_StateIntentions(apiConfig.slu.StateIntentions().put("maxAckBackNum", apiConfig.slu.maxAckBackNum()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String eventAck = String.valueOf(System.currentTimeMillis());
        sluListenerMap.put(eventAck, listener);

        JSONObject payLoad = apiConfig.toJson();
        ctlEvent(eventAck, "exec","irp_tts_csr_slu", "module.perception", payLoad);

        return ackState;
    }

    /**
     * Cancels the combined flow with an empty payload; the stored SluListener is not removed here.
     */
    public final  synchronized String stopTtsCsrSlu()
    {
        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = new JSONObject();

        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "cancel", "irp_tts_csr_slu", "module.perception", payLoad).toString());

        return ackState;
    }
    /**
     * As above, but forwards the caller's object as the payload, or an empty one when it is null.
     */
    public final  synchronized String stopTtsCsrSlu(JSONObject configObj)
    {
        JSONObject payLoad;
        String eventAck = String.valueOf(System.currentTimeMillis());
        if(configObj==null)
            payLoad = new JSONObject();
        else
            payLoad = configObj;

        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "cancel", "irp_tts_csr_slu", "module.perception", payLoad).toString());

        return ackState;
    }

    /**
     * The flag travels as a "cancel" command on irp_tts_csr_slu with
     * {"enableAlwaysListenMode":enable}.
     */
    public final  synchronized String enableAlwaysListenMode(boolean enable)
    {
        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = new JSONObject();
        try {
            payLoad.put("enableAlwaysListenMode", enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CtlEvent(sc_irp_ctl_event, CmdPackage.ctlEvent(clientName, eventAck, "cancel", "irp_tts_csr_slu", "module.perception", payLoad).toString());

        return ackState;
    }

    /**
     * Calls the binder directly instead of going through CtlEvent, whose gate needs
     * onFinishInitPModule, a flag that only this command's reply sets; the gate here is the
     * connection state instead.
     */
    private String PModuleInit(int mode)
    {


        String eventAck = String.valueOf(System.currentTimeMillis());
        JSONObject payLoad = null;
        try {
            payLoad = new JSONObject();
            payLoad.put("LibVersion", LibVersion);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JSONObject event_cmd_Str = CmdPackage.ctlEvent(clientName, eventAck, "exec", "irp_moduleInit", "module.perception", payLoad);

        if (this.service != null &&  this.PMServiceState) {
            try
            {
                 this.service.CtlEvent(sc_irp_ctl_event, event_cmd_Str.toString());
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            if (this.service == null && DBG) Log.i(LogTag, clientName + "***--> service==nul");
            if (!this.PMServiceState  && DBG) Log.i(LogTag, clientName + "***--> PMServiceState==false");
        }



        return ackState;
    }

    /**
     * Global listener; it may be null, and only the init notifications check it before calling it.
     */
    private PModuleListener mPModuleListener =null;
    /**
     * Global callbacks run on the handler thread for every matching event, whether or not a
     * per-request listener also matched.
     */
    public interface PModuleListener {
        void onFinishInitPModule();
        /* TTS */
        void onFinishTTS(String eventAckString,String sentence,String error_code);
        /* Event */
        void onEvent_VAD_STATUS(JSONObject RequestConfig ,String eventAckString);
        void onEVENT_USER_UTTERANCE(JSONObject RequestConfig,String eventAckString);
        void onEVENT_SLU_QUERY(JSONObject RequestConfig,String eventAckString);
        void onAskBackProcess(JSONObject RequestConfig,String eventAckString);
    }

    /**
     * onAskBackProcess may be called several times before the single onFinishSlu that ends the
     * request.
     */
    public interface SluListener {
        void onFinishSlu(JSONObject result);
        void onAskBackProcess(JSONObject result);
    }

    /**
     * Receives routed TTS commands for the caller to perform, which it reports back with
     * FinishTtsCmd.
     */
    public interface Listener {
        void onTTSCmd(JSONObject result);
        void onStopTTS(JSONObject result);
    }

    public interface TtsListener {
        void onFinishTts(String sentence,String error_code);
    }

    public interface CsrListener {
        void onFinishCsr(JSONObject result);
    }
    public interface SpeakerIdListener {
        void TD_JsonCallBack(String result);
        void TI_JsonCallBack(String result);
    }
    /**
     * Builds control commands with the event name "irp.perception.ctl" through a CmdPackage
     * instance, whereas the other senders use CmdPackage.ctlEvent; both paths send through
     * CtlEvent.
     */
    private void ctlEvent(String eventAck ,String type, String event_name, String service, JSONObject payLoad)
    {
        CmdPackage cpk= new CmdPackage();
        cpk.set_eventAck(eventAck);
        cpk.set_eventName("irp.perception.ctl");
        cpk.set_source(clientName);


        cpk.setCfg_ctl_event(type,event_name,service,payLoad);

        CtlEvent(sc_irp_ctl_event, cpk.IRP_Event().toString());
    }
    /**
     * Without a binder, or before the init reply, the command is only logged and dropped, and the
     * caller still receives the current ackState.
     */
    private void CtlEvent(int eventCode,String eventJson)
    {
        if (this.service != null &&  this.onFinishInitPModule)
        {
            try
            {
                if (PModuleRemoteClient.DBG) Log.i(LogTag,  clientName + "***--> CtlEvent"+eventJson);
                this.service.CtlEvent(eventCode, eventJson);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            if (this.service == null && DBG) Log.i(LogTag, clientName + "***--> service==nul");
            if (!this.onFinishInitPModule && DBG) Log.i(LogTag, clientName + "***--> onFinishInitPModule==false");
        }
    }

    /**
     * Android delivers both callbacks on the main thread; each holds the semaphore while it
     * changes the connection state.
     */
    private ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {

            sem_key1.acquireUninterruptibly();
            if (DBG) Log.i(LogTag, clientName + "***--> onServiceConnected");
            // The callback is registered under clientName before PMServiceState is set, so service
            // events may arrive before the init command is sent.
            PModuleRemoteClient.this.service = IPerceptionModule.Stub.asInterface(service);
            try {
                PModuleRemoteClient.this.service.registerCallback(clientName,mCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            PMServiceState = true;
            // Posting hands the init command to the handler thread and lets the main thread return
            // at once.
            if(mPMRemoteClientHandler!=null)
                mPMRemoteClientHandler.sendMessage(mPMRemoteClientHandler.obtainMessage(Msg_onServiceConnected, 0, 0));
            sem_key1.release();


        }

        // Called when the service process is lost; the flags are reset so CtlEvent and PModuleInit
        // stop sending, and if the system reconnects, onServiceConnected runs again and repeats
        // the init sequence.
        public void onServiceDisconnected(ComponentName name) {
            if (DBG) Log.i(LogTag, clientName + "*************************************** Disconnected");

            sem_key1.acquireUninterruptibly();
            if (DBG) Log.i(LogTag, clientName + "***--> onServiceDisconnected");


            if (PModuleRemoteClient.this.service != null)
            {
                try {
                    PModuleRemoteClient.this.service.unRegisterCallback(clientName,mCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            PModuleRemoteClient.this.service = null;
            PMServiceState = false;
            onFinishInitPModule=false;
            if(mPMRemoteClientHandler!=null)
                mPMRemoteClientHandler.sendMessage(mPMRemoteClientHandler.obtainMessage(Msg_onServiceDisconnected, 0, 0));
            sem_key1.release();

        }
    };
    /**
     * Runs on binder threads: acks are stored at once in ackState, and every other trigger event
     * is queued so listeners never run on a binder thread.
     */
    private IPerceptionModuleCallback mCallBack =new IPerceptionModuleCallback.Stub() {
        @Override
        public void onPerceptionEvent(int eventCode, String event_cmd_Str) throws RemoteException {


            if (eventCode == irp_perception_event_trigger)
            {

                CmdPackage cmd=new CmdPackage(event_cmd_Str);
                ConfigPackage configPackage=new ConfigPackage(cmd.config());

                if (cmd.eventName().equals("irp.perception.ctl.ack"))//IRP_CtlEvent_ACK
                {

                    // Only the ack's status is kept; its eventAck is not compared with any
                    // request.
                    if (DBG) Log.i(LogTag,  clientName + "***-->onPerceptionEvent get Ack Package="+event_cmd_Str+" time="+String.valueOf(System.currentTimeMillis()));
                    ackState=configPackage.status();
                }else
                {
                    if (DBG) Log.i(LogTag, clientName + "***** onPerceptionEvent="+event_cmd_Str+" time="+String.valueOf(System.currentTimeMillis()));
                    // After ReleaseService the handler is null and the event is dropped.
                    if(mPMRemoteClientHandler!=null)
                        mPMRemoteClientHandler.sendMessage(mPMRemoteClientHandler.obtainMessage(Msg_onPerceptionEvent, cmd));
                }
            }
            else
            {
                if (DBG) Log.i(LogTag, clientName + "***** onPerceptionEvent DoNothing="+event_cmd_Str+" time="+String.valueOf(System.currentTimeMillis()));
                return;
            }

        }

        // The remaining three callbacks only log or do nothing; results arrive through
        // onPerceptionEvent instead.
        @Override
        public void onFinishPerceptionModule(String s) throws RemoteException {
            if (DBG) Log.i(LogTag, clientName + "***--> onFinishPerceptionModule");
        }

        @Override
        public void onFinishCsrResult(String s) throws RemoteException {

        }

        @Override
        public void onFinishTTS(String s) throws RemoteException {

        }
    };
    public final String getLibVersion(){return LibVersion;}

}
