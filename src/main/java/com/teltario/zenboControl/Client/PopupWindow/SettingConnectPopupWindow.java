/*
 * Shows the connection-settings menu popup with Wi-Fi, search-device, enter-IP and cancel
 * controls. The class itself is the click listener for all four. Each of the three non-cancel
 * controls posts a ClientShowPopupWindowEvent naming the popup to open next, and this class does
 * not close the menu for them. Cancel dismisses it, which runs the empty onDismisss hook.
 */
package com.teltario.zenboControl.Client.PopupWindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.Client.ClientActivity;
import com.teltario.zenboControl.Client.Event.ClientShowPopupWindowEvent;
import com.teltario.zenboControl.R;

import org.greenrobot.eventbus.EventBus;

public class SettingConnectPopupWindow implements View.OnClickListener {

    ClientActivity mActivity;
    WideClientPopupWindow mPopupWindow;
    View popupWindowView;

    public SettingConnectPopupWindow(ClientActivity activity){
        this.mActivity = activity;
        this.popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.connectsetting, null);
        //-----------------------------------//
        TextView btnSearchDevice = (TextView) popupWindowView.findViewById(R.id.btnSearchDevice);
        TextView btnCancel = (TextView) popupWindowView.findViewById(R.id.btnCancel);
        TextView btnInputIp = (TextView) popupWindowView.findViewById(R.id.btnInputIp);
        ImageView imgWIFI = (ImageView) popupWindowView.findViewById(R.id.imgWIFI);

        mPopupWindow = new WideClientPopupWindow(mActivity, popupWindowView);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SettingConnectPopupWindow.this.onDismisss();
            }
        });

        // One listener serves all four controls; onClick tells them apart by view id.
        imgWIFI.setOnClickListener(this);
        btnSearchDevice.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnInputIp.setOnClickListener(this);

    }

    public void dismiss() {
        this.mPopupWindow.dismiss();
    }
    public void showAtLocation(View rootView){
        this.mPopupWindow.showAtLocation(rootView);
    }


    /**
     * Empty hook called on each dismissal through the listener set in the constructor.
     */
    public void onDismisss() {
    }

    @Override
    public void onClick(View v) {

        // Ids not listed fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.imgWIFI:
                // Posting only requests the Wi-Fi settings popup; the subscriber decides what
                // opens, and this menu is not dismissed here.
                EventBus.getDefault().post(new ClientShowPopupWindowEvent(ClientShowPopupWindowEvent.WIFI_SETTING_POPUP_WINDOW));

                break;
            case R.id.btnSearchDevice:
                EventBus.getDefault().post(new ClientShowPopupWindowEvent(ClientShowPopupWindowEvent.SEARCH_DEVICES_POPUP_WINDOW));

                break;
            case R.id.btnCancel:
                this.mPopupWindow.dismiss();
                break;
            case R.id.btnInputIp:
                EventBus.getDefault().post(new ClientShowPopupWindowEvent(ClientShowPopupWindowEvent.INSERT_IP_POPUP_WINDOW));

                break;
        }
    }
}
