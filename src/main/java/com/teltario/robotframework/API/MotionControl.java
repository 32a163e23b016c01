package com.teltario.robotframework.API;

import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Remote control of body and head (coordinator), and the directions and speed levels of the motion
 * requests here and in HiddenMethod. Directions go on the wire by name (adjustment) or by ordinal
 * (remote control), so their order is part of the protocol.
 */
public class MotionControl {
    private final RobotIntercom intercom;

    protected MotionControl(RobotIntercom intercom) {
        this.intercom = intercom;
    }

    /**
     * Keeps the body moving that way (with obstacle avoidance) until STOP.
     */
    public int remoteControlBody(Direction.Body direction) {
        return remoteControl(direction.ordinal(), direction == Direction.Body.STOP
                ? RobotCommand.MOTION_REMOTE_CONTROL_BODY_STOP : RobotCommand.MOTION_REMOTE_CONTROL_BODY);
    }

    /**
     * Keeps the head turning that way until STOP.
     */
    public int remoteControlHead(Direction.Head direction) {
        return remoteControl(direction.ordinal(), direction == Direction.Head.STOP
                ? RobotCommand.MOTION_REMOTE_CONTROL_HEAD_STOP : RobotCommand.MOTION_REMOTE_CONTROL_HEAD);
    }

    private int remoteControl(int direction, RobotCommand command) {
        Bundle bundle = new Bundle();
        bundle.putString("DATA", new Gson().toJson(new RobotMessage.RemoteControl(direction, intercom.getAppPackageName())));
        return intercom.commandDistributor(RobotIntercom.Destination.Coordinator, intercom.setCommandInfo(command), bundle);
    }

    /**
     * The head and camera directions give MOTION_HEAD_ADJUSTMENT; the others MOTION_ADJUSTMENT.
     */
    public enum AdjustmentDirection {
        UP, DOWN, CAMERA_UP, CAMERA_DOWN, FORWARD, BACKWARD, LEFT, RIGHT
    }

    public interface Direction {
        enum Body { FORWARD, BACKWARD, TURN_LEFT, TURN_RIGHT, STOP }

        enum Head { UP, DOWN, LEFT, RIGHT, STOP }
    }

    public interface SpeedLevel {
        enum Body {
            L1(1), L2(2), L3(3);

            private final int value;

            Body(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
