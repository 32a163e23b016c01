package com.teltario.robotframework.API;

/**
 * State of a command in a service; SUCCEED and FAILED end it.
 */
public enum RobotCmdState {
    INITIAL,
    PENDING,
    REJECTED,
    ACTIVE,
    SUCCEED,
    FAILED
}
