/*
 * Shows the stored app name and events for an app ID beside the new name and events carried by an
 * OpenExcelConflictPopupWindowEvent, and lets the user keep the stored data or replace it.
 * showAtLocation stores the event in conflictEvent before filling both texts, and the button
 * handlers later read that same field. Keeping only asks the app and event lists to reload, while
 * importing renames the app if needed, replaces all of its events and then reloads. Both buttons
 * close the popup, and closing hides the caller's background mask.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;
import com.teltario.zenboControl.Server.Event.OpenExcelConflictPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.UpdateListViewEvent;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class ImportExcelConflictServerPopupWindow {
    Activity mActivity;
    WideServerPopupWindow mPopupWindow;
    View popupWindowView, backgroundMask;
    TextView oldFileTextView, importNewTextView, keepOldFileButton, importNewFileButton;
    OpenExcelConflictPopupWindowEvent conflictEvent;
    ArrayList<String> oldEventList;

    /**
     * Converted to pixels by screen density in the constructor, e.g. 563 dp at density 2.0 gives
     * 1126 px.
     */
    int popupWindowWidthDp = 563;

    public ImportExcelConflictServerPopupWindow(Activity activity, View bgMask) {
        mActivity = activity;
        backgroundMask = bgMask;

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        popupWindowView = inflater.inflate(R.layout.popup_excel_conflict_view, null);
        mPopupWindow = new WideServerPopupWindow(mActivity, popupWindowView);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupWindowWidthDp, mActivity.getResources().getDisplayMetrics());
        mPopupWindow.setWidth(width);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from either button or from outside the popup, ends up
                // here and hides the mask.
                onDismisss();
            }
        });

        keepOldFileButton = (TextView)popupWindowView.findViewById(R.id.btnKeepOldFile);
        importNewFileButton = (TextView)popupWindowView.findViewById(R.id.btnImportNewFile);
        oldFileTextView = (TextView)popupWindowView.findViewById(R.id.tv_oldFileConflict);
        importNewTextView = (TextView)popupWindowView.findViewById(R.id.tv_newFileConflict);

        keepOldFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateListView();
                mPopupWindow.dismiss();
            }
        });

        importNewFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importNewEvent();
                mPopupWindow.dismiss();
            }
        });
    }

    public void onDismisss(){
        if( backgroundMask != null)
            backgroundMask.setVisibility(View.GONE);
    }

    /**
     * The event must be stored before setConflictInfo runs, because both texts are built from it.
     */
    public void showAtLocation(View v, @NonNull OpenExcelConflictPopupWindowEvent event){
        if( backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        conflictEvent = event;
        setConflictInfo();
        mPopupWindow.showAtLocation(v);
    }

    public void setConflictInfo(){
        String oldAppName = DataManager.getManager().getAppName(conflictEvent.appID);
        String newAppName = conflictEvent.newAppName;
        String oldStr = "App Name:\n" + oldAppName + "\n\n";
        String newStr = "App Name:\n" + newAppName + "\n\n";

        // Both headers depend on the new list alone: if it is empty, the stored events are listed
        // with no Event header above them.
        if(conflictEvent.newEventStringList.size() > 0){
            oldStr += "Event:\n";
            newStr += "Event:\n";
        }

        oldEventList = DataManager.getManager().getEventListByAppID(conflictEvent.appID);
        for(String event: oldEventList){
            oldStr = oldStr + event + "\n";
        }

        for(String event: conflictEvent.newEventStringList){
            newStr = newStr + event + "\n";
        }

        // Lines are not wrapped, so long event text scrolls sideways.
        oldFileTextView.setHorizontallyScrolling(true);
        importNewTextView.setHorizontallyScrolling(true);
        oldFileTextView.setText(oldStr);
        importNewTextView.setText(newStr);
    }

    public void importNewEvent(){
        String oldAppName = DataManager.getManager().getAppName(conflictEvent.appID);
        String newAppName = conflictEvent.newAppName;

        // update app name and delete old eventContent
        if(!oldAppName.equals(newAppName)){
            DataManager.getManager().updateAppName(conflictEvent.appID, newAppName);
        }
        // Every stored event of the app is removed before the new ones are written, so stored
        // events that are not in the new list are gone afterwards.
        DataManager.getManager().deleteAllEventByAppID(conflictEvent.appID);

        // insert or update event content
        HashSet<String> eventContentSet = new HashSet<>();
        String appID = conflictEvent.appID;
        for(String event: conflictEvent.newEventStringList){
            eventContentSet.add(event);
            // Each new event name is looked up in eventContentMap to get the content stored with
            // it.
            String content = conflictEvent.eventContentMap.get(event).content;
            DataManager.getManager().insertOrUpdateEventContent(event, appID, content);
        }

        updateListView();
    }

    /**
     * Posts two refresh requests, one for the app list and one for the event list.
     */
    public void updateListView(){
        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.APP_LIST));
        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.EVENT_LIST));
    }
}
