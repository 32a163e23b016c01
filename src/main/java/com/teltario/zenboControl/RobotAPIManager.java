package com.teltario.zenboControl;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teltario.robotframework.API.RobotAPI;
import com.teltario.robotframework.API.RobotCallback;
import com.teltario.robotframework.API.RobotFace;
import com.teltario.robotframework.API.RobotUtil;
import com.teltario.robotframework.API.SpeakConfig;
import com.teltario.robotframework.API.WheelLights;
import com.teltario.zenboControl.listener.OnRobotAPIManagerListener;

import org.json.JSONObject;

/**
 * Singleton over one robot SDK session (RobotAPI) for the application's context. RobotSay speaks
 * and then listens in the set domain; what the robot hears comes back through the registered
 * listen callback as an SLU result (with the listen's error code, e.g. success or timeout) or a
 * retry, and a listen that brings neither within LISTEN_WAIT_MS is stopped and reported as a
 * time-out, unless stopWait came first.
 */
public class RobotAPIManager {
    private static final String TAG = RobotAPIManager.class.getSimpleName();
    public static final long LISTEN_WAIT_MS = 15000;
    private static final int LED_BRIGHTNESS = 100;
    private static RobotAPIManager mInstance = null;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RobotAPI mRobotAPI;
    private OnRobotAPIManagerListener mListener;
    private String mDomain;

    private final Runnable mWaitTimeout = new Runnable() {
        @Override
        public void run() {
            stopSpeakAndListen();
            if (mListener != null) {
                mListener.onTimeOut();
            }
        }
    };

    private final RobotCallback.Listen mListen = new RobotCallback.Listen() {
        @Override
        public void onFinishRegister() {
            Log.d(TAG, "listening registered");
        }

        @Override
        public void onVoiceDetect(JSONObject jsonObject) {
        }

        @Override
        public void onSpeakComplete(String sentence, String errorCode) {
            Log.d(TAG, "spoke " + sentence + " " + errorCode);
        }

        @Override
        public void onEventUserUtterance(JSONObject jsonObject) {
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            if (mListener != null) {
                mListener.onResultMsg(RobotUtil.queryListenResultJson(jsonObject, "user_utterance"));
                mListener.onSluResult(jsonObject, RobotUtil.queryListenResultJson(jsonObject, "error_code"));
            }
        }

        @Override
        public void onRetry(JSONObject jsonObject) {
            if (mListener != null) {
                mListener.onRetry(RobotUtil.queryListenResultJson(jsonObject, "user_utterance", null));
            }
        }
    };

    private RobotAPIManager(Context context) {
        mContext = context;
        checkRobotAPI();
    }

    public static RobotAPIManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RobotAPIManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void setOnRobotAPIManagerListener(OnRobotAPIManagerListener listener) {
        mListener = listener;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    /**
     * Opens a new session if onDestroy released the last one.
     */
    public void checkRobotAPI() {
        if (mRobotAPI == null) {
            mRobotAPI = new RobotAPI(mContext, new RobotCallback());
        }
    }

    /** The session, opened again if onDestroy released it. */
    public RobotAPI api() {
        checkRobotAPI();
        return mRobotAPI;
    }

    public void RobotSay(String sentence) {
        api().dialogSystem.speakAndListen(sentence, new SpeakConfig().domain(mDomain));
        stopWait();
        mHandler.postDelayed(mWaitTimeout, LISTEN_WAIT_MS);
    }

    public void stopSpeakAndListen() {
        stopWait();
        api().dialogSystem.stopSpeakAndListen();
    }

    public void stopWait() {
        mHandler.removeCallbacks(mWaitTimeout);
    }

    public void setExpression(RobotFace face) {
        api().setExpression(face);
    }

    public void setExpressionAndSpeak(RobotFace face, String sentence) {
        api().setExpression(face, sentence);
    }

    public void hideEmotion() {
        api().setExpression(RobotFace.HIDE);
    }

    /**
     * Lights the wheels in one colour.
     *
     * @param type       the lights: a name of WheelLights.Lights (SYNC_BOTH lights both wheels alike)
     * @param leftWheel  which LEDs of the left wheel light, as binary digits ("11111111": all eight);
     *                   also used for SYNC_BOTH
     * @param rightWheel the same for the right wheel
     */
    public void ledWheel(String type, String leftWheel, String rightWheel, int red, int green, int blue) {
        WheelLights.Lights lights = WheelLights.Lights.valueOf(type);
        int active = Integer.parseInt(lights == WheelLights.Lights.RIGHT ? rightWheel : leftWheel, 2);
        api().wheelLights.setColor(lights, active, Color.rgb(red, green, blue) & 0xFFFFFF);
        api().wheelLights.setBrightness(lights, active, LED_BRIGHTNESS);
    }

    /**
     * SLU results and retries then reach the listener.
     */
    public void registerListenRobotAPICallback() {
        api().dialogSystem.registerListenCallback(mListen);
    }

    public String getAPIVersion() {
        return String.valueOf(RobotAPI.getDecimalVersion());
    }

    /**
     * Releases the session; a later call opens a new one.
     */
    public void onDestroy() {
        stopWait();
        if (mRobotAPI != null) {
            mRobotAPI.release();
            mRobotAPI = null;
        }
    }
}
