/*
 * Process-wide facade over a ShowTimeDOA store of apps, their events and groups, created lazily by
 * getManager and bound to a context through setContext. Most readers return null, "" or false when
 * no store is set, and most writers post UpdateListViewEvent messages naming the lists that
 * changed. Group writes also push the full group map to the linked Zenbos through ServerManager.
 * ReadCSV imports one app and its events from a CSV document on whatever thread runs it, and
 * raises a conflict event when the app ID is already stored.
 */
package com.teltario.zenboControl.Server;

import android.content.Context;
import android.net.Uri;

import com.teltario.zenboControl.App;
import com.teltario.zenboControl.EventObj;
import com.teltario.zenboControl.GroupObj;
import com.teltario.zenboControl.Groupie.GroupieGroupAdapterCreator;
import com.teltario.zenboControl.Server.Event.OpenExcelConflictPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.UpdateListViewEvent;
import com.opencsv.CSVReader;
import com.xwray.groupie.GroupAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    private ShowTimeDOA showTimeDOA;
    private Context mContext;
    /**
     * Created on the first getManager call and kept for the life of the process, so it outlives
     * the activities that call setContext and onDestroy.
     */
    private static DataManager dataManager;

    public static DataManager getManager() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    /**
     * Replaces the store with a new ShowTimeDOA for the given context on every call.
     */
    public void setContext(Context context) {
        mContext = context;
        showTimeDOA = new ShowTimeDOA(context);
    }

    /**
     * Afterwards the guarded readers fall back to defaults, while the writers that call
     * showTimeDOA directly need setContext to have been called again.
     */
    public void onDestroy() {
        mContext = null;
        showTimeDOA = null;
    }

    public String getAppName(String appID) {
        if (showTimeDOA != null) {
            return showTimeDOA.getAppName(appID);
        }
        return "";
    }

    /**
     * Returns null rather than an empty list when no store is set, so callers must check for null,
     * as getAppIDListAdapter does.
     */
    public ArrayList<App> getAppList() {
        ArrayList<App> appList = null;

        if (showTimeDOA != null) {
            appList = showTimeDOA.getAppList();
        }
        return appList;
    }

    public ArrayList<EventObj> getEventList() {
        ArrayList<EventObj> eventObjList = null;

        if (showTimeDOA != null) {
            eventObjList = showTimeDOA.getEventObj();
        }
        return eventObjList;
    }

    public ArrayList<EventObj> getEventList(ArrayList<String> filterAppID) {
        ArrayList<EventObj> eventObjList = null;

        if (showTimeDOA != null) {
            eventObjList = showTimeDOA.getEventObjbyFilter(filterAppID);
        }
        return eventObjList;
    }

    public ArrayList<EventObj> getEventListByGroup() {
        ArrayList<EventObj> eventObjList = null;

        if (showTimeDOA != null) {
            eventObjList = showTimeDOA.getEventListByGroupUseAppID();
        }
        return eventObjList;
    }

    public ArrayList<EventObj> getEventListByGroup(ArrayList<String> filterAppID) {
        ArrayList<EventObj> eventObjList = null;

        if (showTimeDOA != null) {
            eventObjList = showTimeDOA.getEventListByGroupUseAppIDAndFilter(filterAppID);
        }
        return eventObjList;
    }

    public ArrayList<GroupObj> getGroupList() {
        ArrayList<GroupObj> groupList = null;
        if (showTimeDOA != null) {
            groupList = showTimeDOA.getGroupList();
        }
        return groupList;
    }

    /**
     * Keeps the group list's order and one entry per group, so two groups linked to the same app
     * give a duplicate ID.
     */
    public ArrayList<String> getGroupAppIDs() {
        ArrayList<String> groupAppID = null;
        ArrayList<GroupObj> groupList = getGroupList();
        if (groupList != null) {
            groupAppID = new ArrayList<>();
            for (GroupObj groupObj : groupList) {
                groupAppID.add(groupObj.linkAppID);
            }
        }
        return groupAppID;
    }


    public void addAppID(String appName, String appID) {
        App app = new App();
        app.mAppID = appID;
        app.mAppName = appName;
        showTimeDOA.insertAppInfo(app);

        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.APP_LIST));
        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.EVENT_LIST));
    }

    public boolean isAppIDExist(String appID) {
        if (showTimeDOA != null) {
            return showTimeDOA.isAppIDExist(appID);
        }
        return false;
    }

    public void addEventOnAppID(String appID, String eventID) {
        showTimeDOA.insertEvent(eventID, appID, "");
        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.APP_LIST));
        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.EVENT_LIST));
    }

    /**
     * Posts no update event; the CSV import posts once after its whole loop instead.
     */
    public void insertOrUpdateEventContent(String eventID, String appID, String eventContent) {
        if (showTimeDOA.isEventExist(eventID,appID)) {
            showTimeDOA.updateEvent(eventID, appID, eventContent);
        }else{
            showTimeDOA.insertEvent(eventID, appID, eventContent);
        }
    }

    /**
     * The store is written first, so syncGroup sends the map that already includes the new group.
     */
    public void addGroup(String groupName) {
        if (showTimeDOA != null) {
            showTimeDOA.insertGroup(groupName);
            syncGroup();
            EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.GROUP_LIST));
        }
    }

    public void updateGroup(String groupName, String appID) {
        if (showTimeDOA != null) {
            showTimeDOA.updateGroup(groupName, appID);
            syncGroup();
            EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.GROUP_LIST));
            EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.EVENT_LIST));
        }
    }

    public boolean isGroupExist(String groupName) {
        if (showTimeDOA != null) {
            return showTimeDOA.isGroupExist(groupName);
        }
        return false;
    }

    /**
     * Builds a JSON object of group name to linked app ID and sends it only when at least one
     * Zenbo is linked. Groups sharing a name keep the last link, because put replaces the key. An
     * empty group list still sends an empty object. A JSONException is printed and nothing is
     * sent.
     */
    public void syncGroup() {
        try {
            if (ServerLinkInfo.getZenboLinkCount() > 0) {
                ArrayList<GroupObj> groupObjList = DataManager.getManager().getGroupList();
                JSONObject jsonObject = new JSONObject();
                if (groupObjList != null && groupObjList.size() > 0) {
                    for (GroupObj groupObj : groupObjList) {
                        jsonObject.put(groupObj.groupName, groupObj.linkAppID);
                    }
                }
                ServerManager.getManager().syncGroup(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //collect the client's event IDs not yet stored for this app, then append "AddNew"
    public GroupAdapter getNewEventListAdapter(String appID){
        ArrayList<String> newEventIDListAfterFilter = new ArrayList<>();
        HashMap<String,ArrayList<String>> newClientEventIDMap =  ServerLinkInfo.getClientEventIDbyAppID();
        ArrayList<String> existEventIDList = getEventListByAppID(appID);

        // With client IDs [e1, e2, e3] and stored [e2], the result is [e1, e3, "AddNew"]. An app
        // unknown to the client yields just ["AddNew"].
        if (newClientEventIDMap.containsKey(appID)) {
            for(String eventID:newClientEventIDMap.get(appID)){
                if(!existEventIDList.contains(eventID)){
                    newEventIDListAfterFilter.add(eventID);
                }
            }
        }
        newEventIDListAfterFilter.add("AddNew");

        return GroupieGroupAdapterCreator.spinnerAdapter(newEventIDListAfterFilter);
    }

    /**
     * Gives an empty spinner adapter when no store is set.
     */
    public GroupAdapter getAppIDListAdapter() {
        ArrayList<App> appList = getAppList();
        ArrayList<String> appIDList = new ArrayList<>();
        if (appList != null) {
            for (App app : appList)
                appIDList.add(app.mAppID);
        }
        return GroupieGroupAdapterCreator.spinnerAdapter(appIDList);
    }

    /**
     * Does nothing for an unknown app ID; otherwise it refreshes the app, event and group lists.
     */
    public void deleteAppByID(String appID) {
        if (showTimeDOA.isAppIDExist(appID)) {
            showTimeDOA.deleteApp(appID);
            EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.APP_LIST));
            EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.EVENT_LIST));
            EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.GROUP_LIST));
        }
    }

    /**
     * Removes the app's events but keeps the app itself, so the group list is not refreshed.
     */
    public void deleteAllEventByAppID(String appID) {
        if (showTimeDOA.isAppIDExist(appID)) {
            showTimeDOA.deleteAllEventByAppID(appID);
            EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.APP_LIST));
            EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.EVENT_LIST));
        }
    }


    public void deleteGroup(String groupName) {
        if (showTimeDOA.isGroupExist(groupName)) {
            showTimeDOA.deleteGroup(groupName);
            syncGroup();
            EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.GROUP_LIST));
        }
    }

    /**
     * Writes without checking that the event exists, and refreshes only the event list.
     */
    public void updateEvent(String eventID, String appID, String eventContent) {
        showTimeDOA.updateEvent(eventID, appID, eventContent);
        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.EVENT_LIST));
    }

    public void deleteEvent(String eventID, String appID) {
        showTimeDOA.deleteEvent(eventID, appID);
        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.APP_LIST));
        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.EVENT_LIST));
    }


    /**
     * The caller chooses the thread; the runnable does file I/O and store writes there and reports
     * through EventBus.
     */
    public Runnable createReadCSVRunnable(Uri uri, Context context) {
        return new ReadCSV(uri, context);
    }

    public ArrayList<String> getEventListByAppID(String appID) {
        ArrayList<String> eventList = null;

        if (showTimeDOA != null) {
            eventList = showTimeDOA.getEventNameListByAppID(appID);
        }
        return eventList;
    }

    public void updateAppName(String appID, String appName) {
        if (showTimeDOA != null) {
            showTimeDOA.updateAppName(appID, appName);
        }
    }

    /**
     * Expected layout: row 1 is skipped, column 1 of row 2 is the app name, column 1 of row 3 is
     * the app ID, and rows 4 and 5 are skipped. Each later row whose column 0 is non-empty gives
     * an event ID and, in column 1, its content.
     */
    class ReadCSV implements Runnable {

        Uri uri;
        Context context;

        public ReadCSV(Uri uri, Context context) {
            this.uri = uri;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // Decodes the stream with the fixed charset named here rather than the platform
                // default.
                CSVReader reader = new CSVReader(new InputStreamReader(context.getContentResolver().openInputStream(uri), "MS950"));
                reader.readNext();

                String[] appNameRow = reader.readNext();
                String appName = appNameRow[1];

                App mApp = new App();
                mApp.mAppName = appNameRow[1];

                String[] appIDRow = reader.readNext();
                String appID = appIDRow[1];
                mApp.mAppID = appIDRow[1];
                reader.readNext();
                reader.readNext();
                ArrayList<String> eventIDList = new ArrayList<>();
                HashMap<String, EventObj.EventContent> eventMap = new HashMap<>();

                String[] row;
                String eventID;
                String eventContent;
                while ((row = reader.readNext()) != null) {
                    // Rows with an empty first column are skipped. A repeated event ID is listed
                    // twice, but the map keeps only its last content, so both inserts below write
                    // that last content.
                    if (row[0] != null && row[0].length() != 0) {
                        eventID = row[0];
                        eventContent = row[1];
                        eventIDList.add(eventID);

                        EventObj.EventContent eventObjContent = new EventObj.EventContent();
                        eventObjContent.content = eventContent;
                        eventObjContent.appID = appID;
                        eventMap.put(eventID, eventObjContent);
                    }
                }
                reader.close();

                // For a stored app ID nothing is written, and the parsed name, ID list and content
                // map are posted for the conflict handler.
                if (showTimeDOA.isAppIDExist(appID)) {
                    OpenExcelConflictPopupWindowEvent openExcelConflictPopupWindowEvent = new OpenExcelConflictPopupWindowEvent(appID,appName,eventIDList,eventMap);
                    EventBus.getDefault().post(openExcelConflictPopupWindowEvent);
                } else {
                    // All reading and closing finish before the first store write, so a read
                    // failure leaves the store untouched.
                    mApp.setEventList(eventIDList);
                    showTimeDOA.insertAppInfo(mApp);
                    for(String eventIDNew:eventIDList){
                        eventContent = eventMap.get(eventIDNew).content;
                        DataManager.getManager().insertOrUpdateEventContent(eventIDNew,appID,eventContent);
                    }
                    EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.APP_LIST));
                    EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.EVENT_LIST));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
