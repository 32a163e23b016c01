/*
 * Renders one content entry of an event, showing its text or a placeholder when empty, its app ID,
 * and an edit icon. subIndex is the entry's position within the event and drives the separator,
 * with the first entry hiding its spacer and line. Tapping edit posts an EditEventOnListEvent with
 * the event name and the content object so another component can open an editor.
 */
package com.teltario.zenboControl.Groupie;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.zenboControl.EventObj;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.EditEventOnListEvent;
import com.xwray.groupie.Item;
import com.xwray.groupie.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class EventContentItem extends Item<EventContentItem.EventContentViewHolder> {
    public int subIndex;
    public String eventName;
    public EventObj.EventContent eventContent;


    public EventContentItem(int subIndex, String eventName, EventObj.EventContent eventContent) {
        this.eventContent = eventContent;
        this.eventName = eventName;
        this.subIndex = subIndex;
    }

    @NonNull
    @Override
    public EventContentViewHolder createViewHolder(@NonNull View view) {
        return new EventContentViewHolder(view);
    }

    @Override
    public void bind(@NonNull EventContentViewHolder viewHolder, int position) {
        // Index 0 removes the spacer entirely (GONE) but only hides the line (INVISIBLE), so the
        // line still keeps its space in the layout.
        if (subIndex == 0) {
            viewHolder.topEmptyView.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.topEmptyView.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        // content
        String content = eventContent.content;
        // Null and empty content both switch to the placeholder; clearing the text also keeps a
        // recycled row from showing the previous item's content.
        if (content != null && content.length() > 0) {
            viewHolder.setEditContentStatus(true);
            viewHolder.txtEventContent.setText(content);
        } else {
            viewHolder.setEditContentStatus(false);
            viewHolder.txtEventContent.setText("");
        }

        // appID
        viewHolder.txtAppID.setText(eventContent.appID);
        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same EventContent object held by this item is passed; no copy is made here.
                EventBus.getDefault().post(new EditEventOnListEvent(eventName, eventContent));
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.item_event_content_view;
    }


    public class EventContentViewHolder extends ViewHolder {
        public TextView txtEventContent;
        public TextView txtAppID;
        public View line;
        public View topEmptyView;
        public ImageView btnEdit;
        public TextView noEventContentText;

        public EventContentViewHolder(View view) {
            super(view);
            txtEventContent = view.findViewById(R.id.eventContent);
            txtAppID = view.findViewById(R.id.txtAppId);
            line = view.findViewById(R.id.line);
            topEmptyView = view.findViewById(R.id.top_empty_view);
            btnEdit = view.findViewById(R.id.edit_icon);
            noEventContentText = view.findViewById(R.id.tv_eventNoContent);
        }

        /**
         * Exactly one of the content text and the no-content placeholder is visible at a time.
         */
        public void setEditContentStatus(boolean isEditEventContent) {
            if (isEditEventContent) {
                txtEventContent.setVisibility(View.VISIBLE);
                noEventContentText.setVisibility(View.GONE);
            } else {
                txtEventContent.setVisibility(View.GONE);
                noEventContentText.setVisibility(View.VISIBLE);
            }
        }
    }
}
