package com.teltario.robotframework.API;

/**
 * Directions and speed levels of the motion requests in HiddenMethod. Directions go on the wire by
 * name (adjustment) or by ordinal (remote control), so their order is part of the protocol.
 */
public class MotionControl {
    /**
     * The head and camera directions give MOTION_HEAD_ADJUSTMENT; the others MOTION_ADJUSTMENT.
     */
    public enum AdjustmentDirection {
        UP, DOWN, CAMERA_UP, CAMERA_DOWN, FORWARD, BACKWARD, LEFT, RIGHT
    }

    public interface Direction {
        enum Body { FORWARD, BACKWARD, TURN_LEFT, TURN_RIGHT, STOP }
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
