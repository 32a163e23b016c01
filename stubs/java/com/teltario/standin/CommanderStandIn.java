package com.teltario.standin;

import android.os.Bundle;
import android.os.Messenger;

import com.teltario.robotframework.API.RobotCommand;
import com.teltario.robotframework.API.RobotMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the robot's commander service (speech, expressions, dialog service, system state),
 * not the robot's code. Its dialog service sends the events (what 24) RobotIntercom reads: a
 * listen registration is answered with FINISH_INIT; a speak-and-listen speaks at once
 * (FINISH_TTS_COMMON) and then listens until userSays gives the user's words (SLU_QUERY) or the
 * listen is stopped; a blank utterance (no input) is asked back (ASK_BACK) and the listen goes on.
 * The robot is idle while it does not listen.
 */
public class CommanderStandIn extends CoordinatorStandIn {
    private static final int DS_EVENT = 24;
    private static final int FINISH_INIT = 2;
    private static final int FINISH_TTS_COMMON = 4;
    private static final int SLU_QUERY = 6;
    private static final int ASK_BACK = 10;

    private Messenger listenClient;
    private RobotMessage.CommonV2 listenHead;
    private JSONObject listenRequest;

    public CommanderStandIn() {
        super(18);
    }

    @Override
    protected Bundle result(RobotMessage.CommonV2 head, String data, Messenger client) {
        switch (RobotCommand.getRobotCommand(head.getCommand())) {
            case IS_IDLE:
                Bundle result = new Bundle();
                result.putBoolean("RESULT", listenClient == null);
                return result;
            case DS_REGISTER_LISTEN_CALLBACK:
                send(client, DS_EVENT, event(FINISH_INIT, head));
                break;
            case DS_SPEAK_AND_LISTEN:
                JSONObject request = json(data);
                Bundle spoken = event(FINISH_TTS_COMMON, head);
                spoken.putString("sentence", request.optString("tts"));
                spoken.putString("error_code", "success");
                send(client, DS_EVENT, spoken);
                listenClient = client;
                listenHead = head;
                listenRequest = request;
                break;
            case DS_STOP_SPEAK_AND_LISTEN:
                listenClient = null;
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onRelease(Messenger client) {
        if (client.equals(listenClient)) {
            listenClient = null;
        }
    }

    /**
     * The user speaks to the robot. While it listens, the words end the listen as an SLU result
     * in the listen request's domain and context; blank words are asked back.
     */
    public void userSays(String utterance) {
        if (listenClient == null) {
            return;
        }
        if (utterance.trim().isEmpty()) {
            Bundle askBack = event(ASK_BACK, listenHead);
            askBack.putString("Result", "{\"event_slu_query\":{\"error_code\":\"no_input\"}}");
            send(listenClient, DS_EVENT, askBack);
            return;
        }
        try {
            JSONObject semantic = new JSONObject()
                    .put("Domain", listenRequest.optString("domain"))
                    .put("output_context", listenRequest.optString("context"));
            JSONObject query = new JSONObject()
                    .put("user_utterance", utterance)
                    .put("error_code", "success")
                    .put("app_semantic", semantic);
            Bundle heard = event(SLU_QUERY, listenHead);
            heard.putString("Result", new JSONObject().put("event_slu_query", query).toString());
            send(listenClient, DS_EVENT, heard);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listenClient = null;
    }

    private static Bundle event(int callback, RobotMessage.CommonV2 head) {
        Bundle event = new Bundle();
        event.putInt("callback", callback);
        event.putInt("SERIAL", head.getSerial());
        event.putInt("CMD", head.getCommand());
        event.putString("eventAck", String.valueOf(head.getSerial()));
        return event;
    }

    private static JSONObject json(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(data, e);
        }
    }
}
