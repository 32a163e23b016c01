/*
 * Shows a one-button information popup whose title and text are set at construction; changeContent
 * can replace the text later. The check button dismisses it, and each dismissal passes through
 * onDismisss to hide the background mask that showAtLocation made visible.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.R;

public class AlarmPopupWindow {

    Activity mActivity;
    View backgroundMask;
    View popupWindowView;
    WideServerPopupWindow mPopupWindow;

    TextView checkButton;
    TextView title;
    TextView content;

    public AlarmPopupWindow(Activity activity, View bkgMask, String alarmTitle, String alarmContent) {
        mActivity = activity;
        backgroundMask = bkgMask;

        popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.popup_info_view, null);

        title = (TextView) popupWindowView.findViewById(R.id.tv_infoTitle);
        content = (TextView) popupWindowView.findViewById(R.id.tv_infoContent);
        // Set once here, and showAtLocation does not reset them, so a reused instance keeps the
        // last text it was given.
        title.setText(alarmTitle);
        content.setText(alarmContent);

        checkButton = (TextView) popupWindowView.findViewById(R.id.btn_infoCheck);

        mPopupWindow = new WideServerPopupWindow(mActivity, popupWindowView);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismisss();
            }
        });

        checkButton.setOnClickListener((view)->{
            mPopupWindow.dismiss();
        });
    }

    public void onDismisss () {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.GONE);
    }

    public void showAtLocation(View parent) {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        mPopupWindow.showAtLocation(parent);
    }

    /**
     * Only the body changes; the title stays as given to the constructor.
     */
    public void changeContent(String alarmContent) {
        content.setText(alarmContent);
    }
}
