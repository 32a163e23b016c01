package com.teltario.zenboControl.listener;

/**
 * Receives the text the robot is speaking so it can be displayed.
 */
public interface OnRobotInfoListener {
    /**
     * on show speak information
     * @param message string of speaking content
     */
    void onShowSpeakInfo(String message);
}
