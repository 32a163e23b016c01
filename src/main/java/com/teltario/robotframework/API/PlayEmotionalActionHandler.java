package com.teltario.robotframework.API;

/**
 * Receives the state changes of an emotional action, whose expression part (commander) and
 * action part (coordinator) share one serial, and passes each on to the app's callback.
 */
class PlayEmotionalActionHandler {
    private final RobotIntercom intercom;

    PlayEmotionalActionHandler(RobotIntercom intercom) {
        this.intercom = intercom;
    }

    void handler(RobotCallback.CallBackMessage msg) {
        RobotCallback callback = intercom.getCallback();
        if (callback != null) {
            callback.onStateChange(msg.cmd, msg.serial, msg.err_code, msg.state);
        }
    }
}
