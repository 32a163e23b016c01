/*
 * Runs the event list tab with two modes, my events and running events, kept as the selected state
 * of the two toolbar tabs. mRunnableUpdateEventList reloads events from DataManager and
 * mRunnableUpdateSelectAppList rebuilds the app filter. onEventListFilterChange then rebuilds the
 * list from the apps ticked in EventListFilter, using the grouped query when the running tab is
 * selected. Every new adapter is handed both to the RecyclerView and to the drag callback, so
 * long-press reordering works on the list on screen. An embedded TabEventEditView shows the edit
 * panel and is closed on each reload.
 */
package com.teltario.zenboControl.Server;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.zenboControl.EventObj;
import com.teltario.zenboControl.Groupie.EventSelectAppShowItem;
import com.teltario.zenboControl.Groupie.GroupieGroupAdapterCreator;
import com.teltario.zenboControl.R;
import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;

public class TabViewForEventManager
        implements View.OnClickListener {

    private Activity mActivity;
    private View eventManagerTabView;
    private LinearLayout noItemLayout;
    private RecyclerView mEventRecyclerView;
    private Handler mHandler;
    private TabEventEditView tabEventEditView;
    private View tabMyEvent, tabRunningEvent;
    private View filterView;
    private TextView filterViewText;
    private EventListFilter eventListFilter;

    SimpleItemTouchHelperCallback recyclerTouchCallBack;

    /**
     * init uses the fragment's activity right away, so the fragment must already be attached.
     */
    public TabViewForEventManager(Fragment f, View view) {
        eventManagerTabView = view;
        mActivity = f.getActivity();
        mHandler = new Handler();
        init();
    }


    public void init() {

        noItemLayout = (LinearLayout) eventManagerTabView.findViewById(R.id.layout_noitem);

        View tabEventEdit = eventManagerTabView.findViewById(R.id.layout_event_edit);
        tabEventEditView = new TabEventEditView(tabEventEdit);

        tabMyEvent = eventManagerTabView.findViewById(R.id.eventList_toolbar_tabMyEvent_layout);
        tabRunningEvent = eventManagerTabView.findViewById(R.id.eventList_toolbar_tabRunningEvent_layout);
        filterView = eventManagerTabView.findViewById(R.id.eventList_filter);
        filterViewText = (TextView) eventManagerTabView.findViewById(R.id.filter_text);
        // The selected state of these two views is the only record of the current mode; the
        // runnables and onEventListFilterChange read tabRunningEvent.isSelected().
        tabMyEvent.setSelected(true);
        tabRunningEvent.setSelected(false);
        tabMyEvent.setOnClickListener(this);
        tabRunningEvent.setOnClickListener(this);


        mEventRecyclerView = (RecyclerView) eventManagerTabView.findViewById(R.id.eventList_recycleView);

        mEventRecyclerView.setHasFixedSize(true);
        mEventRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        recyclerTouchCallBack = new SimpleItemTouchHelperCallback();

        ItemTouchHelper touchHelper = new ItemTouchHelper(recyclerTouchCallBack);
        touchHelper.attachToRecyclerView(mEventRecyclerView);

        // Both runnables run after init returns, by which time eventListFilter below is set; here
        // the filter runs 250 ms after the list, the reverse of the order in updateEventList.
        mHandler.post(mRunnableUpdateEventList);
        mHandler.postDelayed(mRunnableUpdateSelectAppList, 250);

        eventListFilter = new EventListFilter(mActivity, filterView);
    }


    private Runnable mRunnableUpdateEventList = new Runnable() {
        @Override
        public void run() {
            if (tabEventEditView != null) {
                tabEventEditView.closeEditEventContent();
            }

            ArrayList<EventObj> events = DataManager.getManager().getEventList();
            // Empty-state visibility is decided before the running-tab list is loaded, so in both
            // modes it follows getEventList.
            if (events != null && events.size() > 0) {
                noItemLayout.setVisibility(View.GONE);
            } else {
                noItemLayout.setVisibility(View.VISIBLE);
            }

            if(tabRunningEvent.isSelected()){
                events = DataManager.getManager().getEventListByGroup();
            }

            // This adapter is replaced straight away by onEventListFilterChange below, which
            // rebuilds it from the filtered apps.
            GroupAdapter adapter = GroupieGroupAdapterCreator.eventListGroupAdapter(events);
            recyclerTouchCallBack.setAdapter(adapter);
            mEventRecyclerView.setAdapter(adapter);

            //apply the current app filter
            onEventListFilterChange();

        }
    };
    private Runnable mRunnableUpdateSelectAppList = new Runnable() {
        @Override
        public void run() {
            if(tabRunningEvent.isSelected()){
                eventListFilter.updateFilterbyRunningGroup();
            }
            else{
                eventListFilter.updateFilter();
            }
        }
    };

    public void updateEventList() {

        // The filter reloads after 100 ms and the list after 250 ms, so the list pass applies the
        // filter rebuilt from the current apps.
        mHandler.postDelayed(mRunnableUpdateEventList, 250);
        mHandler.postDelayed(mRunnableUpdateSelectAppList, 100);
    }


    public void showEditEventContent(String name, EventObj.EventContent content) {

        if (tabEventEditView != null) {
            tabEventEditView.showEditEventContent(name, content);
        }

    }

    public void onEventListFilterChange() {

        if (eventListFilter == null) {
            return;
        }
        ArrayList<EventSelectAppShowItem.SelectApp> apps = eventListFilter.getFilterAppList();
        ArrayList<String> selectApps = new ArrayList<>();
        // Only ticked apps are kept; for example, 5 filter apps with 2 ticked give a selectApps of
        // size 2.
        for (EventSelectAppShowItem.SelectApp app : apps) {
            if (app.hasSelect) {
                selectApps.add(app.appID);
            }
        }


        //update filter text
        if (apps.size() == selectApps.size()) {
            // Equal sizes mean every app is ticked and give the show-all text: 5 of 5 shows it,
            // while 2 of 5 shows the number text with 2. An empty filter list also counts as all.
            setShowAppWord(true, selectApps.size());
        } else {
            setShowAppWord(false, selectApps.size());
        }

        //update event list
        ArrayList<EventObj> showDataEvents;
        if(tabRunningEvent.isSelected()){
            showDataEvents = DataManager.getManager().getEventListByGroup(selectApps);
        }
        else {
            showDataEvents = DataManager.getManager().getEventList(selectApps);
        }
        GroupAdapter adapter = GroupieGroupAdapterCreator.eventListGroupAdapter(showDataEvents);
        // setAdapter on the callback resets its drag snapshot and start position, so a drag always
        // reads the adapter now on screen.
        recyclerTouchCallBack.setAdapter(adapter);
        mEventRecyclerView.setAdapter(adapter);


    }

    private void setShowAppWord(boolean isAll, int showAppNum) {

        String showWord;
        if (isAll) {
            showWord = mActivity.getString(R.string.event_filter_icon_show_all);
            filterViewText.setText(showWord);
        } else {
            // getString formats the count into the resource string's placeholder.
            showWord = mActivity.getString(R.string.event_filter_icon_show_number, showAppNum);
            filterViewText.setText(showWord);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.eventList_toolbar_tabMyEvent_layout:
                tabMyEvent.setSelected(true);
                tabRunningEvent.setSelected(false);

                // Plain posts run in order, so the filter is rebuilt before the list pass that
                // reads it.
                mHandler.post(mRunnableUpdateSelectAppList);
                mHandler.post(mRunnableUpdateEventList);

                break;
            case R.id.eventList_toolbar_tabRunningEvent_layout:
                tabMyEvent.setSelected(false);
                tabRunningEvent.setSelected(true);


                mHandler.post(mRunnableUpdateSelectAppList);
                mHandler.post(mRunnableUpdateEventList);
                break;
        }
    }



}
