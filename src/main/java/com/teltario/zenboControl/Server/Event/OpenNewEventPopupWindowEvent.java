/*
 * Carries one public app identifier string, set by the constructor.
 */
package com.teltario.zenboControl.Server.Event;

public class OpenNewEventPopupWindowEvent {
    public String appID;
    public OpenNewEventPopupWindowEvent(String appID){
        this.appID = appID;
    }
}
