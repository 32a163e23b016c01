/*
 * Persists apps to a private SharedPreferences file and reads them back as App objects. Each app
 * is one entry keyed by its app ID, and the entry's value is a JSON text holding the ID, the name
 * and the event list. saveAppList writes those entries and readAppList rebuilds App objects from
 * whatever entries the file holds.
 */
package com.teltario.zenboControl.Server;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltario.zenboControl.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesManager {
    public static final String APP_LIST_KEY = "APP_LIST";
    public static final String EVENT_LIST_KEY = "EVENT_LIST";

    public static final String APP_JSON_ID = "ID";
    public static final String APP_JSON_NAME = "NAME";
    public static final String APP_JSON_EVENT_LIST = "EVENT_LIST";

    private Context applicationContext;

    private SharedPreferences appListSP;
    private SharedPreferences eventListSP;

    public SharedPreferencesManager(Context applicationContext) {
        this.applicationContext = applicationContext;

        appListSP = applicationContext.getSharedPreferences(APP_LIST_KEY, Context.MODE_PRIVATE);
        eventListSP = applicationContext.getSharedPreferences(EVENT_LIST_KEY, Context.MODE_PRIVATE);
    }

    //save
    public void saveAppList(ArrayList<App> appArray){

        // Each app is written and applied separately, so an app whose JSON fails to build is
        // skipped and the others are still saved. Entries for apps not in appArray are left in
        // place.
        SharedPreferences.Editor ed = appListSP.edit();
        for (App app : appArray ){
            try {
                String appID = app.mAppID;
                JSONObject appJSON = new JSONObject();
                appJSON.put(APP_JSON_ID, appID);
                appJSON.put(APP_JSON_NAME, app.mAppName);
                List<String> eventList = app.getEventList();
                JSONArray jsonArray = new JSONArray();
                for (String event : eventList){
                    jsonArray.put(event);
                }
                appJSON.put(APP_JSON_EVENT_LIST, jsonArray);
                ed.putString(appID, appJSON.toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //read
    public ArrayList<App> readAppList(){

        // The app ID comes from the preference key, not from the stored ID field. The list follows
        // the key set's order rather than the save order. An entry whose JSON fails to parse, or
        // that lacks a name or an event list, is skipped.
        ArrayList<App> appList = new ArrayList<>();

        Set<String> keys = appListSP.getAll().keySet();

        for (String key : keys){
            try {
                App app = new App();
                JSONObject appObj = new JSONObject(appListSP.getString(key, null));
                app.mAppID = key;
                app.mAppName = appObj.getString(APP_JSON_NAME);
                JSONArray eventIDList = appObj.getJSONArray(APP_JSON_EVENT_LIST);
                ArrayList<String> eventList = new ArrayList<>();
                for (int i = 0; i < eventIDList.length(); i++){
                    eventList.add(eventIDList.getString(i));
                }

                app.setEventList(eventList);
                appList.add(app);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appList;
    }

}
