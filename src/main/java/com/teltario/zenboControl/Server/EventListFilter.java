/*
 * Drives a popup checklist, anchored under a filter icon, that lets the user pick which apps'
 * events are shown. The constructor wires the icon's click to an open/close toggle, builds the
 * popup once, then fills it from the DataManager app list; updateFilterbyRunningGroup can later
 * refill it from group app IDs instead. Row clicks flip hasSelect flags on the SelectApp entries
 * in filterAppList, which callers read through getFilterAppList, while a leading "show all" row
 * tracks whether every entry is selected. When the popup closes after any row click, an
 * EventListFilterChangeEvent is posted on the default EventBus.
 */
package com.teltario.zenboControl.Server;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.teltario.zenboControl.App;
import com.teltario.zenboControl.Groupie.EventSelectAppShowItem;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.EventListFilterChangeEvent;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;
import com.xwray.groupie.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class EventListFilter {

    private View filterIconView;
    private Activity mActivity;
    private PopupWindow filterPopupWindow;
    private View selectPopView;
    private RecyclerView recyclerListView;
    private GroupAdapter filterAdapt;
    private ArrayList<EventSelectAppShowItem.SelectApp> filterAppList;
    /**
     * isSelectOpen mirrors popup visibility for the toggle; isChange records whether any row was
     * clicked since the last open.
     */
    private boolean isSelectOpen = false, isChange = false;
    /**
     * Kept so the click listener can tell the "show all" row apart by identity; it has no entry in
     * filterAppList.
     */
    private EventSelectAppShowItem allSelectItem;

    public EventListFilter(Activity activity, View view) {
        mActivity = activity;
        filterIconView = view;
        filterIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterClick();
            }
        });

        // The popup and RecyclerView must exist before updateFilter, otherwise the adapter would
        // never be attached.
        createSelectPopup();


        updateFilter();
    }

    /**
     * Each update call replaces this list with a new one, so a reference obtained earlier keeps
     * the old entries.
     */
    public ArrayList<EventSelectAppShowItem.SelectApp> getFilterAppList() {
        return filterAppList;
    }

    private void openFilterPopup() {
        // Cleared on every open, so a dismiss posts a change event only for clicks made during
        // this opening.
        isChange = false;
        if (recyclerListView != null) {
            recyclerListView.smoothScrollToPosition(0);
        }
        if (filterPopupWindow != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                filterPopupWindow.showAsDropDown(filterIconView);
            } else {
                // Place the popup directly below the filter icon using screen coordinates
                int[] location = new int[2];
                filterIconView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                // The y offset adds the icon's height so the popup's top edge sits at the icon's
                // bottom edge.
                filterPopupWindow.showAtLocation(filterIconView, Gravity.NO_GRAVITY, x, y + filterIconView.getHeight());
            }
        }
    }

    private void onFilterPopupDismiss() {
        // Resetting here keeps the toggle in step when the popup closes by any route, so the next
        // icon click opens it again.
        isSelectOpen = false;

        if (isChange) {
            EventBus.getDefault().post(new EventListFilterChangeEvent());
        }
    }

    private void createSelectPopup() {
        selectPopView = LayoutInflater.from(mActivity).inflate(R.layout.popup_spinner, null);

        recyclerListView = selectPopView.findViewById(R.id.recycler_list);
        recyclerListView.setHasFixedSize(true);
        recyclerListView.setLayoutManager(new LinearLayoutManager(mActivity));

        filterPopupWindow = new PopupWindow(selectPopView);

        // 167 by 200 dp are converted to pixels for the current display density before sizing the
        // popup.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 167, mActivity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, mActivity.getResources().getDisplayMetrics());

        filterPopupWindow.setWidth(width);
        filterPopupWindow.setHeight(height);
        filterPopupWindow.setFocusable(true);
        filterPopupWindow.setTouchable(true);

        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onFilterPopupDismiss();
            }
        });

        // Clicking this view inside the popup layout also closes it, which runs the dismiss
        // listener.
        selectPopView.findViewById(R.id.null_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopupWindow.dismiss();
            }
        });
    }

    public void updateFilter() {
        ArrayList<App> appList = DataManager.getManager().getAppList();
        // Null once DataManager.onDestroy ran, when a posted refresh outlives the activity.
        if (appList == null) {
            appList = new ArrayList<>();
        }

        // Every row, including "show all", starts selected, so a fresh filter shows everything.
        filterAppList = new ArrayList<>();
        filterAdapt = new GroupAdapter();
        EventSelectAppShowItem.SelectApp allShow = new EventSelectAppShowItem.SelectApp();
        allShow.appID = mActivity.getString(R.string.event_filter_show_all);
        allShow.hasSelect = true;
        allSelectItem = new EventSelectAppShowItem(allShow);
        filterAdapt.add(allSelectItem);
        for (App app : appList) {
            EventSelectAppShowItem.SelectApp temp = new EventSelectAppShowItem.SelectApp();
            temp.appID = app.mAppID;
            temp.hasSelect = true;
            EventSelectAppShowItem item = new EventSelectAppShowItem(temp);
            filterAdapt.add(item);
            filterAppList.add(temp);
        }
        if (recyclerListView != null) {
            filterAdapt.setOnItemClickListener(onItemClickListener);
            recyclerListView.setAdapter(filterAdapt);
        }
    }

    public void updateFilterbyRunningGroup() {
        ArrayList<String> appList = DataManager.getManager().getGroupAppIDs();

        filterAppList = new ArrayList<>();
        filterAdapt = new GroupAdapter();
        EventSelectAppShowItem.SelectApp allShow = new EventSelectAppShowItem.SelectApp();
        allShow.appID = mActivity.getString(R.string.event_filter_show_all);
        allShow.hasSelect = true;
        allSelectItem = new EventSelectAppShowItem(allShow);
        filterAdapt.add(allSelectItem);
        Set<String> addSet = new HashSet<>();
        for (String app : appList) {
            // Empty IDs and repeats are skipped; for example ["a", "", "a", "b"] yields rows for a
            // and b only.
            if ((!(app.length() > 0)) || addSet.contains(app))
                continue;
            addSet.add(app);
            EventSelectAppShowItem.SelectApp temp = new EventSelectAppShowItem.SelectApp();
            temp.appID = app;
            temp.hasSelect = true;
            EventSelectAppShowItem item = new EventSelectAppShowItem(temp);
            filterAdapt.add(item);
            filterAppList.add(temp);
        }
        if (recyclerListView != null) {
            filterAdapt.setOnItemClickListener(onItemClickListener);
            recyclerListView.setAdapter(filterAdapt);
        }
    }

    private void dismissSelectPopup() {
        filterPopupWindow.dismiss();
    }


    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull Item item, @NonNull View view) {
            if (item instanceof EventSelectAppShowItem) {
                isChange = true;
                EventSelectAppShowItem showItem = (EventSelectAppShowItem) item;
                // The "show all" row toggles itself and copies its new state onto every app entry.
                if (showItem == allSelectItem) {
                    allSelectItem.setSelected(!allSelectItem.getSelected());
                    for (EventSelectAppShowItem.SelectApp app : filterAppList) {
                        app.hasSelect = allSelectItem.getSelected();
                    }
                } else {
                    showItem.setSelected(!showItem.getSelected());
                    // For any other row, "show all" becomes selected only if no entry in
                    // filterAppList has hasSelect false; with two apps, deselecting one unticks it
                    // and reselecting that one ticks it again.
                    boolean allSelect = true;
                    for (EventSelectAppShowItem.SelectApp app : filterAppList) {
                        if (!app.hasSelect) {
                            allSelect = false;
                        }
                    }
                    allSelectItem.setSelected(allSelect);
                }
                // All rows are redrawn, since a "show all" click can change every row's state.
                filterAdapt.notifyDataSetChanged();
            }
        }
    };


    private void filterClick() {
        // The icon acts as a toggle: a second click while open closes the popup.
        if (isSelectOpen) {
            isSelectOpen = false;
            dismissSelectPopup();
        } else {
            isSelectOpen = true;
            openFilterPopup();
        }
    }
}
