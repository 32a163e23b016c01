/*
 * Holds an app's ID, name and event-name list; setEventList stores the given list itself, and
 * getEventList returns that same live list.
 */
package com.teltario.zenboControl;

import java.util.ArrayList;
import java.util.List;

public class App {
    public String mAppID = "";
    public String mAppName = "";
    public ArrayList<String> mEventList = new ArrayList<>();

    public App(){

    }

    public void setEventList(ArrayList<String> list){
        mEventList = list;
    }

    public List getEventList(){
        return mEventList;
    }
}
