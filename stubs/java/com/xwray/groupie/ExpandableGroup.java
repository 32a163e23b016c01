// Stand-in for the com.xwray.groupie library (not served by any registry here), written from this app's calls to it.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

/**
 * A header row followed by its children, which are shown only while the group is expanded.
 * Starts collapsed.
 */
public class ExpandableGroup implements Group, GroupDataObserver {
    private final Group parent;
    private final List<Group> children = new ArrayList<>();
    private final List<GroupDataObserver> observers = new ArrayList<>();
    private boolean expanded = false;

    public ExpandableGroup(Group expandableItem) {
        parent = expandableItem;
        parent.registerGroupDataObserver(this);
        // A header that is not an ExpandableItem is simply not handed this group in this stub,
        // whereas Groupie casts the header to ExpandableItem and throws ClassCastException for any
        // other Group.
        if (expandableItem instanceof ExpandableItem) {
            ((ExpandableItem) expandableItem).setExpandableGroup(this);
        }
    }

    public void add(Group group) {
        int start = getItemCount();
        children.add(group);
        group.registerGroupDataObserver(this);
        if (expanded) notifyInserted(start, group.getItemCount());
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void onToggleExpanded() {
        int headerCount = parent.getItemCount();
        int childCount = childrenCount();
        expanded = !expanded;
        if (expanded) notifyInserted(headerCount, childCount);
        else notifyRemoved(headerCount, childCount);
    }

    private int childrenCount() {
        int count = 0;
        for (Group child : children) count += child.getItemCount();
        return count;
    }

    @Override
    public int getItemCount() {
        return parent.getItemCount() + (expanded ? childrenCount() : 0);
    }

    @Override
    public Item getItem(int position) {
        int headerCount = parent.getItemCount();
        if (position < headerCount) return parent.getItem(position);
        int rest = position - headerCount;
        if (expanded) {
            for (Group child : children) {
                if (rest < child.getItemCount()) return child.getItem(rest);
                rest -= child.getItemCount();
            }
        }
        throw new IndexOutOfBoundsException("No row " + position + " in a group of " + getItemCount());
    }

    @Override
    public int getPosition(Item item) {
        int position = parent.getPosition(item);
        if (position >= 0) return position;
        if (!expanded) return -1;
        int offset = parent.getItemCount();
        for (Group child : children) {
            position = child.getPosition(item);
            if (position >= 0) return offset + position;
            offset += child.getItemCount();
        }
        return -1;
    }

    /** Row where group starts inside this one, or -1 while it is a hidden child. */
    private int offsetOf(Group group) {
        if (group == parent) return 0;
        if (!expanded) return -1;
        int offset = parent.getItemCount();
        for (Group child : children) {
            if (child == group) return offset;
            offset += child.getItemCount();
        }
        return -1;
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterGroupDataObserver(GroupDataObserver observer) {
        observers.remove(observer);
    }

    private void notifyInserted(int start, int count) {
        for (GroupDataObserver observer : new ArrayList<>(observers)) observer.onItemRangeInserted(this, start, count);
    }

    private void notifyRemoved(int start, int count) {
        for (GroupDataObserver observer : new ArrayList<>(observers)) observer.onItemRangeRemoved(this, start, count);
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        int offset = offsetOf(group);
        if (offset >= 0) notifyInserted(offset + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        int offset = offsetOf(group);
        if (offset >= 0) notifyRemoved(offset + positionStart, itemCount);
    }

    @Override
    public void onItemMoved(Group group, int fromPosition, int toPosition) {
        int offset = offsetOf(group);
        if (offset < 0) return;
        for (GroupDataObserver observer : new ArrayList<>(observers)) {
            observer.onItemMoved(this, offset + fromPosition, offset + toPosition);
        }
    }
}
