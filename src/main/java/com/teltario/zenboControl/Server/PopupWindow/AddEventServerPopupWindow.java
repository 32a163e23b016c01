/*
 * Shows a reused popup that adds a named event under one app ID through DataManager. The app ID is
 * given at construction and replaced on each showAtLocation, so one instance can serve several
 * apps. The add button, or Done on the keyboard, reads the typed name and stores it under the
 * current ID. Every dismissal passes through onDismisss to hide the background mask that
 * showAtLocation revealed.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;

public class AddEventServerPopupWindow implements TextView.OnEditorActionListener {

    Activity mActivity;
    View backgroundMask;
    View popupWindowView;
    WideServerPopupWindow mPopupWindow;


    EditText editTextEventName;
    TextView warning;

    TextView addButton;
    TextView cancelButton;

    String mAppID;


    public AddEventServerPopupWindow(Activity activity, @NonNull String appID, View bkgMask) {
        mActivity = activity;
        backgroundMask = bkgMask;
        mAppID = appID;

        popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.popup_add_event_view, null);

        addButton = (TextView) popupWindowView.findViewById(R.id.btnEventAdd);
        cancelButton = (TextView) popupWindowView.findViewById(R.id.btnEventCancel);
        editTextEventName = (EditText) popupWindowView.findViewById(R.id.editTextEventName);
        warning = (TextView) popupWindowView.findViewById(R.id.txtRepeatWarning);

        editTextEventName.setOnEditorActionListener(this);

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

        addButton.setOnClickListener((view) -> {
            addEventID();
        });
    }

    public void onDismisss () {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.GONE);
    }

    public void showAtLocation(View parent, String appID) {
        // Replacing the ID here means the event goes to the app the popup was last opened for, not
        // the one given at construction.
        mAppID = appID;

        if (backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        mPopupWindow.showAtLocation(parent);

        // Reset on each show, so a reused instance starts with an empty name and a hidden warning.
        warning.setVisibility(View.INVISIBLE);
        editTextEventName.getText().clear();
    }

    public void addEventID () {

        String eventName = editTextEventName.getText().toString();

        // The name is passed as typed, and the popup closes straight after the call.
        DataManager.getManager().addEventOnAppID(mAppID, eventName);
        mPopupWindow.dismiss();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Done submits through the add button, so the keyboard path and a tap share addEventID.
        // True is returned for every action, marking it as handled.
        if (v.getId() == editTextEventName.getId() && actionId == EditorInfo.IME_ACTION_DONE) {
            editTextEventName.clearFocus();
            addButton.callOnClick();
        }

        return true;
    }
}
