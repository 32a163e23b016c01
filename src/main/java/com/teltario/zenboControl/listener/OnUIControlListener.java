package com.teltario.zenboControl.listener;

/**
 * Receives a UI action identified only by its string tag.
 */
public interface OnUIControlListener {
    /**
     * on Action
     *
     * @param tag tag for action
     */
    void onAction(String tag);
}
