/*
 * Shows a reused popup for registering an app under a name and an ID, and checks both before
 * handing them to DataManager. The constructor inflates the layout once and sends each edit
 * field's keyboard action back to this listener. It also routes every popup dismissal through
 * onDismisss so the background mask hides again. showAtLocation reveals the mask, opens the popup
 * and resets the fields and warnings. addAppID then either stores the pair and dismisses, or
 * leaves the popup open with the warnings shown.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;

public class AddAppIDServerPopupWindow implements TextView.OnEditorActionListener {

    Activity mActivity;
    View backgroundMask;
    View popupWindowView;
    WideServerPopupWindow mPopupWindow;

    TextView addButton;
    TextView cancelButton;
    EditText editTextAppID;
    EditText editTextAppName;

    TextView hintAppIDWarning;
    TextView hintAppNameWarning;


    public AddAppIDServerPopupWindow (Activity activity, View bkgMask) {
        mActivity = activity;
        backgroundMask = bkgMask;

        popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.popup_add_app_view, null);

        addButton = (TextView) popupWindowView.findViewById(R.id.btnAddIDAdd);
        cancelButton = (TextView) popupWindowView.findViewById(R.id.btnAddIDCancel);
        editTextAppID = (EditText) popupWindowView.findViewById(R.id.editTextAppID);
        editTextAppName = (EditText) popupWindowView.findViewById(R.id.editTextAppName);
        hintAppIDWarning = (TextView) popupWindowView.findViewById(R.id.tv_appIDWarning);
        hintAppNameWarning = (TextView) popupWindowView.findViewById(R.id.tv_appNameWarning);

        editTextAppID.setOnEditorActionListener(this);
        editTextAppName.setOnEditorActionListener(this);

        // Every dismissal, whether from cancel or from a successful add, ends in onDismisss, so
        // the mask stays in step with the popup.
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
            addAppID();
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

        // Clearing happens on every show, so an instance reused after an earlier attempt opens
        // with empty fields and no stale warnings.
        hintAppIDWarning.setVisibility(View.INVISIBLE);
        hintAppNameWarning.setVisibility(View.INVISIBLE);

        editTextAppID.getText().clear();
        editTextAppName.getText().clear();
    }

    public void addAppID () {

        String appName = editTextAppName.getText().toString();
        String appID = editTextAppID.getText().toString();

        // Both checks run even when the first fails, so the user sees every problem at once. For
        // example, a duplicate ID with an empty name shows both warnings and stores nothing.
        boolean canAdd = true;

        // Check if the ID is exist.
        if (DataManager.getManager().isAppIDExist(appID)) {
            hintAppIDWarning.setVisibility(View.VISIBLE);
            canAdd = false;
        } else {
            hintAppIDWarning.setVisibility(View.INVISIBLE);
        }

        // Check if the length 0.
        if (appName.length() <= 0) {
            hintAppNameWarning.setVisibility(View.VISIBLE);
            canAdd = false;
        } else {
            hintAppNameWarning.setVisibility(View.INVISIBLE);
        }

        // If there is no problem, add it.
        if (canAdd) {
            DataManager.getManager().addAppID(appName, appID);
            mPopupWindow.dismiss();
        }

        // Runs whether or not the add succeeded, so a failed attempt leaves the warnings visible
        // with the keyboard closed.
        BaseMethod.hideKeyboard(editTextAppName);
    }

    /**
     * Next on the ID field moves focus to the name field, and Done on the name field submits
     * through the add button, taking the same checks as a tap. Returning true for every action,
     * matched or not, marks it as handled, so the keyboard's default behaviour is skipped.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (v.getId() == editTextAppID.getId() && actionId == EditorInfo.IME_ACTION_NEXT) {
            editTextAppID.clearFocus();
            editTextAppName.requestFocus();
        } else if (v.getId() == editTextAppName.getId() && actionId == EditorInfo.IME_ACTION_DONE) {
            editTextAppName.clearFocus();
            addButton.callOnClick();
        }

        return true;
    }
}
