/*
 * Builds a fresh Groupie GroupAdapter for each kind of list in the app by wrapping every element
 * of the given data in its matching Item, in input order. Each call makes a new adapter, so no
 * lists share one. An empty list gives an empty adapter.
 */
package com.teltario.zenboControl.Groupie;

import com.teltario.zenboControl.App;
import com.teltario.zenboControl.EventObj;
import com.teltario.zenboControl.GroupObj;
import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupieGroupAdapterCreator {
    public static GroupAdapter appListGroupAdapter(ArrayList<App> appArrayList){
        GroupAdapter groupAdapter = new GroupAdapter();
        // A null list throws from the for-each, so callers must pass a list.
        for(App appObj : appArrayList){
            AppItem appItem = new AppItem(appObj.mAppID, appObj.mAppName);
            // Each app becomes an expandable group headed by its AppItem. Its children are one row
            // per event name, then one trailing new-event row, so an app with two events gets
            // three children.
            ExpandableGroup eventExpandableGroup = new ExpandableGroup(appItem);
            List<String> eventList = appObj.getEventList();
            for(String eventName : eventList){
                eventExpandableGroup.add(new AppUseEventItem(eventName, appObj.mAppID));
            }
            eventExpandableGroup.add(new AppNewEventItem(appObj.mAppID));
            groupAdapter.add(eventExpandableGroup);
        }
        return groupAdapter;
    }

    public static GroupAdapter eventListGroupAdapter(ArrayList<EventObj> eventList){
        GroupAdapter groupAdapter = new GroupAdapter();
        for(EventObj event : eventList){
            EventItem eventItem = new EventItem(event);
            groupAdapter.add(eventItem);
        }
        return groupAdapter;
    }

    public static GroupAdapter eventContentListGroupAdapter(EventObj event){
        GroupAdapter groupAdapter = new GroupAdapter();
        int index = 0;
        for(EventObj.EventContent content : event.contextList){
            // index is the content's position within contextList, counted from 0, and is passed
            // along with the event name.
            EventContentItem eventContentItem = new EventContentItem(index,event.eventName, content);
            groupAdapter.add(eventContentItem);
            index++;
        }
        return groupAdapter;
    }

    public static GroupAdapter groupListGroupAdapter(ArrayList<GroupObj> groupList){
        GroupAdapter groupAdapter = new GroupAdapter();
        for(GroupObj groupObj : groupList){
            GroupItem groupItem = new GroupItem(groupObj);
            groupAdapter.add(groupItem);
        }
        return groupAdapter;
    }

    public static GroupAdapter enterHistoryGroupAdapter(ArrayList<String> enterHistoryList){
        GroupAdapter groupAdapter = new GroupAdapter();
        for(String enter : enterHistoryList){
            EnterHistoryItem enterHistoryItem = new EnterHistoryItem(enter);
            groupAdapter.add(enterHistoryItem);
        }
        return groupAdapter;
    }

    public static GroupAdapter spinnerAdapter(ArrayList<String> appIDList){
        GroupAdapter groupAdapter = new GroupAdapter();
        for(String content : appIDList){
            // Each ID becomes a SpinnerItem whose content field is what GroupItem's spinner
            // listener reads back on a click.
            SpinnerItem spinnerItem = new SpinnerItem(content);
            groupAdapter.add(spinnerItem);
        }
        return groupAdapter;
    }
}
