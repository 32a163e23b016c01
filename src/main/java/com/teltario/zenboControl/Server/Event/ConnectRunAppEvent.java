/*
 * Carries one public app identifier string, set by the constructor.
 */
package com.teltario.zenboControl.Server.Event;

public class ConnectRunAppEvent {
    public String appID;
    public ConnectRunAppEvent(String appID){
        this.appID = appID;
    }
}
