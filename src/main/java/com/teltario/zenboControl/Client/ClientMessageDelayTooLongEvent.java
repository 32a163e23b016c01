/*
 * Event holding one delay value, stored exactly as the caller passes it.
 */
package com.teltario.zenboControl.Client;

public class ClientMessageDelayTooLongEvent {
    public long delayTime;

    public ClientMessageDelayTooLongEvent(long time){
        delayTime = time;
    }
}
