/*
 * Shows the group names as a RecyclerView list in ClientActivity, and colours each row's swatch by
 * cycling through BaseMethod.mGroupColors. The adapter is itself the click listener for every row.
 * A click takes the row's layout position, shows that name in the activity's txtGroup, and hides
 * the list. If the activity's service is bound, it also passes the service the group's app id from
 * jsonGroupList and the group's name. The same position indexes mGroup for the text and the
 * activity's row array for the lookup, so the two arrays must list the groups in the same order.
 */
package com.teltario.zenboControl.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.Client.ClientActivity;
import com.teltario.zenboControl.R;

import org.json.JSONException;

public class ClientGroupAdapter extends RecyclerView.Adapter<ClientGroupAdapter.ViewHolder> implements View.OnClickListener {

    private String[] mGroup;
    private ClientActivity clientActivity;

    /**
     * This holds -1 until a row has been clicked, and after that the position of the last row
     * clicked.
     */
    public int selectedPosition = -1;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

    }

    public ClientGroupAdapter(String[] group, ClientActivity context) {
        mGroup = group;
        clientActivity = context;
    }

    @Override
    public void onClick(View v) {
        final int pos = clientActivity.groupListRecyclerView.getChildLayoutPosition(v);
        clientActivity.txtGroup.setText(mGroup[pos]);

        clientActivity.groupListRecyclerView.setVisibility(View.INVISIBLE);

        if (clientActivity.mService != null) {
            try {
                clientActivity.mService.setGroupAppId(clientActivity.jsonGroupList.getString(clientActivity.row[pos]));
                clientActivity.mService.setGroupName(clientActivity.row[pos]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        selectedPosition = pos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_row_view, parent, false);
        v.setOnClickListener(this);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView txtView = (TextView) holder.mView.findViewById(R.id.groupName);
        txtView.setText(mGroup[position]);

        // The separator line is hidden below the last group
        final ImageView secondLine = (ImageView) holder.mView.findViewById(R.id.secLine);
        // With four groups, only position 3 hides the line. A recycled holder gets its line shown
        // again at any other position.
        if (position == mGroup.length - 1) {
            secondLine.setVisibility(View.INVISIBLE);
        }
        else {
            secondLine.setVisibility(View.VISIBLE);
        }

        FrameLayout frameLayout = (FrameLayout) holder.mView.findViewById(R.id.image);
        // The colour index wraps around, so with five colours position 6 uses index 1.
        String color =  BaseMethod.mGroupColors[position % BaseMethod.mGroupColors.length];

        frameLayout.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public int getItemCount() {
        return mGroup.length;
    }
}
