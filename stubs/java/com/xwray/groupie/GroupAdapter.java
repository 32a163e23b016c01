// Stand-in for the com.xwray.groupie library (not served by any registry here), written from this app's calls to it.
package com.xwray.groupie;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of groups: the rows are the groups' items laid end to end, and
 * an item's layout is its view type.
 */
public class GroupAdapter extends RecyclerView.Adapter<ViewHolder> implements GroupDataObserver {
    private final List<Group> groups = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /** The item whose view type was asked for last; RecyclerView creates a holder for it next. */
    private Item lastTypedItem;

    public void add(Group group) {
        int start = getItemCount();
        groups.add(group);
        group.registerGroupDataObserver(this);
        notifyItemRangeInserted(start, group.getItemCount());
    }

    /** Replaces all groups with the given ones, in their order. */
    public void update(Collection<? extends Group> newGroups) {
        for (Group group : groups) group.unregisterGroupDataObserver(this);
        groups.clear();
        groups.addAll(newGroups);
        for (Group group : groups) group.registerGroupDataObserver(this);
        notifyDataSetChanged();
    }

    /** Read when a row is clicked, so it may be set before or after the rows are bound. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : groups) count += group.getItemCount();
        return count;
    }

    public Item getItem(int position) {
        int rest = position;
        for (Group group : groups) {
            if (rest >= 0 && rest < group.getItemCount()) return group.getItem(rest);
            rest -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No row " + position + " in an adapter of " + getItemCount());
    }

    /** The top-level group that holds item. */
    public Group getGroup(Item item) {
        for (Group group : groups) {
            if (group.getPosition(item) >= 0) return group;
        }
        throw new IllegalArgumentException("Item is not in this adapter");
    }

    private int startOf(Group group) {
        int start = 0;
        for (Group each : groups) {
            if (each == group) return start;
            start += each.getItemCount();
        }
        throw new IllegalArgumentException("Group is not in this adapter");
    }

    @Override
    public int getItemViewType(int position) {
        lastTypedItem = getItem(position);
        return lastTypedItem.getLayout();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Item maker = lastTypedItem;
        for (int i = 0; (maker == null || maker.getLayout() != viewType) && i < getItemCount(); i++) {
            maker = getItem(i);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ViewHolder holder = maker.createViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && holder.item != null) onItemClickListener.onItemClick(holder.item, v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        getItem(position).bindHolder(holder, position);
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        notifyItemRangeInserted(startOf(group) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        notifyItemRangeRemoved(startOf(group) + positionStart, itemCount);
    }

    @Override
    public void onItemMoved(Group group, int fromPosition, int toPosition) {
        int start = startOf(group);
        notifyItemMoved(start + fromPosition, start + toPosition);
    }
}
