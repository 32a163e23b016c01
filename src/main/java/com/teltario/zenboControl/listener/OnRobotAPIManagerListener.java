package com.teltario.zenboControl.listener;

import org.json.JSONObject;

/**
 * Callbacks for a robot API request: timeout, SLU result with its error code, a result message,
 * or a retry with text.
 */
public interface OnRobotAPIManagerListener {
    /**
     * on Timeout
     */
    void onTimeOut();

    /**
     * on SLU result
     *
     * @param response   result
     * @param errorCode error code of the listen
     */
    void onSluResult(JSONObject response, String errorCode);

    /**
     * on result message
     *
     * @param message result message
     */
    void onResultMsg(String message);

    /**
     * on Retry SLU
     *
     * @param text text to create SLU
     */
    void onRetry(String text);
}
