/*
 * Pairs an event name with its EventObj.EventContent; the constructor stores both references as
 * given in public fields.
 */
package com.teltario.zenboControl.Server.Event;

import com.teltario.zenboControl.EventObj;

public class EditEventOnListEvent {
    public String eventName;
    public EventObj.EventContent eventContent;

    public EditEventOnListEvent(String eventName, EventObj.EventContent eventContent){
        this.eventContent = eventContent;
        this.eventName = eventName;
    }
}
