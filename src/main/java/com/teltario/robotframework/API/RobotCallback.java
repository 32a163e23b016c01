/*
 * Holds the app-facing reply surface and the parcelable reply record. RobotCallback has one no-op
 * method per kind of service reply, so an app overrides only those it needs. CallBackMessage
 * flattens a reply into a Parcel as four ints and three enums, each enum written as its name
 * string or null. It reads them back in the same order, so writeToParcel and the Parcel
 * constructor must change together. The nested listener interfaces are plain callbacks with no
 * behaviour in this class.
 */
package com.teltario.robotframework.API;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.robotframework.API.results.DetectFaceResult;
import com.teltario.robotframework.API.results.DetectPersonResult;
import com.teltario.robotframework.API.results.FaceEnrollResult;
import com.teltario.robotframework.API.results.FaceResult;
import com.teltario.robotframework.API.results.GesturePointResult;
import com.teltario.robotframework.API.results.RecognizePersonResult;
import com.teltario.robotframework.API.results.TrackingResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Replies of the robot's services to one RobotAPI. Every method does nothing until overridden.
 * Calls come on the main thread.
 */
public class RobotCallback {
    public void initComplete() {
    }

    /**
     * serial is the value the sending method returned for the command, so an app matches replies
     * to its requests by it.
     */
    public void onStateChange(int cmd, int serial, RobotErrorCode err_code, RobotCmdState state) {
    }

    public void onResult(int cmd, int serial, RobotErrorCode err_code, Bundle result) {
    }

    public void onRecognizePersonResult(List<RecognizePersonResult> resultList) {
    }

    public void onDetectPersonResult(List<DetectPersonResult> resultList) {
    }

    public void onDetectFaceResult(List<DetectFaceResult> resultList) {
    }

    public void onFaceResult(List<FaceResult> faceResults) {
    }

    public void onTrackingResult(List<TrackingResult> trackingResults) {
    }

    public void onEnrollGetAllIDList(Map<String, String> idList) {
    }

    public void onEnrollUpdate(FaceEnrollResult result) {
    }

    public void onGesturePoint(GesturePointResult result) {
    }

    /**
     * A service reply, sent in the Bundle under "CALLBACK". The services use this same class, so
     * both sides of the parcel agree.
     */
    public static class CallBackMessage implements Parcelable {
        public int serial;
        public int cmd;
        public CallbackAction action;
        public RobotErrorCode err_code;
        public int arg;
        public RobotCmdState state;

        public CallBackMessage(int serial, int cmd, CallbackAction action, RobotErrorCode err_code, int arg, RobotCmdState state) {
            this.serial = serial;
            this.cmd = cmd;
            this.action = action;
            this.err_code = err_code;
            this.arg = arg;
            this.state = state;
        }

        /**
         * Reads in exactly the order writeToParcel writes: serial, cmd, action, err_code, arg,
         * state.
         */
        protected CallBackMessage(Parcel in) {
            serial = in.readInt();
            cmd = in.readInt();
            // A null string gives a null enum; a name this enum does not declare makes
            // Enum.valueOf throw IllegalArgumentException.
            action = valueOf(CallbackAction.class, in.readString());
            err_code = valueOf(RobotErrorCode.class, in.readString());
            arg = in.readInt();
            state = valueOf(RobotCmdState.class, in.readString());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(serial);
            dest.writeInt(cmd);
            // Enums travel by name rather than ordinal, so reordering constants keeps parcels
            // readable, but renaming one breaks the other side.
            dest.writeString(action == null ? null : action.name());
            dest.writeString(err_code == null ? null : err_code.name());
            dest.writeInt(arg);
            dest.writeString(state == null ? null : state.name());
        }

        /**
         * Maps null to null first, because Enum.valueOf throws NullPointerException on a null
         * name.
         */
        private static <E extends Enum<E>> E valueOf(Class<E> type, String name) {
            return name == null ? null : Enum.valueOf(type, name);
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors, so no content flags are set.
            return 0;
        }

        /**
         * Parcelable requires a static CREATOR by this name; unparceling looks it up and calls
         * createFromParcel.
         */
        public static final Creator<CallBackMessage> CREATOR = new Creator<CallBackMessage>() {
            @Override
            public CallBackMessage createFromParcel(Parcel in) {
                return new CallBackMessage(in);
            }

            @Override
            public CallBackMessage[] newArray(int size) {
                return new CallBackMessage[size];
            }
        };

        @Override
        public String toString() {
            // arg is left out of this text.
            return String.format("serial:%d, cmd:%d, action:%s, err:%s, state:%s", serial, cmd, action, err_code, state);
        }
    }

    /**
     * Dialog-service events for the app that registered through DialogSystem.
     */
    public interface Listen {
        void onFinishRegister();

        void onVoiceDetect(JSONObject jsonObject);

        void onSpeakComplete(String sentence, String errorCode);

        void onEventUserUtterance(JSONObject jsonObject);

        void onResult(JSONObject jsonObject);

        void onRetry(JSONObject jsonObject);
    }

    public interface TtsListener {
        void onFinishTts(String sentence, String error_code);
    }

    public interface CsrListener {
        void onFinishCsr(JSONObject result);
    }

    public interface SluListener {
        void onFinishSlu(JSONObject result);

        void onAskBackProcess(JSONObject result);
    }

    public interface SpeakerIdListener {
        void TD_JsonCallBack(String result);

        void TI_JsonCallBack(String result);
    }
}
