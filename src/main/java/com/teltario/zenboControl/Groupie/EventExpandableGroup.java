/*
 * An ExpandableGroup around a header group whose onItemMoved override only defers to the Groupie
 * parent, leaving move handling unchanged.
 */
package com.teltario.zenboControl.Groupie;

import android.support.annotation.NonNull;

import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.Group;

public class EventExpandableGroup extends ExpandableGroup {
    public EventExpandableGroup(Group item) {
        super(item);
    }

    @Override
    public void onItemMoved(@NonNull Group group, int fromPosition, int toPosition) {
        super.onItemMoved(group, fromPosition, toPosition);
    }
}
