/*
 * Shows a reused confirmation popup for deleting one app by ID. showAtLocation records the target
 * ID, formats it into the message and opens the popup over the revealed background mask. The
 * delete button then asks DataManager to remove that ID, and cancel just closes. Either way the
 * dismissal passes through onDismisss, which hides the mask.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;

public class DeleteAppIDServerPopupWindow {

    Activity mActivity;
    View backgroundMask;
    View popupWindowView;
    WideServerPopupWindow mPopupWindow;

    TextView windowContext;

    TextView deleteButton;
    TextView cancelButton;

    /**
     * Set by each showAtLocation and read by deleteAppID; it stays null until the first show.
     */
    String deleteAppID;


    public DeleteAppIDServerPopupWindow (Activity activity, View bkgMask) {
        mActivity = activity;
        backgroundMask = bkgMask;

        popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.popup_delete_app_view, null);

        deleteButton = (TextView) popupWindowView.findViewById(R.id.btnDeleteApp);
        cancelButton = (TextView) popupWindowView.findViewById(R.id.btnDeleteAppCancel);
        windowContext = (TextView) popupWindowView.findViewById(R.id.tv_deleteIDContext);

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
            deleteAppID();
        });
    }

    public void onDismisss () {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.GONE);
    }

    public void showAtLocation(View parent, String appID) {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        deleteAppID = appID;
        // The ID fills the format argument of the deleteAppPopup_context string resource.
        windowContext.setText(mActivity.getString(R.string.deleteAppPopup_context,deleteAppID));
        mPopupWindow.showAtLocation(parent);
    }

    public void deleteAppID () {
        // With no ID recorded, nothing is deleted, but the popup still closes.
        if (deleteAppID != null) {
            DataManager.getManager().deleteAppByID(deleteAppID);
        }

        mPopupWindow.dismiss();
    }
}
