/*
 * Shows a connecting popup whose only control is a cancel button. Cancel stops the activity
 * service's connection attempt when a service is present, then closes the popup. Each dismissal
 * calls the empty onDismisss hook.
 */
package com.teltario.zenboControl.Client.PopupWindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.Client.ClientActivity;
import com.teltario.zenboControl.R;

public class SettingConnectLinkingPopupWindow {
    ClientActivity mActivity;
    WideClientPopupWindow mPopupWindow;
    View popupWindowView;
    TextView btnCancel;

    public SettingConnectLinkingPopupWindow(ClientActivity activity){

        this.mActivity = activity;
        this.popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.connectsetting_connecting, null);
        this.mPopupWindow = new WideClientPopupWindow(mActivity, this.popupWindowView);
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SettingConnectLinkingPopupWindow.this.onDismisss();
            }
        });
        //----------------------------------//
        this.btnCancel = (TextView)popupWindowView.findViewById(R.id.btnCancel);
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When mService is null, no stop call is made and cancel only closes the popup.
                if(mActivity.mService != null){
                    mActivity.mService.stopConnect();
                }
                mPopupWindow.dismiss();

            }
        });
    }

    public void dismiss() {
        this.mPopupWindow.dismiss();
    }
    public void showAtLocation(View rootView){
        this.mPopupWindow.showAtLocation(rootView);
    }


    /**
     * Empty hook called from the dismiss listener; override it to react when this popup closes.
     */
    public void onDismisss() {
    }

}
