/*
 * Carries a device name and its IP address string, both set by the constructor.
 */
package com.teltario.zenboControl.Server.Event;

public class UpdateIPSpinnerEvent {
    public String deviceName;
    public String deviceIP;
    public UpdateIPSpinnerEvent(String deviceName, String deviceIP){
        this.deviceName = deviceName;
        this.deviceIP = deviceIP;
    }
}
