/*
 * Connects an app to four robot services through Android service binding: three Messenger services
 * (coordinator, commander and vision) and an AIDL contacts service. Outgoing commands go through
 * commandDistributor into one single-thread executor per service. There a runnable waits for that
 * service's Messenger pair, rebinds once, and if the service still cannot be reached it reports
 * SERVICE_FAILED through the same path a real reply takes. Replies arrive on Handlers that use
 * this object as their callback, and handleMessage routes them by msg.what to one parser per
 * service, which turns bundles into RobotCallback or speech-listener calls matched by command
 * serial. The binder fields are written by ServiceConnection callbacks and read from executor
 * threads, and release() is the final call: it stops the executors, unbinds, and clears the
 * context and callback.
 */
package com.teltario.robotframework.API;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.robotframework.API.results.DetectFaceResult;
import com.teltario.robotframework.API.results.DetectPersonResult;
import com.teltario.robotframework.API.results.FaceEnrollResult;
import com.teltario.robotframework.API.results.FaceResult;
import com.teltario.robotframework.API.results.GesturePointResult;
import com.teltario.robotframework.API.results.RecognizePersonResult;
import com.teltario.robotframework.API.results.TrackingResult;
import com.teltario.robotframework.robotcontactsservice.IRobotContactsService;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Handler.Callback so that every reply Handler created in the connection callbacks, and
 * the Handler used for local failure reports, hands its messages to handleMessage instead of to a
 * Handler subclass.
 */
class RobotIntercom implements Handler.Callback {
    private static final String TAG = RobotIntercom.class.getSimpleName();
    /**
     * Static, so one setLoggingEnabled call turns debug logging on or off for every instance in
     * the process.
     */
    private static boolean loggingEnabled = true;

    private static final String POS_MANUAL_PACKAGE = "com.teltario.robotframework.robotposmanualset";
    private static final String POS_MANUAL_CLASS = "com.teltario.robotframework.robotposmanualset.ShowMap";
    private static final String COORDINATOR_PACKAGE = "com.teltario.robotframework.coordinator";
    private static final String COORDINATOR_ACTION = "robotframework.coordinator.RobotCoordinator";
    /**
     * The *_RECEIVE_EVENT values are the msg.what codes that handleMessage routes on.
     * COMMANDER_RECEIVE_EVENT is also the what of outgoing commander messages, while coordinator
     * and vision messages go out with what 0.
     */
    private static final int COORDINATOR_RECEIVE_EVENT = 16;
    private static final String COMMANDER_PACKAGE = "com.teltario.robotframework.commander";
    private static final String COMMANDER_ACTION = "robotframework.commander.RobotCommander";
    private static final int COMMANDER_RECEIVE_EVENT = 18;
    private static final String VISION_PACKAGE = "com.teltario.robotvisionproxy";
    private static final String VISION_ACTION = "robotvisionproxy.VisionProxy";
    private static final int VISION_RECEIVE_EVENT = 20;

    /**
     * Values of the "callback" int inside a DS reply bundle, switched on by dsCallbackHandle. They
     * are not declared in numeric order (14 follows 15), so match them by name.
     */
    private static final int DS_FINISH_INIT = 2;
    private static final int DS_EVENT_VAD_STATUS = 3;
    private static final int DS_FINISH_TTS_COMMON = 4;
    private static final int DS_EVENT_USER_UTTERANCE = 5;
    private static final int DS_EVENT_SLU_QUERY = 6;
    private static final int DS_FINISH_TTS = 7;
    private static final int DS_FINISH_CSR = 8;
    private static final int DS_FINISH_SLU = 9;
    private static final int DS_ASK_BACK_PROCESS = 10;
    private static final int DS_SLU_ASK_BACK_PROCESS = 11;
    private static final int DS_FINISH_SLU_QUERY = 15;
    private static final int DS_SLU_QUERY_ASK_BACK_PROCESS = 14;
    private static final int DS_FINISH_TD = 12;
    private static final int DS_FINISH_TI = 13;
    /**
     * msg.what for DS replies. No listener Messenger is kept for DS alone, so such a message is
     * routed here whichever of the three reply Handlers receives it.
     */
    private static final int DS_RECEIVE_EVENT = 24;

    /**
     * One-shot flags: commandDistributor copies each one onto the next coordinator command only
     * and then resets it to false.
     */
    private boolean mIgnoreIdle;
    private boolean mIgnorePreempted;
    /**
     * Volatile because the executor threads read it in their retry loops while release() sets it
     * on the caller's thread.
     */
    private volatile boolean mReleased = false;
    private Context mContext;
    private Seed mSeed;
    private RobotCallback mCallBack;
    /**
     * Stored as passed to the constructor and returned unchanged by getCallingType; nothing in
     * this class branches on it.
     */
    private int mCallingType;
    /**
     * Each service has a sender (wrapping the remote binder) and a listener (wrapping a local
     * Handler that is placed in replyTo). A runnable sends only while both are non-null.
     */
    private Messenger mCoordinatorSender;
    private Messenger mCoordinatorListener;
    private Messenger mVisionSender;
    private Messenger mVisionListener;
    private Messenger mCommanderSender;
    private Messenger mCommanderListener;
    /**
     * One single-thread executor per service, so commands to one service go out in submission
     * order, and a command stuck waiting for a connection holds back the commands queued behind
     * it.
     */
    private ExecutorService mCoordinatorExecutor;
    private ExecutorService mCommanderExecutor;
    private ExecutorService mVisionExecutor;
    private IRobotContactsService mContactsService;
    /**
     * Boxed so that null can mean that no signature has been found yet; see getSignatureHash.
     */
    private Integer mSignatureHash;
    /**
     * Receives every PLAY_EMOTIONAL_ACTION state change from the commander and coordinator before
     * mCallBack is consulted.
     */
    private PlayEmotionalActionHandler mPlayEmotionalActionHandler;

    /**
     * Service env.
     */
    private RobotCallback.Listen mListen;
    /**
     * A single listener for SLU query replies, not keyed by serial, so each set call replaces the
     * previous one.
     */
    private RobotCallback.SluListener mDsSluQueryListener;
    private RobotCallback.SpeakerIdListener mDsSpeakerIdListener;
    /**
     * Per-command speech listeners keyed by command serial. The TTS, CSR and SLU finish events
     * each remove their entry after the callback runs.
     */
    private SparseArray<RobotCallback.TtsListener> mDsTtsListenerBase;
    private SparseArray<RobotCallback.CsrListener> mDsCsrListenerBase;
    private SparseArray<RobotCallback.SluListener> mDsSluListenerBase;
    /**
     * GotoCallbackHelper instances keyed by the serial of their GOTO_LOCATION command, consulted
     * by gotoLocationCallbackHijacking.
     */
    private SparseArray<GotoCallbackHelper> mHelperSparseArray;

    /**
     * Values a caller can pass as the constructor's type argument.
     */
    protected static final int TYPE_GLOBAL = 0;
    protected static final int TYPE_ACTIVITY = 1;
    protected static final int TYPE_SERVICE = 2;

    protected static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    protected static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * String.format runs only when arguments are given, so a message that contains '%' but has no
     * arguments is logged as is.
     */
    protected static void log(String msg, Object... args) {
        if (loggingEnabled) {
            Log.d(TAG, args.length != 0 ? String.format(msg, args) : msg);
        }
    }

    protected static void log(Throwable t, String msg, Object... args) {
        if (loggingEnabled) {
            Log.d(TAG, args.length != 0 ? String.format(msg, args) : msg, t);
        }
    }

    private RobotIntercom() {

    }

    /**
     * Creates the executors and listener maps before any bind call, because connection callbacks
     * and sends rely on them. The contacts service is bound first; its connection triggers
     * mCallBack.initComplete, which fires only if a callback is set at that moment, whatever the
     * state of the other three services.
     */
    protected RobotIntercom(Context context, int type, RobotCallback cb) {
        mContext = context;
        mCallingType = type;
        mCallBack = cb;
        mSeed = Seed.getInstance(context);
        mCoordinatorExecutor = Executors.newSingleThreadExecutor();
        mCommanderExecutor = Executors.newSingleThreadExecutor();
        mVisionExecutor = Executors.newSingleThreadExecutor();
        mDsTtsListenerBase = new SparseArray<>();
        mDsCsrListenerBase = new SparseArray<>();
        mDsSluListenerBase = new SparseArray<>();
        mHelperSparseArray = new SparseArray<>();
        mPlayEmotionalActionHandler = new PlayEmotionalActionHandler(this);
        mIgnoreIdle = false;
        doBindContacts();

        doBindCoordinator();
        doBindCommander();
        doBindVision();
    }

    /**
     * Reads an Android system property through reflection on android.os.SystemProperties.get(key,
     * default), because that class is not part of the public SDK.
     */
    protected static String getSystemProperties(String key, String defaultValue) throws IllegalArgumentException {
        String value = defaultValue;

        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class );

            // get is static, so the receiver passed to invoke is ignored; the class object is
            // passed only to fill that slot.
            value = (String)(get.invoke(c, key, defaultValue) );
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            log(e, "getSystemProperties");
            value = defaultValue;
        }

        return value;
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is started if needed. A failed bind is only
     * logged; CoordinatorRunnable calls this again on its third attempt when the Messengers are
     * still missing.
     */
    private void doBindCoordinator() {
        Intent coordinatorIntent = new Intent();
        coordinatorIntent.setPackage(COORDINATOR_PACKAGE);
        coordinatorIntent.setAction(COORDINATOR_ACTION);
        // A null context is logged as a bind failure instead of throwing, so construction with a
        // null context still finishes.
        if(mContext == null || ! mContext.bindService(coordinatorIntent, coordinatorConnection, Context.BIND_AUTO_CREATE)) {
            log("bindService coordinatorConnection fail");
        }
    }

    private void doBindCommander() {
        Intent commanderIntent = new Intent();
        commanderIntent.setPackage(COMMANDER_PACKAGE);
        commanderIntent.setAction(COMMANDER_ACTION);
        if(mContext == null || !mContext.bindService(commanderIntent, commanderConnection, Context.BIND_AUTO_CREATE)) {
            log("bindService commanderConnection fail");
        }
    }

    private void doBindVision() {
        Intent visionProxyIntent = new Intent();
        visionProxyIntent.setPackage(VISION_PACKAGE);
        visionProxyIntent.setAction(VISION_ACTION);
        if(mContext == null || !mContext.bindService(visionProxyIntent, visionConnection, Context.BIND_AUTO_CREATE)) {
            log("bindService visionConnection fail");
        }
    }

    /**
     * The contacts service is found by its interface name as the action plus a fixed package, and
     * is given a CERTIFICATION extra. Its connection callback is the one that signals
     * initComplete.
     */
    private void doBindContacts() {
        Intent robotContactsIntent = new Intent(IRobotContactsService.class.getName());
        robotContactsIntent.setPackage("com.teltario.robotframework.robotcontactsservice");
        robotContactsIntent.putExtra("CERTIFICATION",
                getCertification(null));

        log("doBindService %s, %s", IRobotContactsService.class.getName(), this);
        if(mContext == null || !mContext.bindService(robotContactsIntent, contactsConnection, Context.BIND_AUTO_CREATE)) {
            log("bindService %s fail", IRobotContactsService.class.getName());
        }
    }

    /**
     * Returns the runtime class name of this object and does not read the argument, so every
     * caller gets the same value.
     */
    private String getCertification(String clientName) {
        return this.getClass().getName();
    }

    /**
     * Teardown order matters: the released flag is set first so that the retry loops jump straight
     * to the failure path, then the executors are stopped, then the services are unbound.
     */
    public void release() {
        mReleased = true;
        // shutdownNow interrupts any runnable sleeping in its retry loop, and execute is no longer
        // allowed, so the send methods see isShutdown and report SERVICE_FAILED locally.
        mCoordinatorExecutor.shutdownNow();
        mCommanderExecutor.shutdownNow();
        mVisionExecutor.shutdownNow();

        try {
            // Waits up to 2 seconds for each executor, one after another, so this can block the
            // caller for up to 6 seconds.
            mCoordinatorExecutor.awaitTermination(2, TimeUnit.SECONDS);
            mCommanderExecutor.awaitTermination(2, TimeUnit.SECONDS);
            mVisionExecutor.awaitTermination(2, TimeUnit.SECONDS);

            // unbindService throws IllegalArgumentException for a connection that is not
            // registered; that exception ends this block and is only logged.
            if(mContext != null) {
                mContext.unbindService(coordinatorConnection);
                mContext.unbindService(commanderConnection);
                mContext.unbindService(visionConnection);
                mContext.unbindService(contactsConnection);
                mContext = null;
            }
        } catch (IllegalArgumentException e) {
            log("Service not registered %s", this);
        } catch (InterruptedException e) {
            log(e, "Executor awaitTermination interrupted %s", this);
        }

        // Cleared even when unbinding failed, so reply parsers that run later log and drop their
        // messages.
        mCallBack = null;
        mContactsService = null;
        log("%s: released", this);
    }

    public boolean isReleased() {
        return mReleased;
    }

    /**
     * Replies parsed after this call go to the new callback. Passing null makes the parsers drop
     * results, but PLAY_EMOTIONAL_ACTION state changes still reach their handler.
     */
    public void setCallback(RobotCallback cb) {
        mCallBack = cb;
    }

    public RobotCallback getCallback() {
        return mCallBack;
    }

    public void setDsServiceListener(RobotCallback.Listen cb) {
        mListen = cb;
    }

    public RobotCallback.Listen getDsServiceListener () {
        return mListen;
    }

    /**
     * put replaces any listener already stored under the same serial, so only the latest one
     * registered for a serial is notified.
     */
    public void setDsTtsListener(RobotCallback.TtsListener cb, int seq) {
        mDsTtsListenerBase.put(seq, cb);
    }

    public RobotCallback.TtsListener getDsTtsListener(int seq) {
        return mDsTtsListenerBase.get(seq);
    }

    public void setDsCsrListener(RobotCallback.CsrListener cb, int seq) {
        mDsCsrListenerBase.put(seq, cb);
    }

    public RobotCallback.CsrListener getDsCsrListener(int seq) {
        return mDsCsrListenerBase.get(seq);
    }

    public void setDsSluListener(RobotCallback.SluListener cb, int seq) {
        mDsSluListenerBase.put(seq, cb);
    }

    public void setDsSluQueryListener(RobotCallback.SluListener cb) {
        mDsSluQueryListener = cb;
    }

    public void setDsSpeakerIdListener(RobotCallback.SpeakerIdListener cb) {
        mDsSpeakerIdListener = cb;
    }

    public RobotCallback.SluListener getDsSluListener(int seq) {
        return mDsSluListenerBase.get(seq);
    }

    public RobotCallback.SluListener getDsSluQueryListener() {
        return mDsSluQueryListener;
    }

    /**
     * On connect, wraps the binder as the outgoing Messenger and creates the reply Messenger. The
     * Handler takes the looper of the thread that delivers onServiceConnected, so coordinator
     * replies are parsed on that thread.
     */
    private ServiceConnection coordinatorConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            mCoordinatorSender = new Messenger(iservice);
            mCoordinatorListener = new Messenger(new Handler(RobotIntercom.this));
            log("%s: coordinatorConnection connected", RobotIntercom.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the sender is cleared; the listener remains. CoordinatorRunnable still waits
            // because it needs both fields, and the next onServiceConnected replaces both.
            mCoordinatorSender = null;
            log("%s: coordinatorConnection disconnected", RobotIntercom.this);
        }
    };

    /**
     * Same pattern as the coordinator connection: the sender wraps the commander binder, and the
     * listener's Handler routes commander replies into handleMessage.
     */
    private ServiceConnection commanderConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            mCommanderSender = new Messenger(iservice);
            mCommanderListener = new Messenger(new Handler(RobotIntercom.this));
            log("%s: commanderConnection connected", RobotIntercom.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mCommanderSender = null;
            log("%s: commanderConnection disconnected", RobotIntercom.this);
        }
    };

    /**
     * Same pattern for the vision service; the sender is cleared on disconnect, so VisionRunnable
     * goes back to waiting until the service reconnects.
     */
    private ServiceConnection visionConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            mVisionSender = new Messenger(iservice);
            mVisionListener = new Messenger(new Handler(RobotIntercom.this));
            log("%s: visionConnection connected", RobotIntercom.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mVisionSender = null;
            log("%s: visionConnection disconnected", RobotIntercom.this);
        }
    };

    private ServiceConnection contactsConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            log("%s: RobotContactsService connected", RobotIntercom.this);
            // asInterface turns the raw binder into the generated IRobotContactsService proxy that
            // getContactsService hands out.
            mContactsService = IRobotContactsService.Stub.asInterface(iservice);
            // The contacts connection is the only signal of initialisation: initComplete means
            // this service is bound, not that the three Messenger services are.
            if (mCallBack != null) {
                mCallBack.initComplete();
            } else {
                log("%s: RobotContactsService connected, mCallBack is null", RobotIntercom.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // After a disconnect, getContactsService returns null until the service connects
            // again.
            mContactsService = null;
            log("%s: RobotContactsService service disconnected", RobotIntercom.this);

        }
    };

    /**
     * Single entry point for reply messages from all three services and for locally posted failure
     * reports, routed by msg.what.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case DS_RECEIVE_EVENT:
                dsCallbackHandle(msg);
                break;
            case COORDINATOR_RECEIVE_EVENT:
                coordinatorCallbackHandle(msg);
                break;
            case COMMANDER_RECEIVE_EVENT:
                commanderCallbackHandle(msg);
                break;
            case VISION_RECEIVE_EVENT:
                visionCallbackHandle(msg);
                break;
            default:
                log("callbackHandle receive wrong Message.what, %s", msg);
        }
        // Always returns true, so the Handler treats every message as handled, including those
        // logged as unknown.
        return true;
    }

    /**
     * Parses one vision reply. A null action is treated as RESULT, STATE_CHANGE goes to
     * onStateChange, and every other action is dispatched by command, often through both a legacy
     * Parcelable list and a JSON "RESULT_V2" form.
     */
    private void visionCallbackHandle(Message msg){
        Bundle serializable = msg.getData();
        // The bundle has crossed a process boundary, so it needs this app's class loader to
        // rebuild the custom Parcelable stored under "CALLBACK".
        serializable.setClassLoader(RobotCallback.CallBackMessage.class.getClassLoader());

        log("visionCallbackHandle, %s", serializable);
        try{
            RobotCallback.CallBackMessage callback =
                    (RobotCallback.CallBackMessage)serializable.getParcelable("CALLBACK");
            if( callback == null ){
                log("visionCallbackHandle, callback is null\nmsg.getData:%s", serializable);
                return;
            }
            RobotCommand cmd = RobotCommand.getRobotCommand(callback.cmd);
            log("visionCallbackHandle, cmd:%s, %s, %s", cmd.name(), callback, this);
            // A vision reply with no action is rewritten to RESULT and so takes the default branch
            // of the action switch below.
            if(callback.action == null){
                log("visionCallbackHandle, callback.action is null, redirect to result");
                callback.action = CallbackAction.RESULT;
            }
            // Checked after the command is logged, so a reply that arrives after release or before
            // setCallback is logged and then dropped.
            if( mCallBack == null ){
                log("visionCallbackHandle callback is null, msg.getData:%s", serializable);
                return;
            }
            // The default branch serves RESULT and any action other than STATE_CHANGE; only
            // STATE_CHANGE has a case of its own.
            switch (callback.action){
                default:
                    switch (cmd){
                        // The legacy face-detect command and person recognition share one path.
                        // The Parcelable list is delivered first, then the optional JSON form as
                        // FaceResult objects.
                        case OLD_VISION_REQUEST_FACE_DET:
                        case VISION_REQUEST_RECOGNIZE_PERSON: {
                            serializable.setClassLoader(RecognizePersonResult.class.getClassLoader());
                            ArrayList<RecognizePersonResult> list = serializable.<RecognizePersonResult>getParcelableArrayList("RESULT");
                            log("VISION_REQUEST_RECOGNIZE_PERSON list: " + list);
                            mCallBack.onRecognizePersonResult(list);
                            try {
                                // "RESULT_V2" is a JSON array with one element per result. Each
                                // element goes back to text for its result type's constructor; for
                                // example a two-element array yields one onFaceResult call with a
                                // list of two.
                                String json = serializable.getString("RESULT_V2");
                                if (json != null) {
                                    JSONArray json_array = new JSONArray(json);
                                    // An empty array sends no second callback, so onFaceResult is
                                    // never called with an empty list here.
                                    if (json_array.length() > 0){
                                        log("VISION_REQUEST_RECOGNIZE_PERSON list V2: " + json_array);
                                        List<FaceResult> faceList = new ArrayList<>();
                                        for (int i = 0; i < json_array.length(); i++) {
                                            faceList.add(new FaceResult(json_array.get(i).toString()));
                                        }
                                        mCallBack.onFaceResult(faceList);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while parsing the JSON form is printed and swallowed;
                                // the legacy callback above has already been delivered by then.
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Person detection delivers its Parcelable list, then turns the JSON form
                        // into TrackingResult objects for onTrackingResult.
                        case VISION_REQUEST_DETECT_PERSON: {
                            serializable.setClassLoader(DetectPersonResult.class.getClassLoader());
                            ArrayList<DetectPersonResult> list = serializable.<DetectPersonResult>getParcelableArrayList("RESULT");
                            log("VISION_REQUEST_DETECT_PERSON list: " + list);
                            mCallBack.onDetectPersonResult(list);
                            try {
                                String json = serializable.getString("RESULT_V2");
                                if (json != null) {
                                    JSONArray json_array = new JSONArray(json);
                                    if (json_array.length() > 0){
                                        log("VISION_REQUEST_DETECT_PERSON list V2: " + json_array);
                                        List<TrackingResult> faceList = new ArrayList<>();
                                        for (int i = 0; i < json_array.length(); i++) {
                                            faceList.add(new TrackingResult(json_array.get(i).toString()));
                                        }
                                        mCallBack.onTrackingResult(faceList);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Face detection delivers its Parcelable list, then turns the JSON form
                        // into FaceResult objects, the same way as the recognition case.
                        case VISION_REQUEST_DETECT_FACE: {
                            serializable.setClassLoader(DetectFaceResult.class.getClassLoader());
                            ArrayList<DetectFaceResult> list = serializable.<DetectFaceResult>getParcelableArrayList("RESULT");
                            log("VISION_REQUEST_DETECT_FACE list: " + list);
                            mCallBack.onDetectFaceResult(list);
                            try {
                                String json = serializable.getString("RESULT_V2");
                                if (json != null) {
                                    JSONArray json_array = new JSONArray(json);
                                    if (json_array.length() > 0){
                                        log("VISION_REQUEST_DETECT_FACE list V2: " + json_array);
                                        List<FaceResult> faceList = new ArrayList<>();
                                        for (int i = 0; i < json_array.length(); i++) {
                                            faceList.add(new FaceResult(json_array.get(i).toString()));
                                        }
                                        mCallBack.onFaceResult(faceList);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // These commands give the app nothing beyond what onStateChange already
                        // reports, so their results are ignored.
                        case OLD_VISION_REMOVE_ENROLL_UID:
                        case VISION_REMOVE_ENROLL_UUID:
                            break;
                        case OLD_VISION_REQUEST_ENROLL_GET_ALL_IDLIST:
                        case VISION_REQUEST_ENROLL_GET_ALL_ID:
                            // The enrolled-ID list arrives as JSON text under "uid_list" and is
                            // converted with Gson into a Map.
                            Map<String, String> map;
                            try {
                                Gson gson = new Gson();
                                String json = serializable.getString("uid_list");
                                map = gson.fromJson(json, Map.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On any parse failure the app still gets onEnrollGetAllIDList,
                                // with an empty map instead of no call.
                                map = new HashMap<>();
                                map.clear();
                            }
                            log("visionCallbackHandle: onEnrollGetAllIDList:" + map);
                            mCallBack.onEnrollGetAllIDList(map);
                            break;
                        case OLD_VISION_REMOVE_FACE_DET:
                            break;
                        // The whole reply bundle is forwarded unparsed, with the command, serial
                        // and error code from the CALLBACK parcel.
                        case VISION_PROXY_QUERY_STATUS: {
                            log("VISION_PROXY_QUERY_STATE bundle: " + serializable);
                            mCallBack.onResult(callback.cmd, callback.serial, callback.err_code, serializable);
                            break;
                        }
                        case VISION_CAMERA_POSITION:
                            break;
                        // The enrollment commands have no legacy list. A JSON object in
                        // "RESULT_V2" is one enrollment update, and a JSON array is treated as
                        // face results.
                        case OLD_VISION_REQUEST_ENROLL_FACE:
                        case VISION_REQUEST_ENROLL_FACE:
                        case VISION_ENROLL_FACE_QUERY_DEFINED_POSES:
                            try {
                                String json = serializable.getString("RESULT_V2");
                                if (json != null) {
                                    // nextValue reads only the first JSON value and tells an
                                    // object apart from an array without building either as the
                                    // final result.
                                    Object jsonObj = new JSONTokener(json).nextValue();
                                    if (jsonObj instanceof JSONObject) {
                                        FaceEnrollResult result = new FaceEnrollResult(json);
                                        mCallBack.onEnrollUpdate(result);
                                        log("VISION_REQUEST_ENROLL_FACE V2: " + result.toString());
                                    } else if (jsonObj instanceof JSONArray){
                                        // A missing "CALLBACK_TYPE" defaults to "faceResult", so
                                        // an array with no type is delivered through onFaceResult.
                                        String type = serializable.getString("CALLBACK_TYPE", "faceResult");
                                        if (type == null) {
                                            log("No type.");
                                            break;
                                        }
                                        switch (type) {
                                            // Arrays tagged "onEnrollFaceDeliver" are accepted but
                                            // do not result in any callback.
                                            case "onEnrollFaceDeliver":
                                                break;
                                            case "faceResult":
                                                JSONArray face_json_array = new JSONArray(json);
                                                if (face_json_array.length() > 0){
                                                    log("VISION_REQUEST_ENROLL_FACE face list V2: " + face_json_array);
                                                    List<FaceResult> faceList = new ArrayList<>();
                                                    for (int i = 0; i < face_json_array.length(); i++) {
                                                        faceList.add(new FaceResult(face_json_array.get(i).toString()));
                                                    }
                                                    mCallBack.onFaceResult(faceList);
                                                }
                                                break;
                                            default:
                                                log("Wrong type.");
                                                break;
                                        }
                                    } else {
                                        log("ERROR json type.");
                                    }
                                } else
                                    log("VISION_REQUEST_ENROLL_FACE Not Find RESULT_V2");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Height measurement, new and legacy, forwards the whole bundle through
                        // onResult, the same as the status query.
                        case VISION_REQUEST_MEASURE_HEIGHT:
                        case OLD_VISION_REQUEST_MEASURE_HEIGHT:
                            log("VISION_REQUEST_MEASURE_HEIGHT bundle: " + serializable);
                            mCallBack.onResult(callback.cmd, callback.serial, callback.err_code, serializable);
                            break;
                        // The gesture result is a single Parcelable under "RESULT", not a list; if
                        // it is missing, onGesturePoint receives null.
                        case VISION_REQUEST_GESTURE_POINT:
                            serializable.setClassLoader(GesturePointResult.class.getClassLoader());
                            GesturePointResult result = (GesturePointResult) serializable.getParcelable("RESULT");
                            log("VISION_REQUEST_RECOGNIZE_PERSON list: " + result);
                            mCallBack.onGesturePoint(result);
                            break;
                        // Preview and cancel commands have no result to forward.
                        case OLD_VISION_REQUEST_R200_PREVIEW:
                        case VISION_REQUEST_CAMERA_PREVIEW:
                        case VISION_CANCEL_DETECT_PERSON:
                        case VISION_CANCEL_RECOGNIZE_PERSON:
                        case VISION_CANCEL_DETECT_FACE:
                            break;
                        default:
                            log("visionCallbackHandle get action error, " + serializable);
                    }
                    break;
                // Vision state changes go straight to the app, with no emotional-action or goto
                // interception as in the coordinator path.
                case STATE_CHANGE:
                    mCallBack.onStateChange(callback.cmd, callback.serial, callback.err_code, callback.state);
                    break;
            }
        }catch(NullPointerException e){
            log(e ,"%s visionCallbackHandle exception\nmsg.getData:%s\nmCallBack:%s",
                    this, serializable, mCallBack);
            throw e;
        }
    }

    /**
     * Parses one DS speech reply. The int "callback" in the bundle picks the event; session-wide
     * events go to mListen, and the finish events go to mCallBack plus the listener registered for
     * the reply's serial.
     */
    private void dsCallbackHandle(Message msg) {

        Bundle serializable = msg.getData();
        log("dsCallbackHandle, %s, %s", serializable, this);
        // Declared outside the try so the catch block can look up the SLU listener for this serial
        // when it logs.
        int seq = 0;

        try {
            // A missing "SERIAL" or "CMD" reads as 0, so such replies are matched to serial 0 and
            // reported under command 0.
            seq = serializable.getInt("SERIAL", 0);
            int cmd = serializable.getInt("CMD", 0);

            // A missing "callback" key reads as -1, which no case matches, so the bundle is only
            // logged.
            switch (serializable.getInt("callback", -1)) {
                case DS_FINISH_INIT:
                    log("DS_FINISH_INIT serial:%d", seq);
                    if (mListen != null) {
                        mListen.onFinishRegister();
                    } else {
                        log("dsCallbackHandle callback is null");
                    }
                    break;
                case DS_EVENT_VAD_STATUS:
                {
                    // getJSONObject returns null when "Result" is missing or is not a JSON object.
                    JSONObject result = getJSONObject(serializable, "Result");
                    String eventAck = serializable.getString("eventAck");
                    log("DS_EVENT_VAD_STATUS serial:%d, var1:%s, var2:%s", seq, result.toString(), eventAck);
                    if (mListen != null) {
                        mListen.onVoiceDetect(result);
                    } else {
                        log("dsCallbackHandle Listen callback is null");
                    }
                    break;
                }
                // Common TTS completion is reported to the session listener with the sentence and
                // error code as text, not to a per-serial TTS listener.
                case DS_FINISH_TTS_COMMON:
                {
                    String eventAck = serializable.getString("eventAck");
                    String sentence = serializable.getString("sentence");
                    String error_code = serializable.getString("error_code");
                    log("DS_FINISH_TTS_COMMON serial:%d, eventAck:%s, sentence:%s, error_code:%s", seq, eventAck, sentence, error_code);
                    if (mListen != null) {
                        mListen.onSpeakComplete(sentence, error_code);
                    } else {
                        log("dsCallbackHandle Listen callback is null");
                    }
                    break;
                }
                case DS_EVENT_USER_UTTERANCE:
                {
                    JSONObject result = getJSONObject(serializable, "Result");
                    String eventAck = serializable.getString("eventAck");
                    log("DS_EVENT_USER_UTTERANCE serial:%d, var1:%s, var2:%s", seq, result.toString(), eventAck);
                    if (mListen != null) {
                        mListen.onEventUserUtterance(result);
                    } else {
                        log("dsCallbackHandle Listen callback is null");
                    }
                    break;
                }
                case DS_EVENT_SLU_QUERY:
                {
                    JSONObject result = getJSONObject(serializable, "Result");
                    String eventAck = serializable.getString("eventAck");
                    log("DS_EVENT_SLU_QUERY serial:%d, var1:%s, var2:%s", seq, result.toString(), eventAck);
                    if (mListen != null) {
                        mListen.onResult(result);
                    } else {
                        log("dsCallbackHandle Listen callback is null");
                    }
                    break;
                }
                // Reports SUCCEED to mCallBack using the CMD from the bundle, then notifies the
                // TTS listener registered for this serial.
                case DS_FINISH_TTS:
                {
                    String sentence = serializable.getString("sentence");
                    String error_code = serializable.getString("error_code");
                    log("DS_FINISH_TTS serial:%d, sentence:%s, error_code:%s", seq, sentence, error_code);
                    if (mCallBack != null) {
                        mCallBack.onStateChange(cmd, seq, RobotErrorCode.NO_ERROR, RobotCmdState.SUCCEED);
                    } else {
                        log("dsCallbackHandle RobotCallback is null");
                    }
                    RobotCallback.TtsListener ttsListener = getDsTtsListener(seq);
                    if (ttsListener != null) {
                        ttsListener.onFinishTts(sentence, error_code);
                        // Removing the entry keeps the map from growing and means a repeated
                        // DS_FINISH_TTS for the same serial finds no listener.
                        mDsTtsListenerBase.remove(seq);
                    }
                    break;
                }
                // CSR completion reports SUCCEED, then passes the parsed "Result" to the CSR
                // listener for this serial and removes that listener.
                case DS_FINISH_CSR:
                {
                    JSONObject result = getJSONObject(serializable, "Result");
                    log("DS_FINISH_CSR serial:%d, var1:%s", seq, result.toString());
                    if (mCallBack != null) {
                        mCallBack.onStateChange(cmd, seq, RobotErrorCode.NO_ERROR, RobotCmdState.SUCCEED);
                    } else {
                        log("dsCallbackHandle RobotCallback is null");
                    }
                    RobotCallback.CsrListener csrListener = getDsCsrListener(seq);
                    if (csrListener != null) {
                        csrListener.onFinishCsr(result);
                        mDsCsrListenerBase.remove(seq);
                    }
                    break;
                }
                // SLU completion reports SUCCEED, then calls onFinishSlu on the SLU listener for
                // this serial and removes it.
                case DS_FINISH_SLU:
                {
                    JSONObject result = getJSONObject(serializable, "Result");
                    log("DS_FINISH_SLU serial:%d, var1:%s", seq, result.toString());
                    if (mCallBack != null) {
                        mCallBack.onStateChange(cmd, seq, RobotErrorCode.NO_ERROR, RobotCmdState.SUCCEED);
                    } else {
                        log("dsCallbackHandle RobotCallback is null");
                    }
                    RobotCallback.SluListener sluListener = getDsSluListener(seq);
                    if (sluListener != null) {
                        sluListener.onFinishSlu(result);
                        mDsSluListenerBase.remove(seq);
                    }
                    break;
                }
                // Ask-back during listening goes only to the session listener's onRetry; mCallBack
                // is not told.
                case DS_ASK_BACK_PROCESS:
                {
                    JSONObject result = getJSONObject(serializable, "Result");
                    String eventAck = serializable.getString("eventAck");
                    log("DS_ASK_BACK_PROCESS serial:%d, var1:%s, var2:%s", seq, result.toString(), eventAck);
                    if (mListen != null) {
                        mListen.onRetry(result);
                    } else {
                        log("dsCallbackHandle Listen callback is null");
                    }
                    break;
                }
                // The SLU listener is not removed here, so a later DS_FINISH_SLU with the same
                // serial still reaches it; only that finish event removes the entry.
                case DS_SLU_ASK_BACK_PROCESS:
                {
                    JSONObject result = getJSONObject(serializable, "Result");
                    log("DS_SLU_ASK_BACK_PROCESS serial:%d, var1:%s", seq, result.toString());
                    if (mCallBack != null) {
                        mCallBack.onStateChange(cmd, seq, RobotErrorCode.NO_ERROR, RobotCmdState.SUCCEED);
                    } else {
                        log("dsCallbackHandle RobotCallback is null");
                    }
                    RobotCallback.SluListener sluListener = getDsSluListener(seq);
                    if (sluListener != null) {
                        sluListener.onAskBackProcess(result);
                    }
                    break;
                }
                // Speaker-identification results are passed on as raw strings, not parsed, and are
                // dropped when no speaker-ID listener is set.
                case DS_FINISH_TD:
                {
                    String td = serializable.getString("Result");
                    log("DS_FINISH_TD serial:%d: var1:%s", seq, td);
                    if (mDsSpeakerIdListener != null)
                        mDsSpeakerIdListener.TD_JsonCallBack(td);
                    break;
                }
                case DS_FINISH_TI:
                {
                    String ti = serializable.getString("Result");
                    log("DS_FINISH_TI serial:%d, var1:%s", seq, ti);
                    if (mDsSpeakerIdListener != null)
                        mDsSpeakerIdListener.TI_JsonCallBack(ti);
                    break;
                }
                // Reports ACTIVE rather than SUCCEED, since the query continues after an ask-back;
                // the result goes to the single query listener.
                case DS_SLU_QUERY_ASK_BACK_PROCESS:
                {
                    JSONObject result = getJSONObject(serializable, "Result");
                    log("DS_SLU_QUERY_ASK_BACK_PROCESS serial:%d, var1:%s", seq, result.toString());
                    if (mCallBack != null) {
                        mCallBack.onStateChange(cmd, seq, RobotErrorCode.NO_ERROR, RobotCmdState.ACTIVE);
                    } else {
                        log("dsCallbackHandle RobotCallback is null");
                    }
                    if (mDsSluQueryListener != null)
                        mDsSluQueryListener.onAskBackProcess(result);
                    break;
                }
                // Query completion reports SUCCEED. The query listener stays set, because it is
                // one field and not a per-serial entry.
                case DS_FINISH_SLU_QUERY:
                {
                    JSONObject result = getJSONObject(serializable, "Result");
                    log("DS_FINISH_SLU_QUERY serial:%d, var1:%s", seq, result.toString());
                    if (mCallBack != null) {
                        mCallBack.onStateChange(cmd, seq, RobotErrorCode.NO_ERROR, RobotCmdState.SUCCEED);
                    } else {
                        log("dsCallbackHandle RobotCallback is null");
                    }
                    if (mDsSluQueryListener != null)
                        mDsSluQueryListener.onFinishSlu(result);
                    break;
                }
                default:
                    log("dsCallbackHandle get callback fail, %s", serializable);
            }
        } catch (NullPointerException e) {
            log(e, "%s dsCallbackHandle exception\nmsg.getData:%s\nmCallBack:%s\ndsServiceListener:%s\ndsSluQueryListener:%s\ndsSluListener:%s\n",
                    this, serializable, mCallBack, mListen, mDsSluQueryListener, getDsSluListener(seq));
            throw e;
        }
    }

    /**
     * Parses one commander reply: it checks the parcel, diverts emotional-action state changes,
     * then forwards STATE_CHANGE or RESULT to mCallBack.
     */
    private void commanderCallbackHandle(Message msg) {
        Bundle serializable = msg.getData();
        serializable.setClassLoader(RobotCallback.CallBackMessage.class.getClassLoader());

        try {
            RobotCallback.CallBackMessage callback =
                    (RobotCallback.CallBackMessage)serializable.getParcelable("CALLBACK");

            // A reply without a CALLBACK parcel or without an action is logged and dropped; unlike
            // vision replies, a missing action is not turned into RESULT.
            if( callback == null || callback.action == null ){
                log("commanderCallbackHandle, callback is null or action is null" +
                        "\nmsg.getData:%s", serializable);
                return;
            }

            // PLAY_EMOTIONAL_ACTION state changes go to their dedicated handler before the
            // mCallBack check, so they are handled even when no app callback is set.
            if(callback.cmd == RobotCommand.PLAY_EMOTIONAL_ACTION.getValue() &&
                    callback.action == CallbackAction.STATE_CHANGE) {
                mPlayEmotionalActionHandler.handler(callback);
                return;
            }

            RobotCommand cmd = RobotCommand.getRobotCommand(callback.cmd);
            log("commanderCallbackHandle, cmd:%s, %s, %s", cmd.name(), callback, this);

            if( mCallBack == null ){
                log("commanderCallbackHandle callback is null, msg.getData:%s", serializable);
                return;
            }
            switch (callback.action) {
                case STATE_CHANGE:
                    mCallBack.onStateChange(callback.cmd, callback.serial, callback.err_code, callback.state);
                    break;
                case RESULT:
                    // RESULT forwards the whole reply bundle, CALLBACK parcel included, so the app
                    // reads the command's own keys from it.
                    mCallBack.onResult(callback.cmd, callback.serial, callback.err_code, msg.getData());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            log(e, "%s commanderCallbackHandle exception\nmsg.getData:%s\nmCallBack:%s",
                    this, serializable, mCallBack);
            throw e;
        }
    }

    /**
     * Parses one coordinator reply, with two steps the commander path lacks: look-at-user replies
     * are renamed to the emotional-action command, and GOTO_LOCATION state changes may be
     * intercepted.
     */
    private void coordinatorCallbackHandle(Message msg) {
        Bundle serializable = msg.getData();
        serializable.setClassLoader(RobotCallback.CallBackMessage.class.getClassLoader());

        try {
            RobotCallback.CallBackMessage callback =
                    (RobotCallback.CallBackMessage)serializable.getParcelable("CALLBACK");

            if( callback == null || callback.action == null ){
                log("coordinatorCallbackHandle, callback is null or action is null" +
                        "\nmsg.getData:%s", serializable);
                return;
            }

            // UTILITY_ACTION_LOOK_AT_USER replies are relabelled as PLAY_EMOTIONAL_ACTION before
            // any other check. Their state changes then go to the emotional-action handler, and
            // their results reach the app under PLAY_EMOTIONAL_ACTION's value.
            if(callback.cmd == RobotCommand.UTILITY_ACTION_LOOK_AT_USER.getValue()) {
                callback.cmd = RobotCommand.PLAY_EMOTIONAL_ACTION.getValue();
            }

            if(callback.cmd == RobotCommand.PLAY_EMOTIONAL_ACTION.getValue() &&
                    callback.action == CallbackAction.STATE_CHANGE) {
                mPlayEmotionalActionHandler.handler(callback);
                return;
            }

            RobotCommand cmd = RobotCommand.getRobotCommand(callback.cmd);
            log("coordinatorCallbackHandle, cmd:%s, %s, %s", cmd.name(), callback, this);

            // Runs before the mCallBack check, so the map and launcher steps for GOTO_LOCATION
            // still happen when no app callback is set.
            if (gotoLocationCallbackHijacking(callback))
                return;

            if( mCallBack == null ){
                log("coordinatorCallbackHandle callback is null, msg.getData:%s", serializable);
                return;
            }

            switch (callback.action) {
                case STATE_CHANGE:
                    mCallBack.onStateChange(callback.cmd, callback.serial, callback.err_code, callback.state);
                    break;
                case RESULT:
                    mCallBack.onResult(callback.cmd, callback.serial, callback.err_code, msg.getData());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            log(e, "%s coordinatorCallbackHandle exception\nmsg.getData:%s\nmCallBack:%s",
                    this, serializable, mCallBack);
            throw e;
        }
    }

    /**
     * Reads a string from the bundle and parses it as a JSON object. A missing key or text that is
     * not a JSON object both end in JSONException, which is logged, and null is returned.
     */
    private JSONObject getJSONObject(Bundle serializable, String keyWord) {
        JSONObject object;
        try {
            String varJason = serializable.getString(keyWord, "");
            object = new JSONObject(varJason);
        } catch (JSONException e) {
            log(e, "dsCallbackHandle JSONException msg.getData:" + serializable);
            object = null;
        }
        return object;
    }

    /**
     * Fakes a failure reply for a command that could not be sent. It builds the same CALLBACK
     * parcel a service would send, with STATE_CHANGE, SERVICE_FAILED and FAILED, and posts it with
     * the msg.what of the matching service so it goes through the normal reply parser.
     */
    private boolean sendServiceFailedCallback(Destination dst, RobotMessage.Common cmd) {
        int what;
        switch (dst)
        {
            case Commander:
                what = COMMANDER_RECEIVE_EVENT;
                break;
            case Coordinator:
                what = COORDINATOR_RECEIVE_EVENT;
                break;
            case VersionProxy:
                what = VISION_RECEIVE_EVENT;
                break;
            default:
                what = 0;
        }
        // Serial and command come from the unsent command, so the app can match this failure to
        // the serial it got back from commandDistributor.
        RobotCallback.CallBackMessage callback =
                new RobotCallback.CallBackMessage(cmd.serial, cmd.cmd, CallbackAction.STATE_CHANGE,
                        RobotErrorCode.SERVICE_FAILED, 0, RobotCmdState.FAILED);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CALLBACK", callback);
        Message msg = Message.obtain(null, what);
        msg.setData(bundle);

        // Posting to a Handler on the main looper makes delivery asynchronous: an executor thread
        // calling this returns at once, and the callback runs later on the main thread through
        // handleMessage.
        Handler mCallbackHandler = new Handler(mContext.getMainLooper(),this);
        mCallbackHandler.sendMessage(msg);
        // Always returns true; no caller shown reads the value.
        return true;
    }

    /**
     * Returns true only when the state change should be kept from the app. That happens when a
     * GOTO_LOCATION command with a registered helper ends with GOTO_USER_REQUEST_MOVING_GUIDE;
     * every other reply passes through.
     */
    private boolean gotoLocationCallbackHijacking(RobotCallback.CallBackMessage callback) {
        if (callback.cmd == RobotCommand.GOTO_LOCATION.getValue()
                && callback.action == CallbackAction.STATE_CHANGE) {
            // In-progress states and REJECTED pass straight through, and the helper stays
            // registered for a later final state.
            if (callback.state == RobotCmdState.ACTIVE ||
                    callback.state == RobotCmdState.INITIAL ||
                    callback.state == RobotCmdState.PENDING ||
                    callback.state == RobotCmdState.REJECTED) {
                return false;
            }
            GotoCallbackHelper helper = mHelperSparseArray.get(callback.serial);
            // A final state for a serial no helper was registered for is forwarded to the app
            // unchanged.
            if (helper == null) {
                log("GotoLocation callback serial:%d not in helper list", callback.serial);
                return false;
            }
            // Any other error code ends the helper's job: it is stopped and removed, so later
            // replies for this serial pass through untouched.
            if (callback.err_code != RobotErrorCode.GOTO_USER_REQUEST_MOVING_GUIDE) {
                log("helper job done");
                helper.stop();
                mHelperSparseArray.remove(callback.serial);
                // For MOTION_NO_SECTION_PATH the helper also sends its labelling request and the
                // launcher activity is opened; the app still receives the state change, since
                // false is returned.
                if (callback.err_code == RobotErrorCode.MOTION_NO_SECTION_PATH) {
                    log("map not labeled, request user label map");
                    helper.sendRequestLabelingCommand();
                    startLauncher();
                }
                return false;
            } else {
                // For a moving-guide request the helper starts watching for content changes and
                // the map activity opens. The helper stays registered, and returning true keeps
                // this state change from the app.
                helper.registerContentObserver();
                startShowMapActivity();
                log("GotoLocation callback request moving guide.");
                return true;
            }
        }
        return false;
    }

    /**
     * Runtime permission state of the calling app, sent to the coordinator as the CAMERA flag with
     * each command.
     */
    private boolean cameraPermissionGranted() {
        return mContext.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sent to the coordinator as the RECORD flag, next to CAMERA.
     */
    private boolean recordPermissionGranted() {
        return mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hash of this app's first signing certificate, sent as SIGN with coordinator commands. It is
     * cached after the first lookup that finds a signature; a lookup that finds none gives 0 and is
     * repeated on the next call.
     */
    private int getSignatureHash() {
        if (mSignatureHash != null) return mSignatureHash;
        try {
            Signature[] signatures = mContext.getPackageManager().getPackageInfo(
                    getAppPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                mSignatureHash = signatures[0].hashCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            log(e, "getSignatureHash");
        }
        return mSignatureHash != null ? mSignatureHash : 0;
    }

    /**
     * VersionProxy is the destination that sends to the vision service and its executor.
     */
    public enum Destination { Commander, Coordinator, VersionProxy }


    /**
     * Routes a command to one service and returns its serial. After release nothing is sent and no
     * failure callback is posted; only the command's serial comes back.
     */
    protected int commandDistributor(Destination dst, RobotMessage.CommonV2 cmd, Bundle bundle){
        int serial = 0;

        if(isReleased()){
            log(this + " already released.");
            return cmd.getSerial();
        }

        switch (dst){
            case Coordinator:
                // Each flag set through setIgnoreIdle or setIgnorePreempted applies to this one
                // coordinator command and is cleared at once, so a later command needs another set
                // call.
                if (mIgnoreIdle) {
                    mIgnoreIdle = false;
                    cmd.setIgnoreIdle(true);
                }
                if (mIgnorePreempted) {
                    mIgnorePreempted = false;
                    cmd.setIgnorePreempted(true);
                }
                serial = sendToCoordinator(cmd, bundle);
                break;
            case Commander:
                serial = sendToCommander(cmd, bundle);
                break;
            case VersionProxy:
                serial = sendToVision(cmd, bundle);
                break;
        }
        return serial;
    }

    /**
     * Adds the coordinator's keys to the caller's bundle, which is changed in place: CMD (legacy
     * parcel), CMD2 (text form), DBG, CAMERA, RECORD and SIGN. It then queues the send, or reports
     * failure at once when the executor is stopped or the object is released.
     */
    private int sendToCoordinator(RobotMessage.CommonV2 cmd, Bundle data){
        if(cmd == null || data == null){
            throw new IllegalArgumentException("Arguments cannot be null.");
        }
        // The legacy Common form is built once and used both as the CMD parcel and for the serial
        // and failure callback, so all three always agree.
        RobotMessage.Common oldCmd = new RobotMessage.Common(cmd);
        data.putParcelable("CMD", oldCmd);
        data.putString("CMD2", cmd.toString());
        data.putBoolean("DBG", RobotAPI.isLoggingEnabled());
        data.putBoolean("CAMERA", cameraPermissionGranted());
        data.putBoolean("RECORD", recordPermissionGranted());
        data.putInt("SIGN", getSignatureHash());
        if (!mCoordinatorExecutor.isShutdown() && !mReleased) {
            mCoordinatorExecutor.execute(new CoordinatorRunnable(oldCmd, data));
        } else {
            sendServiceFailedCallback(Destination.Coordinator, oldCmd);
        }
        // The serial is returned even when sending failed at once, because the failure callback
        // posted above carries the same serial.
        return oldCmd.serial;
    }

    /**
     * Same flow as the coordinator send but without CAMERA, RECORD and SIGN; failures are reported
     * with COMMANDER_RECEIVE_EVENT.
     */
    private int sendToCommander(RobotMessage.CommonV2 cmd, Bundle data){
        if(cmd == null || data == null){
            throw new IllegalArgumentException("Arguments cannot be null.");
        }
        RobotMessage.Common oldCmd = new RobotMessage.Common(cmd);
        data.putParcelable("CMD", oldCmd);
        data.putString("CMD2", cmd.toString());
        data.putBoolean("DBG", RobotAPI.isLoggingEnabled());
        if (!mCommanderExecutor.isShutdown() && !mReleased) {
            mCommanderExecutor.execute(new CommanderRunnable(oldCmd, data));
        } else {
            sendServiceFailedCallback(Destination.Commander, oldCmd);
        }
        return oldCmd.serial;
    }

    /**
     * Same flow as the commander send, through the vision executor; failures are reported with
     * VISION_RECEIVE_EVENT.
     */
    private int sendToVision(RobotMessage.CommonV2 cmd, Bundle data){
        if(cmd == null || data == null){
            throw new IllegalArgumentException("Arguments cannot be null.");
        }
        RobotMessage.Common oldCmd = new RobotMessage.Common(cmd);
        data.putParcelable("CMD", oldCmd);
        data.putString("CMD2", cmd.toString());
        data.putBoolean("DBG", RobotAPI.isLoggingEnabled());
        if (!mVisionExecutor.isShutdown() && !mReleased) {
            mVisionExecutor.execute(new VisionRunnable(oldCmd, data));
        } else {
            sendServiceFailedCallback(Destination.VersionProxy, oldCmd);
        }
        return oldCmd.serial;
    }

    /**
     * Tells each service to release this client; each gets its own copy of the bundle, since every
     * send method adds its keys to the bundle it receives.
     */
    protected void sendReleaseSignal(Bundle b){
        sendReleaseToCommander(new Bundle(b));
        // The commander is always told. When the third dot-separated part of this property is "4",
        // as in "a.b.4", the coordinator and vision are skipped; a value with fewer than three
        // parts, including the default empty string, sends to both.
        String releaseVersion = getSystemProperties("ro.build.asus.version", "");
        String[] release = releaseVersion.split("\\.");
        if(release.length >= 3 && "4".equals(release[2]))
            return;
        sendReleaseToCoordinator(new Bundle(b));
        sendReleaseToVision(new Bundle(b));
    }

    /**
     * Sends RELEASE right away on the caller's thread, bypassing the executor and its retries. A
     * serial is taken from mSeed even when no sender is connected and nothing is sent.
     */
    protected int sendReleaseToCoordinator(Bundle bundle){
        RobotMessage.CommonV2 cmd =
                mSeed.setCommandInfoV2(RobotCommand.RELEASE);
        if(mCoordinatorSender == null){
            return cmd.getSerial();
        }

        bundle.putParcelable("CMD", new RobotMessage.Common(cmd));
        bundle.putString("CMD2", cmd.toString());
        bundle.putBoolean("DBG", RobotAPI.isLoggingEnabled());
        bundle.putBoolean("CAMERA", cameraPermissionGranted());
        bundle.putBoolean("RECORD", recordPermissionGranted());
        bundle.putInt("SIGN", getSignatureHash());

        // what 0, matching the coordinator messages sent by CoordinatorRunnable.
        Message output = Message.obtain(null, 0, 0, 0);
        output.replyTo = mCoordinatorListener;
        output.setData(bundle);
        try {
            mCoordinatorSender.send(output);
            log("%s send cmd:%s to coordinator, %s %s", mContext.getPackageName(),
                    RobotCommand.getRobotCommand(cmd.getCommand()).name(), bundle, this);
        } catch (RemoteException e) {
            log(e, "%s remoteException occurred", this);
            // Clearing the listener makes queued coordinator runnables wait until the next
            // onServiceConnected sets it again.
            mCoordinatorListener = null;
        } catch (NullPointerException e){
            // A NullPointerException raised after release has cleared the context is expected and
            // not logged; any other one is logged, and neither is rethrown.
            if(mContext == null && mReleased) {
                /* do nothing */
            } else {
                log(e, "%s mCoordinatorExecutor NullPointerException", this);
            }
        }
        return cmd.getSerial();
    }

    /**
     * Commander counterpart of sendReleaseToCoordinator; its message carries
     * COMMANDER_RECEIVE_EVENT as what and no permission or signature keys.
     */
    protected int sendReleaseToCommander(Bundle bundle){
        RobotMessage.CommonV2 cmd =
                mSeed.setCommandInfoV2(RobotCommand.RELEASE);
        if(mCommanderSender == null){
            return cmd.getSerial();
        }

        bundle.putParcelable("CMD", new RobotMessage.Common(cmd));
        bundle.putString("CMD2", cmd.toString());
        bundle.putBoolean("DBG", RobotAPI.isLoggingEnabled());

        Message output = Message.obtain(null, COMMANDER_RECEIVE_EVENT, 0, 0);
        output.replyTo = mCommanderListener;
        output.setData(bundle);
        try {
            mCommanderSender.send(output);
            log("%s send cmd:%s to commander, %s %s", mContext.getPackageName(),
                    RobotCommand.getRobotCommand(cmd.getCommand()).name(), bundle, this);
        } catch (RemoteException e) {
            log(e, "%s remoteException occurred", this);
            mCommanderListener = null;
        } catch (NullPointerException e){
            if(mContext == null && mReleased) {
                /* do nothing */
            } else {
                log(e, "%s mCommanderExecutor NullPointerException", this);
            }
        }
        return cmd.getSerial();
    }

    /**
     * Vision counterpart of sendReleaseToCoordinator; what is 0 and no permission or signature
     * keys are added.
     */
    protected int sendReleaseToVision(Bundle bundle){
        RobotMessage.CommonV2 cmd =
                mSeed.setCommandInfoV2(RobotCommand.RELEASE);
        if(mVisionSender == null){
            return cmd.getSerial();
        }

        bundle.putParcelable("CMD", new RobotMessage.Common(cmd));
        bundle.putString("CMD2", cmd.toString());
        bundle.putBoolean("DBG", RobotAPI.isLoggingEnabled());

        Message output = Message.obtain(null, 0, 0, 0);
        output.replyTo = mVisionListener;
        output.setData(bundle);
        try {
            mVisionSender.send(output);
            log("%s send cmd:%s to vision, %s %s", mContext.getPackageName(),
                    RobotCommand.getRobotCommand(cmd.getCommand()).name(), bundle, this);
        } catch (RemoteException e) {
            log(e, "%s remoteException occurred", this);
            mVisionListener = null;
        } catch (NullPointerException e){
            if(mContext == null && mReleased) {
                /* do nothing */
            } else {
                log(e, "%s mVisionExecutor NullPointerException", this);
            }
        }
        return cmd.getSerial();
    }

    /**
     * Sends BACK_TO_BACKGROUND to the commander, then to the coordinator, each with its own bundle
     * and a fresh serial. Only the coordinator command's serial is returned.
     */
    protected int backToBackground() {
        Bundle bundle = new Bundle();
        bundle.putString("DATA", "{}");
        RobotMessage.CommonV2 cmd = mSeed.setCommandInfoV2(RobotCommand.BACK_TO_BACKGROUND);
        commandDistributor(Destination.Commander, cmd, bundle);
        Bundle bundle2 = new Bundle();
        bundle2.putString("DATA", "{}");
        cmd = mSeed.setCommandInfoV2(RobotCommand.BACK_TO_BACKGROUND);
        return commandDistributor(Destination.Coordinator, cmd, bundle2);
    }

    /**
     * Returns null after release(), as do the other context-based getters below.
     */
    protected Context getContext() {
        return mContext;
    }

    protected IRobotContactsService getContactsService() {
        return mContactsService;
    }

    /**
     * Also used by getSignatureHash for the package lookup.
     */
    protected String getAppPackageName() {
        return (mContext == null) ? null : mContext.getPackageName();
    }

    protected ActivityManager getActivityManager() {
        return (mContext == null) ? null : (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    protected ContentResolver getContentResolver() {
        return (mContext == null) ? null : mContext.getContentResolver();
    }

    protected ConsumerIrManager getConsumerIrManager() {
        return (mContext == null) ? null : (ConsumerIrManager) mContext.getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    /**
     * Resolves the label from the app's own ApplicationInfo through the PackageManager.
     */
    protected String getApplicationLabel() {
        if(mContext == null) {
            return null;
        }
        PackageManager pm = mContext.getPackageManager();
        return pm.getApplicationLabel(mContext.getApplicationInfo()).toString();
    }

    protected int getCallingType() {
        return mCallingType;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity; SINGLE_TOP reuses
     * the launcher activity if it is already on top.
     */
    protected void startLauncher() {
        if (mContext == null)
            return;
        Intent startIntent = new Intent();
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startIntent.setClassName("com.teltario.zenbolauncher", "com.teltario.robotlauncher.RobotModeActivity");

        mContext.startActivity(startIntent);
    }

    protected void startShowMapActivity() {
        if (mContext == null)
            return;
        // Turns off the ForegroundCheck watchdog before the map activity comes to the front.
        ForegroundCheck.getInstance(mContext).setWatchDogEnable(false);
        Intent startIntent = new Intent();
        startIntent.setComponent(new ComponentName(POS_MANUAL_PACKAGE, POS_MANUAL_CLASS));
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(startIntent);
    }

    /**
     * Keyed by the helper's own serial, so registering a second helper with the same serial
     * replaces the first.
     */
    protected void setGotoCallbackHelper(GotoCallbackHelper helper) {
        mHelperSparseArray.put(helper.getSerial(), helper);
    }

    /**
     * Applies only to the next coordinator command; see commandDistributor.
     */
    protected void setIgnoreIdle(boolean ignoreIdle) {
        mIgnoreIdle = ignoreIdle;
    }

    protected void setIgnorePreempted(boolean ignorePreempted) {
        mIgnorePreempted = ignorePreempted;
    }

    /**
     * These overloads delegate to the Seed taken in the constructor and return a CommonV2 for
     * commandDistributor.
     */
    protected RobotMessage.CommonV2 setCommandInfo(String service, RobotCommand command) {
        return mSeed.setCommandInfoV2(service, command);
    }

    protected RobotMessage.CommonV2 setCommandInfo(RobotCommand command) {
        return mSeed.setCommandInfoV2(command);
    }

    protected RobotMessage.CommonV2 setCommandInfo(RobotCommand command, int type) {
        return mSeed.setCommandInfoV2(command, type);
    }

    protected RobotMessage.CommonV2 setCommandInfo(String service, int type) {
        return mSeed.setCommandInfoV2(service, type);
    }

    protected RobotMessage.CommonV2 setCommandInfo(int command) {
        return mSeed.setCommandInfoV2(command);
    }

    protected RobotMessage.CommonV2 setCommandInfo(int command, int type) {
        return mSeed.setCommandInfoV2(command, type);
    }

    /**
     * Sends one commander message on the commander executor. If the Messenger pair is missing it
     * waits 1 second at a time, rebinds on the third attempt and gives up on the fourth.
     */
    private class CommanderRunnable implements Runnable{
        private Bundle data;
        private RobotMessage.Common cmd;

        CommanderRunnable(RobotMessage.Common cmd, Bundle data){
            this.cmd = cmd;
            this.data = data;
        }

        @Override
        public void run() {
            // Counts the waits since this runnable started.
            int i = 0;
            while (true) {
                // Both fields are read on each pass, since the connection callbacks can set or
                // clear them while this thread sleeps.
                if (mCommanderListener != null && mCommanderSender != null) {
                    Message output = Message.obtain(null, COMMANDER_RECEIVE_EVENT, 0, 0);
                    output.replyTo = mCommanderListener;
                    output.setData(data);
                    try {
                        mCommanderSender.send(output);
                        log("%s send cmd:%s to commander, %s %s", mContext.getPackageName(),
                                RobotCommand.getRobotCommand(cmd.cmd).name(), data, RobotIntercom.this);
                        return;
                    } catch (RemoteException e) {
                        log(e, "remoteException occurred: resend once");
                        mCommanderListener = null;
                    } catch (NullPointerException e){
                        if(mContext == null && mReleased) {
                            /* do nothing */
                        } else {
                            log(e, "%s mCommanderExecutor NullPointerException", RobotIntercom.this);
                        }
                        return;
                    }
                    continue;
                }
                // Once released, the loop jumps to the give-up case, so a runnable woken by
                // shutdownNow reports SERVICE_FAILED instead of waiting more.
                if(mReleased)
                    i = 3;
                int next = i + 1;
                // Timeline while disconnected: i=0 and i=1 each wait 1 s, i=2 rebinds and waits 1
                // s, and i=3 posts SERVICE_FAILED. That is about 3 s before the app is told.
                switch (i){
                    case 2:
                        log("%s (%d)mCommanderListener || mCommanderSender " +
                                "is null. try to bind server again(%d).", RobotIntercom.this, cmd.serial, next);
                        doBindCommander();
                        break;
                    case 3:
                        log("%s %s(%d) retry fail!", RobotIntercom.this,
                                RobotCommand.getRobotCommand(cmd.cmd).name(), cmd.serial);
                        sendServiceFailedCallback(Destination.Commander, cmd);
                        return;
                    default:
                        break;
                }
                log("%s (%d)mCommanderSender is null. wait 1000 ms", RobotIntercom.this, cmd.serial);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    log("interruptedException occurred, api release:%s", mReleased);
                }
                i = next;
            }
        }
    }

    /**
     * Sends one coordinator message with what 0, using the same wait, rebind and give-up steps as
     * CommanderRunnable but with shorter waits.
     */
    private class CoordinatorRunnable implements Runnable{
        private Bundle data;
        private RobotMessage.Common cmd;

        CoordinatorRunnable(RobotMessage.Common cmd, Bundle data){
            this.cmd = cmd;
            this.data = data;
        }

        @Override
        public void run() {
            int i = 0;

            while (true) {
                // The data bundle already holds CMD, CMD2, DBG, CAMERA, RECORD and SIGN from
                // sendToCoordinator; it is sent as is.
                if (mCoordinatorListener != null && mCoordinatorSender != null) {
                    Message output = Message.obtain(null, 0, 0, 0);
                    output.replyTo = mCoordinatorListener;
                    output.setData(data);
                    try {
                        mCoordinatorSender.send(output);
                        log("%s send cmd:%s to coordinator, %s %s", mContext.getPackageName(),
                                RobotCommand.getRobotCommand(cmd.cmd).name(), data, RobotIntercom.this);
                        return;
                    } catch (RemoteException e) {
                        log(e, "remoteException occurred: resend once");
                        mCoordinatorListener = null;
                    } catch (NullPointerException e){
                        if(mContext == null && mReleased) {
                            /* do nothing */
                        } else {
                            log(e, "%s mCoordinatorExecutor NullPointerException", RobotIntercom.this);
                        }
                        return;
                    }
                    continue;
                }
                // Being released skips the rebind and the remaining waits, and goes straight to
                // SERVICE_FAILED.
                if (mReleased)
                    i = 3;
                int next = i + 1;
                switch (i){
                    case 2:
                        log("%s (%d)mCoordinatorListener || mCoordinatorSender is null. try to bind server again(%d).",
                                RobotIntercom.this, cmd.serial, next);
                        // Rebinding on the third attempt gives the original bind two waits to
                        // connect before it is tried again.
                        doBindCoordinator();
                        break;
                    case 3:
                        log("%s %s(%d) retry fail!", RobotIntercom.this,
                                RobotCommand.getRobotCommand(cmd.cmd).name(), cmd.serial);
                        sendServiceFailedCallback(Destination.Coordinator, cmd);
                        return;
                    default:
                        break;
                }
                // the wait grows by 100 ms with every retry
                int waitMs = next * 100;
                // Waits are 100, 200 and 300 ms for i=0, 1 and 2, so the coordinator fails after
                // about 600 ms, far sooner than the 3 s of the other two services.
                log("%s (%d)mCoordinatorSender is null. wait %d ms", RobotIntercom.this, cmd.serial, waitMs);
                try {
                    Thread.sleep(waitMs);
                } catch (InterruptedException e){
                    log("interruptedException occurred, api release:%s", mReleased);
                }
                i = next;
            }
        }
    }

    /**
     * Sends one vision message with what 0, on the same 1-second schedule as CommanderRunnable,
     * and falls back to a VISION_RECEIVE_EVENT failure report.
     */
    private class VisionRunnable implements Runnable{
        private Bundle data;
        private RobotMessage.Common cmd;

        VisionRunnable(RobotMessage.Common cmd, Bundle data){
            this.cmd = cmd;
            this.data = data;
        }

        @Override
        public void run() {
            int i = 0;
            while (true) {
                // Needs both the sender and the reply listener; without the listener, vision
                // replies would have no replyTo to come back to.
                if (mVisionListener != null && mVisionSender != null) {
                    Message output = Message.obtain(null, 0, 0, 0);
                    output.replyTo = mVisionListener;
                    output.setData(data);
                    try {
                        mVisionSender.send(output);
                        log("%s send cmd:%s to vision, %s %s", mContext.getPackageName(),
                                RobotCommand.getRobotCommand(cmd.cmd).name(), data, RobotIntercom.this);
                        return;
                    } catch (RemoteException e) {
                        log(e, "remoteException occurred: resend once");
                        mVisionListener = null;
                    } catch (NullPointerException e){
                        if(mContext == null && mReleased) {
                            /* do nothing */
                        } else {
                            log(e, "%s mVisionExecutor NullPointerException", RobotIntercom.this);
                        }
                        return;
                    }
                    continue;
                }
                if(mReleased)
                    i = 3;
                int next = i + 1;
                switch (i){
                    case 2:
                        log("%s (%d)mVisionListener || mVisionSender " +
                                "is null. try to bind server again(%d).", RobotIntercom.this, cmd.serial, next);
                        // Rebinds the vision service on the third attempt, after two one-second
                        // waits.
                        doBindVision();
                        break;
                    case 3:
                        log("%s %s(%d) retry fail!", RobotIntercom.this,
                                RobotCommand.getRobotCommand(cmd.cmd).name(), cmd.serial);
                        // The failure is posted as a vision reply, so visionCallbackHandle
                        // delivers it to the app through onStateChange.
                        sendServiceFailedCallback(Destination.VersionProxy, cmd);
                        return;
                    default:
                        break;
                }
                log("%s (%d)mVisionSender is null. wait 1000 ms", RobotIntercom.this, cmd.serial);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    log("interruptedException occurred, api release:%s", mReleased);
                }
                i = next;
            }
        }
    }
}
