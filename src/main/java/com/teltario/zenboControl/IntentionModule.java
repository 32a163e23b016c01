/*
 * Process-wide singleton that wraps RobotAPIManager. On first creation it makes itself that
 * manager's listener and sets the domain to BLOCKLY's code. It then forwards speech,
 * facial-expression, LED-wheel and teardown calls to the manager. As listener it routes
 * speech-understanding results by error code: timeouts stop waiting and go to onTimeOut; ask-back,
 * CSR-failure and cancel codes are ignored; anything else stops waiting and goes to
 * controlIntentionsAndStartTtsCsrSlu. onRetry counts failures and keeps the latest ask-back text.
 */
package com.teltario.zenboControl;

import android.content.Context;
import android.util.Log;

import com.teltario.robotframework.API.RobotFace;
import com.teltario.zenboControl.listener.OnRobotAPIManagerListener;

import java.util.HashMap;

import org.json.JSONObject;

public class IntentionModule implements OnRobotAPIManagerListener {

    private static final boolean DBG = true;
    private String LogTag = IntentionModule.class.getSimpleName();
    /**
     * Each domain carries the string code sent to setDomain; toString gives the readable name
     * rather than that code.
     */
    public enum Domain {
        BLOCKLY("1207");
        private String value;
        Domain(String value) {
            this.value = value;
        }
        public String getValue() {
            return this.value;
        }
        @Override
        public String toString() {
            switch (this) {
                case BLOCKLY:
                    return "BLOCKLY";
                default:
                    return "UnknowEvent";
            }
        }
    }

    private Domain mDomain ;
    private InfoState mInfoState = InfoState.NORMAL;
    private Context mContext;

    private int restartWaitTime;
    /**
     * Counts onRetry calls since onRetry last reset it.
     */
    private int mSluFailCount;

    private String appId = null;
    private String appIntention = null;
    private String appValue = null;

    public enum InfoState {
        NORMAL ,
        INFO ,
        CANCEL ;

        @Override
        public String toString() {
            switch (this) {
                case NORMAL:
                    return "Normal";
                case INFO:
                    return "Info";
                case CANCEL:
                    return "Cancel";
                default:
                    return "UnknowEvent";
            }
        }
    }
    private String mSentenceStr = null;


    private String resultMsg;
    private HashMap<String, String> contextSetHash=new HashMap<>();
    private String appContextSet = null;
    private static IntentionModule mInstance = null;
    /**
     * Creates the instance on the first call only, so the context passed then is kept and contexts
     * passed later are ignored.
     */
    public static IntentionModule getInstance(Context context) {
        initialize(context);
        return mInstance;
    }
    private RobotAPIManager mRobotAPIManager ;
    /**
     * private IntentionModule Singleton object
     * to check intention and language understanding
     */
    private IntentionModule(Context context) {
        if(DBG) Log.d(LogTag, "IntentionModule");
        mContext = context;
        initRobotAPI();
    }

    /**
     * Makes this module receive the manager's callbacks, then sends BLOCKLY's code, not its name,
     * as the domain.
     */
    private void initRobotAPI(){
        mRobotAPIManager = RobotAPIManager.getInstance(mContext);
        mRobotAPIManager.setOnRobotAPIManagerListener(this);
        mDomain = Domain.BLOCKLY;
        mRobotAPIManager.setDomain(mDomain.getValue());
    }

    public static void initialize(Context context) {
        if(mInstance == null) {
            mInstance = new IntentionModule(context);
        }
    }

    public void ZenboSay(String sentence){
        if(mRobotAPIManager != null){
            mRobotAPIManager.RobotSay(sentence);
        }
    }

    public String getAPIVersion(){
       return mRobotAPIManager.getAPIVersion();
    }
    public void stopSpeakAndListen(){
        mRobotAPIManager.stopSpeakAndListen();
    }
    public void setExpression(RobotFace Face){
        mRobotAPIManager.setExpression(Face);
    }
    public void setExpressionAndSpeak(RobotFace Face, String message){
        mRobotAPIManager.setExpressionAndSpeak(Face, message);
    }
    /**
     * Calls checkRobotAPI on the manager before driving the wheel LEDs; the colour values are
     * passed through unchanged.
     */
    public  void ledWledWheel(String type,String leftWheel,String rightWheel,int left_red,int left_green,int left_blue){
        mRobotAPIManager.checkRobotAPI();
        mRobotAPIManager.ledWheel(type, leftWheel, rightWheel, left_red, left_green, left_blue);
    }

    public void registerListenRobotAPICallback(){
        if(mRobotAPIManager != null){
            mRobotAPIManager.registerListenRobotAPICallback();
        }
    }

    /**
     * Tears down the manager, clears the pending sentence and sets the restart wait to 500. The
     * instance itself stays, so later getInstance calls return this same object.
     */
    public void onDestroy(){
        Log.i(LogTag, "onStop mDomain " +mDomain + " this.mDomain " +mDomain);
        if(mRobotAPIManager != null){
            mRobotAPIManager.onDestroy();
        }
        mSentenceStr = null;
        restartWaitTime = 500;
    }

    @Override
    public void onSluResult(JSONObject jsonObject, String errorCode) {
        // Error codes are matched as substrings, so any code containing "timed out" counts as a
        // timeout. Timeouts are checked before the ignored codes.
        if (errorCode.contains("timeout") || errorCode.contains("timed out")){
            mRobotAPIManager.stopWait();
            onTimeOut();
        } else if (errorCode.contains("slu_askBack") || errorCode.contains("csr_failed") || errorCode.contains("slu_cancel")) {
        } else {
            mRobotAPIManager.stopWait();
            controlIntentionsAndStartTtsCsrSlu(jsonObject);
        }
    }

    @Override
    public void onRetry(String text) {
        mRobotAPIManager.stopWait();
        // Trace: the first two retries raise the count to 1 and then 2. On the third, 2 > 1, so
        // the count resets to 0, onTimeOut runs, and the count rises to 1. From then on onTimeOut
        // runs on every second retry.
        if (mSluFailCount > 1) {
            mSluFailCount = 0;
            onTimeOut();
        }
        mSluFailCount++;

        Log.i(LogTag, "***--> askBack " + text);
        // A null ask-back text keeps the previous sentence.
        if (text != null) {
            mSentenceStr = text;
        }
    }

    @Override
    public void onResultMsg(String result) {
        // Keeps only the latest message.
        this.resultMsg = result;
    }

    public void hideEmotion() {
        Log.e(LogTag, "hideEmotion");
        mRobotAPIManager.hideEmotion();
    }

    @Override
    public void onTimeOut(){

    }
    private void controlIntentionsAndStartTtsCsrSlu(JSONObject jsonObject){

    }


}
