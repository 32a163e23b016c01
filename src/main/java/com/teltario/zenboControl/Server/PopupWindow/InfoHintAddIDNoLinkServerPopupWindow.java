/*
 * Shows an information popup over the caller's background mask, whose check button posts an
 * OpenAddAppIDPopupWindowEvent on the default EventBus and then closes this popup. Showing makes
 * the mask visible when one is given, while the dismiss hook leaves the mask as it is.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.OpenAddAppIDPopupWindowEvent;

import org.greenrobot.eventbus.EventBus;

public class InfoHintAddIDNoLinkServerPopupWindow {
    Activity mActivity;
    WideServerPopupWindow mPopupWindow;
    View popupWindowView, backgroundMask;

    TextView checkButton;

    public InfoHintAddIDNoLinkServerPopupWindow(Activity activity, View bgMask) {
        mActivity = activity;
        this.backgroundMask = bgMask;

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        popupWindowView = inflater.inflate(R.layout.popup_info_hint_appid_nolink_view, null);
        checkButton = (TextView)popupWindowView.findViewById(R.id.btn_infoCheck);
        mPopupWindow = new WideServerPopupWindow(mActivity, popupWindowView);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismisss();
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before this popup is dismissed, and neither step changes the
                // mask.
                EventBus.getDefault().post(new OpenAddAppIDPopupWindowEvent());
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Called by the dismiss listener on every close but does nothing, so the mask keeps whatever
     * visibility it had.
     */
    public void onDismisss(){

    }

    public void showAtLocation(View v){
        if( backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        mPopupWindow.showAtLocation(v);
    }
}
