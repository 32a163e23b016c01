/*
 * Shows a reused popup for creating a group by name and refuses names DataManager already holds.
 * The constructor inflates the layout and routes dismissals to onDismisss so the background mask
 * hides. It also attaches an EditLengthWatcher with a limit of 26 to the name field.
 * showAtLocation reveals the mask, opens the popup and resets the field and warning. addGroup then
 * either adds the group and closes, or keeps the popup open with the repeat warning.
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
import com.teltario.zenboControl.EditLengthWatcher;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;

public class AddGroupServerPopupWindow implements TextView.OnEditorActionListener {

    Activity mActivity;
    View backgroundMask;
    View popupWindowView;
    WideServerPopupWindow mPopupWindow;


    EditText editTextGroupName;
    TextView warning;

    TextView addButton;
    TextView cancelButton;


    /**
     * Limit handed to the EditLengthWatcher on the name field.
     */
    private final int groupMaxEditWord = 26;


    public AddGroupServerPopupWindow (Activity activity, View bkgMask) {
        mActivity = activity;
        backgroundMask = bkgMask;

        popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.popup_add_group_view, null);

        addButton = (TextView) popupWindowView.findViewById(R.id.btnGroupAdd);
        cancelButton = (TextView) popupWindowView.findViewById(R.id.btnGroupCancel);
        editTextGroupName = (EditText) popupWindowView.findViewById(R.id.editTextGroupName);
        warning = (TextView) popupWindowView.findViewById(R.id.txtRepeatWarning);

        editTextGroupName.setOnEditorActionListener(this);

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
            addGroup();
        });

        // Attached once in the constructor, so it stays on the field across every reuse of the
        // popup.
        editTextGroupName.addTextChangedListener(new EditLengthWatcher(groupMaxEditWord));
    }

    public void onDismisss () {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.GONE);
    }

    public void showAtLocation(View parent) {
        if (backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        mPopupWindow.showAtLocation(parent);
        warning.setVisibility(View.INVISIBLE);
        editTextGroupName.getText().clear();
    }

    public void addGroup () {

        String groupName = editTextGroupName.getText().toString();

        // A name already present shows the warning and leaves the popup open for another try. A
        // new name is added and closes the popup, which also hides the mask.
        if (!DataManager.getManager().isGroupExist(groupName)) {
            DataManager.getManager().addGroup(groupName);
            mPopupWindow.dismiss();
        } else {
            warning.setVisibility(View.VISIBLE);
            // Only the duplicate path hides the keyboard here.
            BaseMethod.hideKeyboard(editTextGroupName);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Done submits through the add button, so typing and tapping share the duplicate check.
        // True is returned for every action, marking it as handled.
        if (v.getId() == editTextGroupName.getId() && actionId == EditorInfo.IME_ACTION_DONE) {
            editTextGroupName.clearFocus();
            addButton.callOnClick();
        }

        return true;
    }
}
