/*
 * Builds and controls a popup that lets the user turn Wi-Fi reconnection on or off and enter an
 * SSID and password, handing the values to the shared WifiLinkManager instance. The constructor
 * inflates the layout, wraps it in a WideClientPopupWindow, and wires the cancel, confirm and
 * switch listeners; callers then use showAtLocation and dismiss. The switch gates the form: the
 * confirm button and both text fields start disabled and become usable only while the switch is
 * checked.
 */
package com.teltario.zenboControl.Client.PopupWindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.teltario.zenboControl.Client.ClientActivity;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.WifiLinkManager;

public class WifiSettingPopupWindow {
    ClientActivity mActivity;
    WideClientPopupWindow mPopupWindow;
    View popupWindowView;

    public WifiSettingPopupWindow(ClientActivity activity) {
        mActivity = activity;
        // Inflated with a null root, so the layout's root layout_ attributes are not applied by
        // the inflater.
        popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.popup_reconnect_wifi, null);

        mPopupWindow = new WideClientPopupWindow(mActivity, popupWindowView);
        // Set dismiss listener
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Routes every dismissal, whether from cancel, confirm or touching outside, to the
                // public onDismisss hook.
                onDismisss();
            }
        });

        TextView btnCancel = popupWindowView.findViewById(R.id.btnCancel);
        final TextView btnConfirm_wifi=popupWindowView.findViewById(R.id.btnConfirm);
        //set default value
        btnConfirm_wifi.setEnabled(false);

        Switch reconnectSwitch=popupWindowView.findViewById(R.id.switchReconnect);
        final EditText editText_ssid=popupWindowView.findViewById(R.id.editSSID);
        // The SSID and password fields stay disabled until the switch listener below enables them.
        editText_ssid.setEnabled(false);
        final EditText editText_pwd=popupWindowView.findViewById(R.id.editPWD);
        editText_pwd.setEnabled(false);
        final TextView txtWIFIWarning=popupWindowView.findViewById(R.id.txtWIFIWarning);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        btnConfirm_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = editText_ssid.getText().toString();
                String pwd = editText_pwd.getText().toString();
                // Both fields must hold text; for example SSID "Home" with no password keeps the
                // popup open and shows the warning instead of reconnecting.
                if (ssid != null && ssid.length() != 0 && pwd!= null && pwd.length() != 0 ){
                    txtWIFIWarning.setVisibility(View.INVISIBLE);
                    // The popup closes before the reconnect call, so the dismiss hook runs first.
                    mPopupWindow.dismiss();
                    WifiLinkManager.getManager(mActivity.getApplicationContext()).reconnectWIFI(ssid,pwd);
                }
                else{
                    txtWIFIWarning.setVisibility(View.VISIBLE);
                }
            }
        });

        // Set before the listener is attached, so this initial unchecked state triggers no
        // reconnect call.
        reconnectSwitch.setChecked(false);
        reconnectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    btnConfirm_wifi.setEnabled(true);
                    editText_ssid.setEnabled(true);
                    editText_pwd.setEnabled(true);

                    // Turning the switch on also reconnects at once if both fields already hold
                    // text, such as values left from an earlier time the switch was on; otherwise
                    // the user must press confirm.
                    String ssid = editText_ssid.getText().toString();
                    String pwd = editText_pwd.getText().toString();
                    if (ssid != null && ssid.length() != 0 && pwd!= null && pwd.length() != 0 ) {
                        WifiLinkManager.getManager(mActivity.getApplicationContext()).reconnectWIFI(ssid,pwd);
                    }
                }
                else{
                    btnConfirm_wifi.setEnabled(false);
                    editText_ssid.setEnabled(false);
                    editText_pwd.setEnabled(false);
                    // Switching off calls reconnectWIFI with null for both SSID and password,
                    // unlike the confirm path, which requires non-empty text.
                    WifiLinkManager.getManager(mActivity.getApplicationContext()).reconnectWIFI(null,null);
                }

            }
        });
    }
    public void dismiss(){
        mPopupWindow.dismiss();
    }

    public void showAtLocation(View parent) {
        mPopupWindow.showAtLocation(parent);
    }

    public void onDismisss() {
    }
}
