/*
 * Carries one public app identifier string, set by the constructor.
 */
package com.teltario.zenboControl.Server.Event;

public class OpenDeletAppPopupWindowEvent {
    public String appID;

    public OpenDeletAppPopupWindowEvent(String appID){
        this.appID = appID;
    }
}
