/*
 * Bundles an app identifier, a new app name, a list of event strings and a map from strings to
 * EventObj.EventContent.
 */
package com.teltario.zenboControl.Server.Event;

import com.teltario.zenboControl.EventObj;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenExcelConflictPopupWindowEvent {
    public String appID;
    public String newAppName;
    public ArrayList<String> newEventStringList;
    public HashMap<String, EventObj.EventContent> eventContentMap;
    /**
     * The list and map are stored as the same references that were passed in, without copying.
     */
    public OpenExcelConflictPopupWindowEvent(String appID, String newAppName, ArrayList strlist, HashMap map){
        this.appID = appID;
        this.newAppName = newAppName;
        this.newEventStringList = strlist;
        this.eventContentMap = map;
    }
}
