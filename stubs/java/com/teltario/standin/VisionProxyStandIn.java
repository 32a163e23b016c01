package com.teltario.standin;

import android.os.Bundle;
import android.os.Messenger;

import com.teltario.robotframework.API.RobotCommand;
import com.teltario.robotframework.API.RobotMessage;
import com.teltario.robotframework.API.results.DetectFaceResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the robot's vision proxy service, not the robot's code. Its camera sees the people
 * put in inView: a face detection answers one face per person, as the RESULT list and as the
 * RESULT_V2 JSON array.
 */
public class VisionProxyStandIn extends CoordinatorStandIn {
    /**
     * Names of the people in front of the camera.
     */
    public final List<String> inView = new ArrayList<>();

    public VisionProxyStandIn() {
        super(20);
    }

    @Override
    protected Bundle result(RobotMessage.CommonV2 head, String data, Messenger client) {
        if (head.getCommand() != RobotCommand.VISION_REQUEST_DETECT_FACE.getValue()) {
            return null;
        }
        ArrayList<DetectFaceResult> faces = new ArrayList<>();
        JSONArray facesV2 = new JSONArray();
        try {
            for (int i = 0; i < inView.size(); i++) {
                JSONObject face = new JSONObject().put("trackId", i).put("uuid", inView.get(i));
                faces.add(new DetectFaceResult(face.toString()));
                facesV2.put(face);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList("RESULT", faces);
        result.putString("RESULT_V2", facesV2.toString());
        return result;
    }
}
