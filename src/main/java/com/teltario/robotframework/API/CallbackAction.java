package com.teltario.robotframework.API;

/**
 * What a service reply carries: a state change of a command, or its result.
 */
public enum CallbackAction {
    STATE_CHANGE,
    RESULT
}
