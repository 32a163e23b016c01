/*
 * Models an event row for the expandable RecyclerView library's Parent contract: it carries a
 * name, content and app ID, returns its child events as a live list, and always starts collapsed.
 */
package com.teltario.zenboControl;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public class AppEvent implements Parent {
    public String mEventName = "";
    public String mContent = "";
    public String mAppID = "";

    public List<AppEvent> mChildList = new ArrayList<>();

    public void setChildItemList(List<AppEvent> list) {
        mChildList = list;
    }

    @Override
    public List getChildList() {
        return mChildList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }


}
