package com.teltario.robotframework.API;

/**
 * Error carried with a state change or result. The goto codes are what RobotIntercom's goto
 * handling reacts to.
 */
public enum RobotErrorCode {
    NO_ERROR,
    SERVICE_FAILED,
    GOTO_USER_REQUEST_MOVING_GUIDE,
    MOTION_NO_SECTION_PATH
}
