// Stand-in for the com.xwray.groupie library (not served by any registry here), written from this app's calls to it.
package com.xwray.groupie;

/**
 * A run of adapter rows: one Item, or a header with children. Positions are counted inside the group.
 */
public interface Group {
    int getItemCount();

    Item getItem(int position);

    /** Position of item inside this group, or -1 when the group does not hold it. */
    int getPosition(Item item);

    /** A group whose rows can change tells the observer; a single item never changes its count. */
    default void registerGroupDataObserver(GroupDataObserver observer) {
    }

    default void unregisterGroupDataObserver(GroupDataObserver observer) {
    }
}
