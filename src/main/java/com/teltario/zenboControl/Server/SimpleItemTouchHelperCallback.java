/*
 * Lets the user reorder a Groupie list by long-press drag. When a drag starts, onSelectedChanged
 * copies the adapter's items into groupList, remembers the start position and marks each EventItem
 * as moving. onMove only shifts the item on screen. clearView then moves the copied entry from the
 * start position to the final one, pushes the new order into the adapter and clears the moving
 * marks. setAdapter must be given the list's current adapter before any drag, since every step
 * reads mAdapter.
 */
package com.teltario.zenboControl.Server;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.teltario.zenboControl.Groupie.EventItem;
import com.xwray.groupie.Group;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;

import java.util.ArrayList;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private GroupAdapter mAdapter;
    int startPosition = 0;
    private ArrayList<Group> groupList = null;

    public SimpleItemTouchHelperCallback() {
        super();
        startPosition = 0;
    }

    public void setAdapter(GroupAdapter adapter) {
        mAdapter = adapter;
        groupList = null;
        startPosition = 0;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Log.d("Callback","getMovementFlags");
        // Drag is allowed up and down only; the swipe flags are 0, so no swipe is ever started
        // even though swiping is reported as enabled.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        Log.d("Callback","onSelectedChanged");
        // ItemTouchHelper passes null here when the drag ends, so the snapshot is taken only at
        // the start and stays intact until clearView.
        if(viewHolder != null){

            groupList = new ArrayList<>();
            int count = mAdapter.getItemCount();
            startPosition = viewHolder.getAdapterPosition();

            for(int i =0 ; i < count ; i++){
                Item item = mAdapter.getItem(i);
                groupList.add(item);

                if(item instanceof EventItem){
                    if(i == startPosition) {
                        ((EventItem) item).openMovingSelectStatus();
                    }
                    else {
                        ((EventItem) item).openMovingNoSelectStatus();
                    }
                }
            }

        }

        super.onSelectedChanged(viewHolder, actionState);

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        Log.d("Callback","onMove");
        Item startItem = mAdapter.getItem(source.getAdapterPosition());
        Group startGroup = mAdapter.getGroup(startItem);
        // Signed number of rows moved in this step: source 2 and target 3 give 1, and dragging
        // upward gives a negative value.
        int moveStep = target.getAdapterPosition() - source.getAdapterPosition();
        mAdapter.onItemMoved(startGroup,0,moveStep);

        //just notify groupAdapter it moved, but didn't change the groupList in groupAdapter
        return true;

        //when view clean, we update the target position;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder) {
        Log.d("Callback","clearView");

        int count = groupList.size();
        for(int i =0 ; i < count ; i++){
            Item item = (Item) groupList.get(i);
            if(item instanceof EventItem){
                ((EventItem) item).closeMovingStatus();
            }
        }
        // getAdapterPosition is -1 when the row is no longer bound, and then the order is left
        // unchanged. Example: start 1 and final 3 turn [A,B,C,D] into [A,C,D] and then [A,C,D,B].
        if(viewHolder.getAdapterPosition() >= 0){
            Group oldGroup = groupList.get(startPosition);
            groupList.remove(startPosition);
            groupList.add(viewHolder.getAdapterPosition(),oldGroup);

            mAdapter.update(groupList);
            recyclerView.setAdapter(mAdapter);

        }

        super.clearView(recyclerView, viewHolder);

    }
}
