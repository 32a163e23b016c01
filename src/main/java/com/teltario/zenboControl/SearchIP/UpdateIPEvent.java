/*
 * Carries the set of discovered server IPs from ClientSocket to EventBus subscribers.
 */
package com.teltario.zenboControl.SearchIP;

import java.util.HashSet;

public class UpdateIPEvent {
    private HashSet ipSet;

    public UpdateIPEvent(HashSet ipSet){
        this.ipSet = ipSet;
    }

    public HashSet getIpSet() {
        return ipSet;
    }
}
