package com.teltario.robotframework.API;

import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Listening through the robot's dialog service (commander). Its events (what 24) reach the
 * RobotCallback.Listen given to registerListenCallback.
 */
public class DialogSystem {
    public enum DynamicEditAction { ADD, UPDATE, DELETE }

    private final RobotIntercom intercom;

    protected DialogSystem(RobotIntercom intercom) {
        this.intercom = intercom;
    }

    public int registerListenCallback(RobotCallback.Listen listen) {
        intercom.setDsServiceListener(listen);
        return send(RobotCommand.DS_REGISTER_LISTEN_CALLBACK, "");
    }

    /**
     * Speaks the sentence, then listens as config says; the result comes as Listen.onResult.
     */
    public int speakAndListen(String sentence, SpeakConfig config) {
        return send(RobotCommand.DS_SPEAK_AND_LISTEN, new Gson().toJson(config.build(sentence, false)));
    }

    public int stopSpeakAndListen() {
        return send(RobotCommand.DS_STOP_SPEAK_AND_LISTEN, "");
    }

    private int send(RobotCommand command, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("DATA", data);
        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(command), bundle);
    }
}
