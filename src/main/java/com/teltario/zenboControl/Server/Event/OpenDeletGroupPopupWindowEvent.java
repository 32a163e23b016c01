/*
 * Carries one public group name string, set by the constructor.
 */
package com.teltario.zenboControl.Server.Event;

public class OpenDeletGroupPopupWindowEvent {

    public String groupName;

    public OpenDeletGroupPopupWindowEvent(String groupName) {
        this.groupName = groupName;
    }
}
