/*
 * Shows a reused confirmation popup for deleting one event that belongs to an app. Either
 * showAtLocation overload records the app ID and event name and formats the name into the message.
 * One overload takes them as separate strings; the other reads an AppUseEventItem's appID and
 * eventName fields. The delete button then passes that pair to DataManager, and cancel just
 * closes. Each dismissal runs onDismisss, which hides the background mask the show revealed.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.Groupie.AppUseEventItem;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;

public class DeleteEventServerPopupWindow {

    Activity mActivity;
    View backgroundMask;
    View popupWindowView;
    WideServerPopupWindow mPopupWindow;

    TextView windowContext;

    TextView deleteButton;
    TextView cancelButton;

    /**
     * Both fields are overwritten on each show and read by deleteEvent, so the pair always comes
     * from the most recent show.
     */
    String appID;
    String deleteEventName;

    public DeleteEventServerPopupWindow (Activity activity, View bkgMask) {
        mActivity = activity;
        backgroundMask = bkgMask;

        popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.popup_delete_event_view, null);

        deleteButton = (TextView) popupWindowView.findViewById(R.id.btnDeleteEvent);
        cancelButton = (TextView) popupWindowView.findViewById(R.id.btnDeleteEventCancel);
        windowContext = (TextView) popupWindowView.findViewById(R.id.tv_deleteEventContext);

        mPopupWindow = new WideServerPopupWindow(mActivity, popupWindowView);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismisss();
            }
        });

        cancelButton.setOnClickListener((view)->{
            mPopupWindow.dismiss();
        });

        deleteButton.setOnClickListener((view) -> {
            deleteEvent();
        });
    }

    public void onDismisss () {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.GONE);
    }

    /**
     * Parameter order here is event name first, then app ID.
     */
    public void showAtLocation(View parent, String eventName, String passIn_appID) {

        if (backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        appID = passIn_appID;
        deleteEventName = eventName;
        // Only the event name appears in the message; the app ID is kept for the delete call.
        windowContext.setText(mActivity.getString(R.string.popupDeleteEventContent,deleteEventName));
        mPopupWindow.showAtLocation(parent);
    }

    /**
     * Same steps as the string overload, taking both values from the item.
     */
    public void showAtLocation(View parent, AppUseEventItem item) {

        if (backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        appID = item.appID;
        deleteEventName = item.eventName;
        windowContext.setText(mActivity.getString(R.string.popupDeleteEventContent,deleteEventName));
        mPopupWindow.showAtLocation(parent);
    }

    /**
     * Deletes the stored event. DataManager takes the event name first,
     * then the app ID. Only the name is null-checked, so an unset name just closes the popup.
     */
    public void deleteEvent () {
        if (deleteEventName != null) {
            DataManager.getManager().deleteEvent(deleteEventName, appID);
        }

        mPopupWindow.dismiss();
    }
}
