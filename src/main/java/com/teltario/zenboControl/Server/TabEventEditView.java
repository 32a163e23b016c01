/*
 * Drives the panel for editing one event's content. showEditEventContent stores the event name and
 * content, fills the fields and shows the panel. Cancel and save both end in
 * closeEditEventContent, which clears that state and hides the panel, while delete posts an
 * OpenDeletEventPopupWindowEvent on the default EventBus and leaves the panel open.
 */
package com.teltario.zenboControl.Server;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.zenboControl.EventObj;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.OpenDeletEventPopupWindowEvent;

import org.greenrobot.eventbus.EventBus;

public class TabEventEditView
        implements  View.OnClickListener {

    private View editEventView;

    private TextView editEventName;
    private EditText editEventContent;

    private TextView editCancelBtn;
    private TextView editDeleteBtn;
    private TextView editSaveBtn;

    /**
     * Set only by showEditEventContent and reset to null on close; together with
     * eventContent.appID it identifies the event to update or delete.
     */
    String eventName;
    EventObj.EventContent eventContent;

    public TabEventEditView(View view) {
        editEventView = view;

        editEventName = (TextView) editEventView.findViewById(R.id.tv_edit_eventName);
        editEventContent = (EditText) editEventView.findViewById(R.id.et_edit_content);
        editCancelBtn = (TextView) editEventView.findViewById(R.id.btn_edit_cancel);
        editDeleteBtn = (TextView) editEventView.findViewById(R.id.btn_edit_delete);
        editSaveBtn = (TextView) editEventView.findViewById(R.id.btn_edit_save);
        editCancelBtn.setOnClickListener(this);
        editDeleteBtn.setOnClickListener(this);
        editSaveBtn.setOnClickListener(this);

        // The panel starts hidden with no event loaded.
        closeEditEventContent();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_edit_cancel: //close edit view
                closeEditEventContent();

                break;
            case R.id.btn_edit_delete:
                // Delete and save read eventContent.appID, so they rely on showEditEventContent
                // having run since the last close.
                EventBus.getDefault().post(new OpenDeletEventPopupWindowEvent(eventName,eventContent.appID));
                break;
            case R.id.btn_edit_save:
                //save modified to db
                DataManager.getManager().updateEvent(eventName,eventContent.appID,editEventContent.getText().toString());
                // Closing comes after the update because it nulls eventName and eventContent and
                // empties the text field that the update reads.
                closeEditEventContent();
                break;
        }
    }

    public void closeEditEventContent() {
        eventName = null;
        eventContent = null;
        editEventName.setText("");
        editEventContent.setText("");

        editEventView.setVisibility(View.GONE);
    }

    public void showEditEventContent(String name, EventObj.EventContent content) {

        eventName = name;
        eventContent = content;
        editEventName.setText(eventName);
        editEventContent.setText(eventContent.content);

        editEventView.setVisibility(View.VISIBLE);

    }


}
