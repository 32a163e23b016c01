/*
 * Wraps one writable SQLite database with three tables: app_info holds app IDs and names,
 * event_info holds one row per event name and app ID with its content, and group_infi links each
 * group name to one app ID, where an empty string means no app. Every where clause built here
 * quotes its values through sqlString. Event queries first pick distinct event names, then gather
 * each name's rows across apps into an EventObj. Group-based queries take app IDs from
 * DataManager's groups and feed them into that same lookup.
 */
package com.teltario.zenboControl.Server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.teltario.zenboControl.App;
import com.teltario.zenboControl.EventObj;
import com.teltario.zenboControl.GroupObj;

import java.util.ArrayList;
import java.util.HashSet;

public class ShowTimeDOA {

    /**
     * The database is opened once in the constructor and every method reuses it.
     */
    ShowTimeHelper helper;
    SQLiteDatabase db;

    public ShowTimeDOA(Context context){
        helper = new ShowTimeHelper(context);
        db = helper.getWritableDatabase();
    }

    // Quotes a value as an SQL string literal, escaping embedded quotes
    private static String sqlString(String value){
        // String.valueOf turns null into the text null, so a null ID matches rows holding that
        // text rather than SQL NULL. For example, it's becomes 'it''s'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    //==========  App Info ========================
    public void insertAppInfo(App app){
        // The app row is inserted without checking isAppIDExist. Each listed event not already
        // stored for this app gets an event_info row with empty content, so existing contents are
        // kept.
        ContentValues cv = new ContentValues();
        cv.put("app_id", app.mAppID);
        cv.put("app_name", app.mAppName);
        db.insert("app_info",null,cv);
        if(app.mEventList.size()>0){
            for(String e:app.mEventList){
                if(!isEventExist(e,app.mAppID)){
                    insertEvent(e,app.mAppID,"");
                }
            }
        }
    }
    /**
     * True when at least one app_info row has this ID.
     */
    public boolean isAppIDExist(String AppID){
        boolean isExist = false;
        String whereclause = "app_id=" + sqlString(AppID);
        Cursor c = db.query("app_info", null, whereclause, null, null, null, null, null);
        if(c!=null && c.getCount()>0){
            isExist = true;
        }
        c.close();
        return isExist;
    }

    public String getAppName(String AppID){
        String whereclause = "app_id=" + sqlString(AppID);
        Cursor c = db.query("app_info", null, whereclause, null, null, null, null, null);
        // Only the first matching row is read; null is returned when no row matches.
        String appName = null;
        if(c!=null && c.getCount()>0){
            c.moveToNext();
            appName = c.getString(c.getColumnIndex("app_name"));
        }
        c.close();
        return appName;
    }

    public void updateAppName(String AppID,String AppName){
        ContentValues cv = new ContentValues();
        cv.put("app_name", AppName);
        String whereclause = "app_id=" + sqlString(AppID);
        db.update("app_info",cv,whereclause,null);
    }

    /**
     * Removes the app and all its event rows, then sets link_app_id to an empty string in any
     * group that pointed at it, so those groups are kept.
     */
    public void deleteApp(String AppID){
        String whereclause = "app_id=" + sqlString(AppID);
        db.delete("app_info",whereclause,null);
        whereclause = "app_id="+sqlString(AppID);
        db.delete("event_info",whereclause,null);

        //remove this app id from group
        whereclause = "link_app_id=" + sqlString(AppID);
        ContentValues cv = new ContentValues();
        cv.put("link_app_id","");
        db.update("group_infi",cv,whereclause,null);
    }

    /**
     * Runs one extra event query per app to fill in its event names, so the cost grows with the
     * number of apps.
     */
    public ArrayList<App> getAppList(){
        ArrayList<App> appList = new ArrayList<>();
        Cursor c = db.query("app_info", null, null, null, null, null, null, null);
        if(c!=null && c.getCount()>0){
            while(c.moveToNext()){
                App app = new App();
                app.mAppID = c.getString(c.getColumnIndex("app_id"));
                app.mAppName = c.getString(c.getColumnIndex("app_name"));
                ArrayList<String> eventList = new ArrayList<>();
                Cursor eventCursor = getEventCursorByAppID(app.mAppID);
                while (eventCursor.moveToNext()){
                    eventList.add(eventCursor.getString(eventCursor.getColumnIndex("event_name")));
                }
                eventCursor.close();
                app.mEventList = eventList;
                appList.add(app);
            }
        }
        c.close();
        return appList;
    }

    //==========  Event Info ========================

    public boolean isEventExist(String EventName,String AppID){
        // Matches on both name and app ID, the pair that insertAppInfo checks to avoid duplicate
        // event rows.
        boolean isExist = false;
        String whereclause = "event_name=" + sqlString(EventName)
                +" AND "+"app_id="+sqlString(AppID);
        Cursor c = db.query("event_info", null, whereclause, null, null, null, null, null);
        if(c!=null && c.getCount()>0){
            isExist = true;
        }
        c.close();
        return isExist;
    }
    /**
     * Inserts without checking isEventExist, so callers that want one row per name and app must
     * check first.
     */
    public void insertEvent(String EventName,String AppID,String EventContent){
        ContentValues cv = new ContentValues();
        cv.put("event_name",EventName);
        cv.put("app_id",AppID);
        cv.put("event_content",EventContent);
        db.insert("event_info",null,cv);
    }

    /**
     * The caller owns the returned cursor and must close it, as getAppList and
     * getEventNameListByAppID do.
     */
    public Cursor getEventCursorByAppID(String AppID){
        String whereclause = "app_id=" + sqlString(AppID);
        return db.query("event_info", null, whereclause, null, null, null, null, null);
    }

    /**
     * Returns an empty list when the app has no events.
     */
    public ArrayList<String> getEventNameListByAppID(String AppID){
        ArrayList<String> eventNameList = new ArrayList<String>();
        Cursor c = getEventCursorByAppID(AppID);
        if(c!=null && c.getCount()>0){
            while(c.moveToNext()) {
                eventNameList.add(c.getString(c.getColumnIndex("event_name")));
            }
        }
        c.close();
        return eventNameList;
    }

    /**
     * The outer query returns the distinct event names matching filterWhere, or all names when
     * filterWhere is null. The inner query then selects by name alone, so each EventObj lists
     * content from every app that has that name, including apps the filter left out. Empty or null
     * names are skipped.
     */
    public ArrayList<EventObj> getEventObjFromDB(String filterWhere){
        ArrayList<EventObj> eventObjList = new ArrayList<>();
        Cursor c = db.query(true, "event_info", new String[]{"event_name"}, filterWhere, null, null, null, null, null);
        if(c!=null && c.getCount()>0) {
            while (c.moveToNext()) {
                String eventName = c.getString(c.getColumnIndex("event_name"));
                if (eventName != null && eventName.length() > 0) {
                    ArrayList<EventObj.EventContent> eventContentList = new ArrayList<>();
                    String whereclause = "event_name=" + sqlString(eventName);
                    Cursor c2 = db.query("event_info", null, whereclause,null, null, null, null, null);
                    if(c2!=null && c2.getCount()>0) {

                        while (c2.moveToNext()) {
                            EventObj.EventContent content = new EventObj.EventContent();
                            content.appID = c2.getString(c2.getColumnIndex("app_id"));
                            content.content = c2.getString(c2.getColumnIndex("event_content"));
                            eventContentList.add(content);
                        }
                    }
                    eventObjList.add(new EventObj(eventName, eventContentList));
                    c2.close();
                }
            }
        }
        c.close();
        return eventObjList;
    }

    /**
     * A null filter makes the outer query cover every event name.
     */
    public ArrayList<EventObj> getEventObj(){
        return getEventObjFromDB(null);
    }

    /**
     * An empty list returns an empty result rather than all events. For example, [a, b] builds
     * app_id IN ('a','b').
     */
    public ArrayList<EventObj> getEventObjbyFilter(ArrayList<String> AppIDs){
        ArrayList<EventObj> eventObjList = new ArrayList<>();

        String filterWhereClause = "(";
        if(AppIDs.size()>0){
            for(int i = 0;i<AppIDs.size();i++){
                filterWhereClause+=sqlString(AppIDs.get(i));
                if(i<AppIDs.size()-1){
                    filterWhereClause += ",";
                }
            }
            filterWhereClause += ")";
            filterWhereClause = "app_id"+" IN "+filterWhereClause;
            return getEventObjFromDB(filterWhereClause);
        }else{
            return eventObjList;
        }

    }

    /**
     * Only event_content changes; the pair of name and app ID picks the row.
     */
    public void updateEvent(String EventName,String AppID,String EventContent){
        ContentValues cv = new ContentValues();
        cv.put("event_content",EventContent);
        String whereclause = "event_name=" + sqlString(EventName)+ " AND "+"app_id="+sqlString(AppID);

        db.update("event_info",cv,whereclause,null);
    }
    public void deleteEvent(String EventName,String AppID){
        String whereclause ="event_name=" + sqlString(EventName)+" AND "+"app_id="+sqlString(AppID);
        db.delete("event_info",whereclause,null);
    }

    /**
     * Builds the same result as getEventObjFromDB, but whereClause is used as given, so any values
     * in it must already be quoted.
     */
    public ArrayList<EventObj> getEventObjByWhere(String whereClause){
        ArrayList<EventObj> eventObjList = new ArrayList<>();
        Cursor c = db.query(true, "event_info", new String[]{"event_name"}, whereClause, null, null, null, null, null);
        if(c!=null && c.getCount()>0){
            while(c.moveToNext()){
                String eventName = c.getString(c.getColumnIndex("event_name"));
                if(eventName!=null && eventName.length()>0){
                    ArrayList<EventObj.EventContent> eventContentList = new ArrayList<>();
                    String whereclause = "event_name=" + sqlString(eventName);
                    Cursor c2 = db.query("event_info", null, whereclause,null, null, null, null, null);
                    if(c2!=null && c2.getCount()>0) {
                        while (c2.moveToNext()) {
                            EventObj.EventContent content = new EventObj.EventContent();
                            content.appID = c2.getString(c2.getColumnIndex("app_id"));
                            content.content = c2.getString(c2.getColumnIndex("event_content"));
                            eventContentList.add(content);
                        }
                    }
                    eventObjList.add(new EventObj(eventName,eventContentList));
                    c2.close();
                }

            }
        }
        c.close();
        return eventObjList;
    }

    /**
     * A filter limits the group app IDs to those also in the filter. The no-argument form passes
     * null, which means no limit.
     */
    public ArrayList<EventObj> getEventListByGroupUseAppIDAndFilter(ArrayList<String> AppIDFilter){
        return getEventListByGroupUseAppIDfromDB(AppIDFilter);
    }
    public ArrayList<EventObj> getEventListByGroupUseAppID(){
        return getEventListByGroupUseAppIDfromDB(null);
    }

    /**
     * An empty filter list yields no events, while null uses every group app ID.
     */
    public ArrayList<EventObj> getEventListByGroupUseAppIDfromDB(ArrayList<String> AppIDFilter){
        HashSet<String> filterSet = null;
        if(AppIDFilter!=null) {
            filterSet = new HashSet<String>();
            for(String filter : AppIDFilter){
                filterSet.add(filter);
            }
        }

        ArrayList<String> groupAppIDList = DataManager.getManager().getGroupAppIDs();
        ArrayList<String> filterAppIdList = new ArrayList<String>();
        HashSet<String> filterSet2 = new HashSet<String>();
        // Empty IDs from groups with no linked app are skipped, and filterSet2 drops repeats. For
        // example, group IDs a, empty, a, b with filter b, c give the list [b].
        for(String groupAppID:groupAppIDList){
            if(groupAppID.length()>0 && !filterSet2.contains(groupAppID)) {
                if (filterSet != null) {
                    if (filterSet.contains(groupAppID)) {
                        filterAppIdList.add(groupAppID);
                        filterSet2.add(groupAppID);
                    }
                } else {
                    filterAppIdList.add(groupAppID);
                    filterSet2.add(groupAppID);
                }
            }
        }

        ArrayList<EventObj> eventObjList = new ArrayList<>();

        // With that example the clause becomes app_id IN ('b'); when no IDs are left, an empty
        // list is returned without a query.
        String filterWhereClause = "(";
        if(filterAppIdList.size()>0){
            for(int i = 0;i<filterAppIdList.size();i++){
                filterWhereClause+=sqlString(filterAppIdList.get(i));
                if(i<filterAppIdList.size()-1){
                    filterWhereClause += ",";
                }
            }
            filterWhereClause += ")";
            filterWhereClause = "app_id"+" IN "+filterWhereClause;
            return getEventObjFromDB(filterWhereClause);
        }else{
            return eventObjList;
        }
    }

    //App-Event relation
    public void deleteAllEventByAppID(String appID){
        // Only event rows are removed; the app_info row and any group links stay.
        String whereclause ="app_id="+sqlString(appID);
        db.delete("event_info",whereclause,null);
    }


    //Group
    public void insertGroup(String GroupName){
        // No existence check is made here, so callers use isGroupExist to avoid repeated names. A
        // new group starts with no linked app.
        ContentValues cv = new ContentValues();
        cv.put("group_name",GroupName);
        cv.put("link_app_id","");
        db.insert("group_infi",null,cv);
    }
    public boolean isGroupExist(String GroupName){
        boolean isExist = false;
        String whereclause = "group_name=" + sqlString(GroupName);
        Cursor c = db.query("group_infi", null, whereclause, null, null, null, null, null);
        if(c!=null && c.getCount()>0){
            isExist = true;
        }
        c.close();
        return isExist;
    }

    public ArrayList<GroupObj> getGroupList(){
        ArrayList<GroupObj> groupObjList = new ArrayList<>();

        Cursor c = db.query("group_infi", null, null, null, null, null, null, null);
        if(c!=null && c.getCount()>0){
            while(c.moveToNext()){
                String groupName = c.getString(c.getColumnIndex("group_name"));
                GroupObj go = new GroupObj(groupName);
                // An empty link_app_id means the group has no app.
                go.linkAppID = c.getString(c.getColumnIndex("link_app_id"));
                groupObjList.add(go);
            }
        }
        c.close();
        return groupObjList;
    }

    /**
     * Deletes by name, so every row with that group name is removed.
     */
    public void deleteGroup(String GroupName){
        String whereclause = "group_name=" + sqlString(GroupName);
        db.delete("group_infi",whereclause,null);
    }
    /**
     * Replaces the group's single linked app. Passing an empty string unlinks it the same way
     * deleteApp does.
     */
    public void updateGroup(String GroupName,String AppID){
        ContentValues cv = new ContentValues();
        cv.put("link_app_id",AppID);

        String whereclause = "group_name=" + sqlString(GroupName);
        db.update("group_infi",cv,whereclause,null);
    }
}
