/*
 * Holds one JSONObject through setMessage and getMessage; it stays null until setMessage is
 * called.
 */
package com.teltario.zenboControl.Server.Event;

import org.json.JSONObject;

public class SetGroupEvent {


    private JSONObject group;


    public JSONObject getMessage() {
        return group;
    }

    public void setMessage(JSONObject message) {
        this.group = message;
    }

}
