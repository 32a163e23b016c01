/*
 * Pairs an event name with its content entries, each holding content text and an app ID; the list
 * is stored as passed.
 */
package com.teltario.zenboControl;

import java.util.ArrayList;

public class EventObj {
    public String eventName;
    public ArrayList<EventContent> contextList;

    public static class EventContent{
        public String content;
        public String appID;
    }

    public EventObj(String eventName, ArrayList<EventContent> contextList){
        this.eventName = eventName;
        this.contextList = contextList;
    }

}
