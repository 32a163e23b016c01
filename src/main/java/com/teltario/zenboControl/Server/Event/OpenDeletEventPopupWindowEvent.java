/*
 * Carries an event name and an app identifier in public fields set by the constructor.
 */
package com.teltario.zenboControl.Server.Event;

public class OpenDeletEventPopupWindowEvent {
    public String eventName;
    public String appID;
    public OpenDeletEventPopupWindowEvent(String eventName, String appID){
        this.eventName = eventName;
        this.appID = appID;
    }
}
