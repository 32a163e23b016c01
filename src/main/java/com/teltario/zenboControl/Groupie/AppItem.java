/*
 * Renders one app row in a Groupie list with its ID, name, an expand arrow, and delete and run
 * buttons. As an ExpandableItem it receives its owning ExpandableGroup through setExpandableGroup,
 * and bind relies on that group both to pick the arrow icon and to toggle expansion. Delete and
 * run clicks are not handled here; they post events carrying the app ID on the default EventBus
 * for other components to act on.
 */
package com.teltario.zenboControl.Groupie;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.ConnectRunAppEvent;
import com.teltario.zenboControl.Server.Event.OpenDeletAppPopupWindowEvent;
import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.ExpandableItem;
import com.xwray.groupie.Item;
import com.xwray.groupie.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AppItem extends Item<AppItem.AppItemViewHolder> implements ExpandableItem, View.OnClickListener {
    public String mAppName;
    public String mAppID;
    /**
     * Supplied by the owning group via setExpandableGroup; it must be set before bind runs, since
     * bind reads isExpanded on it.
     */
    ExpandableGroup expandableGroup;

    public AppItem(String appID, String appName){
        this.mAppID = appID;
        this.mAppName = appName;
    }

    @NonNull
    @Override
    public AppItemViewHolder createViewHolder(@NonNull View view) {
        return new AppItemViewHolder(view);
    }

    @Override
    public void bind(@NonNull final AppItemViewHolder viewHolder, int position) {
        viewHolder.setAppID(mAppID);
        viewHolder.setAppName(mAppName);
        // The arrow points down while the group is expanded, so a recycled row shows the state of
        // the item it is now bound to.
        viewHolder.imgExpand.setImageResource(expandableGroup.isExpanded() ?
                R.drawable.asus_zenbomopad_controller_icon_arrow_down :
                R.drawable.asus_zenbomopad_controller_icon_arrow);
        viewHolder.imgExpand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggling changes which children the group shows; the arrow on this holder is
                // refreshed right afterwards so it matches the new state.
                expandableGroup.onToggleExpanded();
                bindIcon(viewHolder);
            }
        });
        // Both buttons share this item's onClick, which tells them apart by view ID.
        viewHolder.btnDelete.setOnClickListener(this);
        viewHolder.btnRun.setOnClickListener(this);
    }

    private void bindIcon(AppItemViewHolder viewHolder) {
        viewHolder.imgExpand.setVisibility(View.VISIBLE);
        viewHolder.imgExpand.setImageResource(expandableGroup.isExpanded() ?
                R.drawable.asus_zenbomopad_controller_icon_arrow_down :
                R.drawable.asus_zenbomopad_controller_icon_arrow);
    }

    @Override
    public int getLayout() {
        return R.layout.item_app_view;
    }

    @Override
    public void setExpandableGroup(@NonNull ExpandableGroup onToggleListener) {
        expandableGroup = onToggleListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than btnDelete and btnRun fall through and do nothing.
        switch (v.getId()){
            case R.id.btnDelete:
                EventBus.getDefault().post(new OpenDeletAppPopupWindowEvent(mAppID));
                break;
            case R.id.btnRun:
                EventBus.getDefault().post(new ConnectRunAppEvent(mAppID));
                break;
         }
    }

    public class AppItemViewHolder extends ViewHolder {
        public TextView tvAppName;
        public TextView tvAppID;
        public TextView btnDelete;
        public TextView btnRun;
        public ImageView imgExpand;
        public RelativeLayout wholeView;

        public AppItemViewHolder(@NonNull View view) {
            super(view);
            tvAppName = view.findViewById(R.id.txtAppName);
            tvAppID = view.findViewById(R.id.txtAppID);
            btnDelete = view.findViewById(R.id.btnDelete);
            btnRun = view.findViewById(R.id.btnRun);
            imgExpand = view.findViewById(R.id.imgExpand);
            wholeView = view.findViewById(R.id.appItem);
            // The collapsed arrow is the default until bind sets the actual state.
            imgExpand.setImageResource(R.drawable.asus_zenbomopad_controller_icon_arrow);
        }

        public void setAppID(String appID) {
            tvAppID.setText(appID);
        }

        public void setAppName(String appName) {
            tvAppName.setText(appName);
        }
    }
}
