/*
 * Draws one group as a list row with its name, a rotating bullet icon, stop, execute and delete
 * buttons, and a popup spinner for the linked app ID. bind makes the item itself the click
 * listener for the buttons and loads the spinner from the app ID adapter held by DataManager. Stop
 * and execute call ServerManager directly. Delete, and execute with no link, only post EventBus
 * events for a popup to handle. Spinner picks are written back through DataManager.updateGroup.
 */
package com.teltario.zenboControl.Groupie;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.GroupObj;
import com.teltario.zenboControl.PopSpinner;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;
import com.teltario.zenboControl.Server.Event.OpenDeletGroupPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.OpenInfoGroupNoLinkPopupWindowEvent;
import com.teltario.zenboControl.Server.ServerManager;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;
import com.xwray.groupie.OnItemClickListener;
import com.xwray.groupie.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class GroupItem extends Item<GroupItem.GroupItemViewHolder> implements View.OnClickListener {

    GroupObj groupObj;

    public GroupItem(GroupObj groupObj){
        this.groupObj = groupObj;
    }

    @Override
    public int getLayout() {
        return R.layout.item_group_view;
    }

    @NonNull
    @Override
    public GroupItemViewHolder createViewHolder(@NonNull View itemView) {
        return new GroupItemViewHolder(itemView);
    }

    @Override
    public void bind(@NonNull GroupItemViewHolder viewHolder, int position) {
        viewHolder.setGroupName(groupObj.groupName);
        // Cycles through five bullet images by position; for example, position 7 uses index 2.
        int imgIndx = position % 5;
        viewHolder.imgIconId.setImageResource(BaseMethod.bulletImgResIds[imgIndx]);

        viewHolder.delete.setOnClickListener(this);
        viewHolder.execute.setOnClickListener(this);
        viewHolder.stop.setOnClickListener(this);

        viewHolder.setSpinnerAdapter(DataManager.getManager().getAppIDListAdapter(), groupObj.linkAppID);

    }

    @Override
    public void onClick(View v) {
        // One listener serves all three buttons, and the view ID tells them apart.
        switch (v.getId()){
            case R.id.btnStop:
                ServerManager.getManager().stopGroup(groupObj.groupName);
                break;
            case R.id.btnExecute:
                // With no linked app ID the group cannot be run, so an info popup is requested
                // instead.
                if(groupObj.linkAppID == null || groupObj.linkAppID.length() <= 0) {
                    EventBus.getDefault().post(new OpenInfoGroupNoLinkPopupWindowEvent());
                }
                else
                    ServerManager.getManager().runGroupAppID(groupObj.groupName, groupObj.linkAppID);
                break;
            case R.id.btnDelete:
                // Nothing is deleted here; the event carries the group name to whoever opens the
                // confirmation popup.
                EventBus.getDefault().post(new OpenDeletGroupPopupWindowEvent(groupObj.groupName));
                break;
        }
    }

    class GroupItemViewHolder extends ViewHolder {

        TextView mTextView;
        ImageView imgIconId;
        TextView stop;
        TextView execute;
        TextView delete;
        PopSpinner popSpinner;

        public GroupItemViewHolder(@NonNull View root) {
            super(root);
            mTextView = (TextView) root.findViewById(R.id.txtGroupName);
            stop = (TextView) root.findViewById(R.id.btnStop);
            execute = (TextView) root.findViewById(R.id.btnExecute);
            delete = (TextView) root.findViewById(R.id.btnDelete);
            // itemView is the same root view passed to super, so this lookup matches the others.
            imgIconId = (ImageView) itemView.findViewById(R.id.iconId);

            popSpinner = new PopSpinner(root, R.id.spinnerList, R.id.spinner_text);

        }

        public void setGroupName(String groupName){
            mTextView.setText(groupName);
        }

        public void setSpinnerAdapter(GroupAdapter adapter, String linkAppID){
            popSpinner.setAdapter(adapter);
            // If the stored ID is not among the spinner's entries, selectItem fails and the link
            // is reset to an empty ID through updateGroup.
            if(linkAppID != null && linkAppID.length() > 0){
                boolean isSuccess = popSpinner.selectItem(linkAppID);
                if(!isSuccess)
                    DataManager.getManager().updateGroup(groupObj.groupName, "");

            }
            else
                popSpinner.noSelectItem();

            popSpinner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull Item item, @NonNull View view) {
                    if(item instanceof SpinnerItem){
                        String addAppID = ((SpinnerItem)item).content;
                        // Picking the ID that was already linked at bind time causes no update. A
                        // null linkAppID never matches, so any pick is saved.
                        if(!addAppID.equals(linkAppID)){
                            DataManager.getManager().updateGroup(groupObj.groupName, addAppID);
                        }
                    }
                }
            });
        }
    }
}
