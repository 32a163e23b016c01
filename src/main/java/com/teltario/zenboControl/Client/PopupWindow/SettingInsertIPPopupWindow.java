/*
 * Shows a popup where the user types an IP address to connect to. Confirm checks that the text is
 * non-empty and passes BaseMethod.checkIP. If so, it asks the activity's service to connect, shows
 * a short toast, hides the warning and posts the event for the connecting popup; otherwise it
 * shows the warning. showAtLocation hides the warning on every show, and linkError shows it.
 */
package com.teltario.zenboControl.Client.PopupWindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.Client.ClientActivity;
import com.teltario.zenboControl.Client.Event.ClientShowPopupWindowEvent;
import com.teltario.zenboControl.R;

import org.greenrobot.eventbus.EventBus;

public class SettingInsertIPPopupWindow {
    ClientActivity mActivity;
    WideClientPopupWindow mPopupWindow;
    View popupWindowView;
    View rootView;
    TextView txtWarning;
    TextView checkButton;
    TextView btnCancel;
    TextView btnConfirm_insert;

    public SettingInsertIPPopupWindow(ClientActivity activity){
        this.mActivity = activity;
        this.popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.connectsetting_insertip, null);

        checkButton = (TextView) popupWindowView.findViewById(R.id.btn_infoCheck);
        //----------------------------------//
        this.mPopupWindow = new WideClientPopupWindow(mActivity, popupWindowView);
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SettingInsertIPPopupWindow.this.onDismisss();
            }
        });

        //-----------------------------------//
        btnConfirm_insert = (TextView)popupWindowView.findViewById(R.id.btnConfirm);
        txtWarning = (TextView) popupWindowView.findViewById(R.id.txtWarning);

        btnConfirm_insert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The field is read on each click rather than stored, so the text present at that
                // moment is used.
                String ip = ((EditText)(popupWindowView.findViewById(R.id.editIP))).getText().toString();
                // Empty text skips the format check and shows the warning directly.
                if(ip != null  && ip.length() > 0 ){
                    //檢查Ip Check IP format


                    if(BaseMethod.checkIP(ip)){


                        // The popup stays open while connecting; only the connecting-popup event
                        // is posted.
                        activity.mService.connectServer(ip);

                        Toast.makeText(activity, "Connecting", Toast.LENGTH_SHORT).show();
                        txtWarning.setVisibility(View.INVISIBLE);
                        EventBus.getDefault().post(new ClientShowPopupWindowEvent(ClientShowPopupWindowEvent.INSERT_IP_CONNECTING_POPUP_WINDOW));

                    }else{
                        txtWarning.setVisibility(View.VISIBLE);

                    }
                }
                else{
                    txtWarning.setVisibility(View.VISIBLE);

                }
            }
        });

        btnCancel = (TextView)popupWindowView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal runs the empty onDismisss hook through the listener above.
                mPopupWindow.dismiss();
            }
        });
    }

    public void dismiss() {
        this.mPopupWindow.dismiss();
    }
    public void showAtLocation(View rootView){
        this.rootView = rootView;
        this.mPopupWindow.showAtLocation(this.rootView);
        // Hidden on each show so a warning from an earlier visit does not reappear.
        txtWarning.setVisibility(View.INVISIBLE);
    }


    public void onDismisss() {
    }

    /**
     * Shows the same warning used for bad input.
     */
    public void linkError(){
        txtWarning.setVisibility(View.VISIBLE);
    }
}
