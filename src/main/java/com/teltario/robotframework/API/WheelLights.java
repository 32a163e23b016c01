package com.teltario.robotframework.API;

import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Wheel lights (coordinator). A color is stored until a brightness request lights it.
 */
public class WheelLights {
    /**
     * The ordinal is the light id on the wire.
     */
    public enum Lights { SYNC_BOTH, LEFT, RIGHT }

    private final RobotIntercom intercom;

    protected WheelLights(RobotIntercom intercom) {
        this.intercom = intercom;
    }

    /**
     * @param color 0xRRGGBB
     */
    public int setColor(Lights lights, int active, int color) {
        Bundle bundle = new Bundle();
        bundle.putString("DATA", new Gson().toJson(new RobotMessage.WheelLedSetColor(lights.ordinal(), active, color)));
        return intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.WHEEL_LIGHTS_SET_COLOR), bundle);
    }

    public int setBrightness(Lights lights, int active, int bright) {
        Bundle bundle = new Bundle();
        bundle.putString("DATA", new Gson().toJson(new RobotMessage.WheelLedSetBright(lights.ordinal(), active, bright)));
        return intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.WHEEL_LIGHTS_SET_BRIGHT), bundle);
    }
}
