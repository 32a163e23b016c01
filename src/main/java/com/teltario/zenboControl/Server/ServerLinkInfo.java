/*
 * Holds static state shared across the server side: two link counters, a fixed ready wait time, a
 * reserved group run time, and a map from app ID to the event IDs that clients report.
 * setEventIDfromClient merges a client's JSON reply into that map without dropping IDs already
 * there. clearClientEventIDbyAppID starts a fresh map, so a clear followed by merges rebuilds the
 * map from new replies only.
 */
package com.teltario.zenboControl.Server;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerLinkInfo {

    private static int zenboLinkCount = 0;
    private static int canLinkZenboNum = 0;

    /**
     * Has a getter but no setter, so it stays at 20 for the life of the process.
     */
    private static int readyWaitTime = 20;

    /**
     * Null until setReservedGroupRunCalender is called; the getter returns the same Calendar
     * object that was last stored.
     */
    private static Calendar reservedGroupRunCalender;


    private static HashMap<String,ArrayList<String>> clientEventIDbyAppID = new HashMap<String, ArrayList<String>>();


    public static void setZenboLinkCount(int c){
        zenboLinkCount = c;
    }
    public static int getZenboLinkCount(){
        return zenboLinkCount;
    }

    public static void setCanLinkZenboNum(int c){
        canLinkZenboNum = c;
    }
    public static int getCanLinkZenboNum(){
        return canLinkZenboNum;
    }

    public static int getReadyWaitTime(){
        return readyWaitTime;
    }

    public static void setReservedGroupRunCalender(Calendar c){
        reservedGroupRunCalender = c;
    }
    public static Calendar getReservedGroupRunCalender(){
        return reservedGroupRunCalender;
    }


    /**
     * Expects an object whose values are JSON array texts of event IDs. Each app ID's list is
     * merged into any list already held for it, skipping IDs it already contains. A key whose
     * value cannot be read is skipped while the remaining keys are still processed.
     */
    public static void setEventIDfromClient(JSONObject appID2EventIDList){
        if(appID2EventIDList!=null){
            Log.d("Info","get client event ids json:"+appID2EventIDList.toString());
            Iterator<String> keys = appID2EventIDList.keys();
            while(keys.hasNext()){
                String appID = keys.next();
                try {
                    String eventIDListJsonString = appID2EventIDList.getString(appID);
                    JSONArray eventIDList = null;

                    // A text of length 2 or less, such as [], is not parsed, but the app ID is
                    // still stored with its existing list or a new empty one.
                    if(eventIDListJsonString.length()>2){
                        eventIDListJsonString.replace("\"", "\\\"");
                        eventIDList = new JSONArray(eventIDListJsonString);
                    }
                    ArrayList<String> al = null;

                    if(ServerLinkInfo.clientEventIDbyAppID.containsKey(appID)){
                        al = ServerLinkInfo.clientEventIDbyAppID.get(appID);
                    }else{
                        al = new ArrayList<String>();
                    }
                    if(eventIDList!=null) {
                        for (int i = 0; i < eventIDList.length(); i++) {
                            String eventID = eventIDList.getString(i);
                            if (!al.contains(eventID)) {
                                al.add(eventID);
                            }
                        }
                    }
                    ServerLinkInfo.clientEventIDbyAppID.put(appID,al);
                } catch (JSONException e) {
                }
            }
        }
    }
    public static HashMap<String,ArrayList<String>> getClientEventIDbyAppID(){
        return clientEventIDbyAppID;
    }
    /**
     * Replaces the map instead of emptying it, so a map obtained earlier from
     * getClientEventIDbyAppID keeps its old contents.
     */
    public static void clearClientEventIDbyAppID(){
        clientEventIDbyAppID = new HashMap<>();
    }
}
