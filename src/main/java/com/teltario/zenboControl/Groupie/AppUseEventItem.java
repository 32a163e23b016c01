/*
 * Renders one event attached to an app, showing the event name and a delete button. Deleting is
 * not done here: the click posts an event holding this whole item, so the receiver gets both appID
 * and eventName and can remove the row itself.
 */
package com.teltario.zenboControl.Groupie;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.OpenDeleteEventPopupWithItemEvent;
import com.xwray.groupie.Item;
import com.xwray.groupie.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AppUseEventItem extends Item<AppUseEventItem.AppUseEventViewHolder> {
    /**
     * Public so that receivers of the delete event can read the app and event from the item.
     */
    public String appID;
    public String eventName;

    public AppUseEventItem(String eventName, String appID){
        this.eventName = eventName;
        this.appID = appID;
    }
    @NonNull
    @Override
    public AppUseEventItem.AppUseEventViewHolder createViewHolder(@NonNull View view) {
        return new AppUseEventItem.AppUseEventViewHolder(view);
    }

    @Override
    public void bind(@NonNull AppUseEventViewHolder viewHolder, int position) {
        viewHolder.setTxtListChild(eventName);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppUseEventItem.this is required because a plain this here would be the
                // anonymous click listener.
                EventBus.getDefault().post(new OpenDeleteEventPopupWithItemEvent(AppUseEventItem.this));
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.item_sub_event_view;
    }


    public class AppUseEventViewHolder extends ViewHolder {
        public TextView txtListChild;
        public RelativeLayout wholeView;
        public TextView deleteButton;

        public AppUseEventViewHolder(@NonNull View itemView) {
            super(itemView);
            txtListChild = itemView.findViewById(R.id.txtEventName);
            wholeView = itemView.findViewById(R.id.wholeView);
            deleteButton = itemView.findViewById(R.id.btnDelete);
        }

        public void setTxtListChild(String content) {
            // Called on every bind, so a recycled holder always shows the current item's name.
            txtListChild.setText(content);
        }
    }
}
