/*
 * Shows an information popup with a single check button that closes it, with the caller's mask
 * view shown behind it. Showing makes the mask visible, and every dismissal hides it again through
 * the dismiss listener. A null mask is ignored both times.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.R;

public class InfoNoAnyLinkServerPopupWindow {
    Activity mActivity;
    WideServerPopupWindow mPopupWindow;
    View popupWindowView, backgroundMask;
    TextView checkButton;

    public InfoNoAnyLinkServerPopupWindow(Activity activity, View bgMask) {
        mActivity = activity;
        this.backgroundMask = bgMask;

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        popupWindowView = inflater.inflate(R.layout.popup_info_no_link_view, null);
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
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Runs from the dismiss listener, so the button and any other way of closing both hide the
     * mask.
     */
    public void onDismisss(){
        if( backgroundMask != null)
            backgroundMask.setVisibility(View.GONE);
    }

    public void showAtLocation(View view){
        if( backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        mPopupWindow.showAtLocation(view);
    }
}
