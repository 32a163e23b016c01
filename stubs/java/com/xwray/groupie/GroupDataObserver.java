// Stand-in for the com.xwray.groupie library (not served by any registry here), written from this app's calls to it.
package com.xwray.groupie;

/**
 * Told by a group when its rows change; positions are inside that group.
 */
public interface GroupDataObserver {
    void onItemRangeInserted(Group group, int positionStart, int itemCount);

    void onItemRangeRemoved(Group group, int positionStart, int itemCount);

    void onItemMoved(Group group, int fromPosition, int toPosition);
}
