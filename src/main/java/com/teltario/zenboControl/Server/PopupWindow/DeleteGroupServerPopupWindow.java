/*
 * Shows a reused confirmation popup for deleting one group by name. showAtLocation records the
 * name, formats it into the message and opens the popup over the revealed background mask. The
 * delete button asks DataManager to remove the group, and cancel only closes. Both paths dismiss
 * the popup, which runs onDismisss to hide the mask again.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;

public class DeleteGroupServerPopupWindow {

    Activity mActivity;
    View backgroundMask;
    View popupWindowView;
    WideServerPopupWindow mPopupWindow;

    TextView windowContext;

    TextView deleteButton;
    TextView cancelButton;

    /**
     * Set by each showAtLocation and read by deleteGroup; it stays null until the first show.
     */
    String deleteGroupName;


    public DeleteGroupServerPopupWindow (Activity activity, View bkgMask) {
        mActivity = activity;
        backgroundMask = bkgMask;

        popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.popup_delete_group_view, null);

        deleteButton = (TextView) popupWindowView.findViewById(R.id.btnDeleteGroup);
        cancelButton = (TextView) popupWindowView.findViewById(R.id.btnDeleteGroupCancel);
        windowContext = (TextView) popupWindowView.findViewById(R.id.tv_deleteGroupContext);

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
            deleteGroup();
        });
    }

    public void onDismisss () {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.GONE);
    }

    public void showAtLocation(View parent, String groupName) {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        deleteGroupName = groupName;
        // The group name fills the format argument of the deleteGroupPopup_context string
        // resource.
        windowContext.setText(mActivity.getString(R.string.deleteGroupPopup_context,deleteGroupName));
        mPopupWindow.showAtLocation(parent);
    }

    public void deleteGroup () {
        // With no name recorded, nothing is deleted, but the popup still closes.
        if (deleteGroupName != null) {
            DataManager.getManager().deleteGroup(deleteGroupName);
        }

        mPopupWindow.dismiss();
    }
}
