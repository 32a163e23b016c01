/*
 * Shows a one-button message popup whose title and body text are chosen by a type code given at
 * construction. The constructor inflates the layout, wraps it in a WideClientPopupWindow, fills
 * the texts and wires the confirm button to dismiss. Callers then call showAtLocation. Every
 * dismissal, by confirm or by dismiss(), is routed to onDismisss, an empty hook.
 */
package com.teltario.zenboControl.Client.PopupWindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.Client.ClientActivity;
import com.teltario.zenboControl.R;

public class MessagePopupWindow {
    View popupWindowView;
    /*****Type*****/
    public static final int TYPE_DEVICE_SEARCH_ERROR = 500;
    public static final int TYPE_NO_ZEB_ON_APP_BUILDER = 510;
    public static final int TYPE_OVER_LINK_LIMIT = 520;

    /*****View*****/
    ClientActivity mActivity;
    WideClientPopupWindow mPopupWindow;
    TextView titleText,contentText;
    TextView btnConfirm;


    public MessagePopupWindow(ClientActivity
                                      activity,int type){

        this.mActivity = activity;
        this.popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.client_message_popup, null);
        this.mPopupWindow = new WideClientPopupWindow(mActivity, this.popupWindowView);
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MessagePopupWindow.this.onDismisss();
            }
        });
        //----------------------------------//
        this.titleText = (TextView)popupWindowView.findViewById(R.id.tv_msg_title);
        this.contentText = (TextView)popupWindowView.findViewById(R.id.tv_msg_content);

        // Runs after both text views are found, since setTitleAndContent writes to them.
        setTitleAndContent(type);

        //-----------------------------------//
        this.btnConfirm = (TextView)popupWindowView.findViewById(R.id.btnConfirm);
        this.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also fires the listener set above, so onDismisss runs.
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
     * Empty hook reached from the dismiss listener; a subclass can override it to react when the
     * message closes.
     */
    public void onDismisss() {
    }


    private void setTitleAndContent(int type){

        switch(type){
            case TYPE_DEVICE_SEARCH_ERROR:
                // Text comes from string resources through the activity, so it follows the app's
                // current locale.
                this.titleText.setText(mActivity.getString(R.string.mConnectSetting));
                this.contentText.setText(mActivity.getString(R.string.mConnectingFail));
                break;

            case TYPE_NO_ZEB_ON_APP_BUILDER:
                this.titleText.setText(mActivity.getString(R.string.popup_client_msg_noFindAnyZea_title));
                this.contentText.setText(mActivity.getString(R.string.popup_client_msg_noFindAnyZea_content));
                break;

            case TYPE_OVER_LINK_LIMIT:
                this.titleText.setText(mActivity.getString(R.string.popup_over_link_limit_title));
                this.contentText.setText(mActivity.getString(R.string.popup_over_link_limit_content));
                break;
        }
    }




}
