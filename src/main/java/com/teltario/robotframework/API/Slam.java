/*
 * Sends SLAM localization commands to the coordinator through a RobotIntercom. Each method puts
 * its payload as a string under "DATA" in a Bundle and returns whatever int commandDistributor
 * gives back.
 */
package com.teltario.robotframework.API;

import android.os.Bundle;

import com.google.gson.Gson;

public class Slam {
    private final RobotIntercom intercom;

    protected Slam(RobotIntercom intercom) {
        this.intercom = intercom;
    }

    public int activeLocalization() {
        Bundle bundle = new Bundle();
        // This overload sends an empty DATA string, while the timeout overload sends JSON.
        bundle.putString("DATA", "");
        return intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.SLAM_ACTIVE_LOCALIZATION), bundle);
    }

    public int activeLocalization(double timeout_second) {
        RobotMessage.Localization que = new RobotMessage.Localization(timeout_second);
        Bundle bundle = new Bundle();
        // Gson turns the Localization message into JSON text, which is carried as a plain string.
        bundle.putString("DATA", new Gson().toJson(que));
        return intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.SLAM_ACTIVE_LOCALIZATION), bundle);
    }

    public int getLocation() {
        Bundle bundle = new Bundle();
        bundle.putString("DATA", "");
        // Uses the same empty-payload form as activeLocalization, but with the SLAM_GET_LOCATION
        // command.
        return intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.SLAM_GET_LOCATION), bundle);
    }
}
