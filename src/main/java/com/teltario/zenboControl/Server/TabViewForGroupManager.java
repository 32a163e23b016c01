/*
 * Drives a fragment's group-management tab: it binds buttons and a RecyclerView from the given
 * view, then rebuilds the list adapter from DataManager's group list on a Handler created in the
 * constructor. Each popup window is built once on first use and reused after that, always anchored
 * at the tab view. The reserve button posts a time-sync event only when every group has a linked
 * app. reservedGroup later checks the requested time, starts a button countdown and asks the
 * activity's service to open the group apps at that time. Adding a group stops at five adapter
 * items.
 */
package com.teltario.zenboControl.Server;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.zenboControl.GroupObj;
import com.teltario.zenboControl.GroupReservedButtonCountdownRunnable;
import com.teltario.zenboControl.Groupie.GroupieGroupAdapterCreator;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.ConnectSyncAllZenboTimeEvent;
import com.teltario.zenboControl.Server.Event.ReservedGroupEvent;
import com.teltario.zenboControl.Server.PopupWindow.AddGroupServerPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.AlarmPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.DeleteGroupServerPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.InfoGroupNoLinkAppServerPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.ReservedGroupPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.ReservedTimeClashPopupWindow;
import com.teltario.zenboControl.Util;
import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class TabViewForGroupManager implements View.OnClickListener {
    private View groupManagerTabView;
    private Activity mActivit;
    /**
     * new Handler() binds to the constructing thread's Looper; the list refresh and the countdown
     * runnable are both posted through it.
     */
    private Handler mHandler;
    private Fragment mFragment;

    private RecyclerView mGroupRecyclerView;

    /**
     * Replaced on every list refresh and null until the first one has run; addGroup reads its item
     * count for the five-item limit.
     */
    private GroupAdapter groupAdapter;
    private LinearLayout noItemLayout;
    private RelativeLayout bottomBtnLayout;
    private TextView emptyViewNewGroup;
    private TextView toolbarNewGroup;
    private TextView stopButton;

    /**
     * Only the newest countdown is referenced; before it is replaced, isNeedEnd is set on the
     * previous one.
     */
    private GroupReservedButtonCountdownRunnable mGroupReservedButtonCountdownRunnable;

    private TextView mBtnReservedExcecutionGroup;
    /**
     * Every popup field starts null and is built by its show method on first use, then reused for
     * later shows.
     */
    private ReservedGroupPopupWindow popupWindowReservedGroup;

    private InfoGroupNoLinkAppServerPopupWindow infoGroupNoLinkAppServerPopupWindow;
    private AlarmPopupWindow overCanCreateNumPopupWindow;
    private AddGroupServerPopupWindow addGroupServerPopupWindow;
    private DeleteGroupServerPopupWindow deleteGroupServerPopupWindow;
    private ReservedTimeClashPopupWindow reservedTimeClashPopupWindow;

    /**
     * Builds a new adapter on every run instead of updating the old one, so the list reflects
     * DataManager's group list at run time; a null or empty list switches to the no-item layout.
     */
    private Runnable mRunnableUpdateGroupList = new Runnable() {
        @Override
        public void run() {
            ArrayList<GroupObj> groupArrayList = DataManager.getManager().getGroupList();
            if (groupArrayList == null || groupArrayList.size() <= 0) {
                openNoItemView();
            } else {
                closeNoItemView();
            }

            groupAdapter = GroupieGroupAdapterCreator.groupListGroupAdapter(groupArrayList);
            mGroupRecyclerView.setAdapter(groupAdapter);
        }
    };

    /**
     * The activity is captured once here and used for the layout manager and every popup created
     * later.
     */
    public TabViewForGroupManager(Fragment fragment, View view) {
        this.groupManagerTabView = view;
        this.mFragment = fragment;
        this.mActivit = fragment.getActivity();
        // android.os.Handler with no arguments needs a Looper on the current thread, so the
        // constructor must run on a thread that has one, such as the UI thread.
        mHandler = new Handler();

        init();
    }

    /**
     * All views come from groupManagerTabView, so the layout must contain every id used here; a
     * missing id makes findViewById return null, and the setOnClickListener call after it throws.
     */
    public void init() {
        noItemLayout = groupManagerTabView.findViewById(R.id.layout_noitem);
        bottomBtnLayout = groupManagerTabView.findViewById(R.id.layout_GroupTab_BottomBtn);

        emptyViewNewGroup = groupManagerTabView.findViewById(R.id.tv_btn_emptyView_newGroup);
        emptyViewNewGroup.setOnClickListener(this);

        toolbarNewGroup = groupManagerTabView.findViewById(R.id.appList_toolbar_addGroup);
        toolbarNewGroup.setOnClickListener(this);

        stopButton = groupManagerTabView.findViewById(R.id.btnStopGroup);
        stopButton.setOnClickListener(this);

        //group list
        mGroupRecyclerView = groupManagerTabView.findViewById(R.id.groupList_recycleView);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip relayout
        // of its parent.
        mGroupRecyclerView.setHasFixedSize(true);
        mGroupRecyclerView.setLayoutManager(new LinearLayoutManager(mActivit));

        //reserve btn
        mBtnReservedExcecutionGroup = groupManagerTabView.findViewById(R.id.btnReservedExecutionAllGroup);
        // this::onClick behaves like passing this, sending the button to the shared switch in
        // onClick.
        mBtnReservedExcecutionGroup.setOnClickListener(this::onClick);

        // Posted rather than run directly, so the first list build happens after the current
        // message on the handler's thread finishes.
        mHandler.post(mRunnableUpdateGroupList);
    }

    /**
     * Waits 200 ms before rebuilding; postDelayed does not merge calls, so several calls within
     * that window each trigger their own rebuild.
     */
    public void updateGroupList() {
        mHandler.postDelayed(mRunnableUpdateGroupList, 200);
    }

    /**
     * Shows the placeholder and hides the bottom button bar; closeNoItemView does the reverse.
     */
    private void openNoItemView() {
        noItemLayout.setVisibility(View.VISIBLE);
        bottomBtnLayout.setVisibility(View.GONE);
    }

    private void closeNoItemView() {
        bottomBtnLayout.setVisibility(View.VISIBLE);
        noItemLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReservedExecutionAllGroup:
                // Any group with a null or empty linkAppID clears the flag; with no groups at all
                // the flag stays true and the sync event is still posted.
                boolean isAllGroupLinkApp = true;

                for (GroupObj groupObj : DataManager.getManager().getGroupList()) {
                    if (groupObj.linkAppID == null || groupObj.linkAppID.length() <= 0) {
                        isAllGroupLinkApp = false;
                    }
                }
                if (isAllGroupLinkApp) {
                    EventBus.getDefault().post(new ConnectSyncAllZenboTimeEvent(
                            ConnectSyncAllZenboTimeEvent.SYNC_ALL_ZENBO_AND_CALL_RESERVED_GROUP));
                } else {
                    showPopupInfoNoLinkApp();
                }
                break;
            // The empty-state button and the toolbar button share one add path, including the
            // five-item limit.
            case R.id.tv_btn_emptyView_newGroup:
            case R.id.appList_toolbar_addGroup:
                addGroup();
                break;
            case R.id.btnStopGroup:
                ServerManager.getManager().stopApp();
                break;
        }
    }

    /**
     * Uses the activity's popWindowBackWindow view when building the popup the first time.
     */
    private void showPopupWindowNewGroup() {
        if (addGroupServerPopupWindow == null) {
            View popBackWindow = mActivit.findViewById(R.id.popWindowBackWindow);
            addGroupServerPopupWindow = new AddGroupServerPopupWindow(mActivit, popBackWindow);
        }
        addGroupServerPopupWindow.showAtLocation(groupManagerTabView);
    }

    public void showPopupWindowDeleteGroup(String groupName) {
        if (deleteGroupServerPopupWindow == null) {
            View popBackWindow = mActivit.findViewById(R.id.popWindowBackWindow);
            deleteGroupServerPopupWindow = new DeleteGroupServerPopupWindow(mActivit, popBackWindow);
        }
        deleteGroupServerPopupWindow.showAtLocation(groupManagerTabView, groupName);
    }

    /**
     * Called from reservedGroup when an earlier reservation is still in the future; the rejected
     * new Calendar is handed to the popup.
     */
    public void showPopupWindowTimeClash(Calendar newCalendar) {
        if (reservedTimeClashPopupWindow == null) {
            View popBackWindow = mActivit.findViewById(R.id.popWindowBackWindow);
            reservedTimeClashPopupWindow = new ReservedTimeClashPopupWindow(mActivit, popBackWindow);
        }
        reservedTimeClashPopupWindow.showAtLocation(groupManagerTabView, newCalendar);
    }

    public void showPopReservedTimeGroup() {
        if (popupWindowReservedGroup == null) {
            View popBackWindow = mActivit.findViewById(R.id.popWindowBackWindow);
            popupWindowReservedGroup = new ReservedGroupPopupWindow(mActivit, popBackWindow);
        }
        popupWindowReservedGroup.showAtLocation(groupManagerTabView);
    }

    public void showPopupInfoNoLinkApp() {
        if (infoGroupNoLinkAppServerPopupWindow == null) {
            View popBackWindow = mActivit.findViewById(R.id.popWindowBackWindow);
            infoGroupNoLinkAppServerPopupWindow = new InfoGroupNoLinkAppServerPopupWindow(mActivit, popBackWindow);
        }
        infoGroupNoLinkAppServerPopupWindow.showAtLocation(groupManagerTabView);
    }

    /**
     * Title and message are read only when the popup is first built, so later shows reuse the same
     * texts.
     */
    public void showPopupOverCanCreateNumAlarm() {
        if (overCanCreateNumPopupWindow == null) {
            String title = mActivit.getString(R.string.newGroupPopupTitle);
            String msg = mActivit.getString(R.string.groupPopup_overCreate_content);
            View popBackWindow = mActivit.findViewById(R.id.popWindowBackWindow);
            overCanCreateNumPopupWindow = new AlarmPopupWindow(mActivit, popBackWindow, title, msg);
        }
        overCanCreateNumPopupWindow.showAtLocation(groupManagerTabView);
    }

    /**
     * Has three outcomes: a clash popup when the earlier reservation is still ahead, a refusal
     * toast when the new time is too near, or else acceptance. With a ready wait of 30, the limit
     * is (30 + 15) * 1000 = 45000 ms, so a time 44 s ahead gets the 45-second toast, while 45 s
     * ahead is accepted.
     */
    public void reservedGroup(ReservedGroupEvent reservedGroupEvent) {
        Calendar newCalendar = reservedGroupEvent.calendar;
        Calendar lastCalendar = ServerLinkInfo.getReservedGroupRunCalender();
        // A null lastCalendar means nothing is reserved yet; a time already in the past no longer
        // blocks, so a finished reservation can be replaced.
        if (lastCalendar != null && lastCalendar.getTimeInMillis() - System.currentTimeMillis() > 0) {
            showPopupWindowTimeClash(newCalendar);
        } else if (newCalendar.getTimeInMillis() - System.currentTimeMillis() >=
                (ServerLinkInfo.getReadyWaitTime() + 15) * 1000) {
            // The hosting activity must be a ControllerActivity; any other host throws
            // ClassCastException at this cast.
            ControllerActivity controllerActivity = (ControllerActivity) mActivit;
            // callButtonCountDown reads popupWindowReservedGroup, so showPopReservedTimeGroup must
            // have built it before a reservation is accepted.
            callButtonCountDown(newCalendar.getTimeInMillis());
            ArrayList groupAppIDs = DataManager.getManager().getGroupAppIDs();
            // Stored before the service call, so every later reservedGroup call sees this time and
            // shows the clash popup until it passes.
            ServerLinkInfo.setReservedGroupRunCalender(newCalendar);
            // Passes the absolute start time in milliseconds and the same ready wait time used in
            // the check above.
            controllerActivity.mService.openAppAtTime(groupAppIDs,
                    newCalendar.getTimeInMillis(), ServerLinkInfo.getReadyWaitTime());
            Util.showToast(mActivit, "Send Open AppAtTime", Toast.LENGTH_SHORT);
        } else {
            Util.showToast(mActivit, "Set time interval must be greater than "
                    + (ServerLinkInfo.getReadyWaitTime() + 15) + " seconds", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Disables the popup's reserve button, then hands it, the popup's next-time label and the
     * tab's reserve button to a new countdown runnable along with the target time.
     */
    private void callButtonCountDown(long nextTimeCalender) {
        View contentView = popupWindowReservedGroup.getPopupWindow().getContentView();
        TextView btnReserve = contentView.findViewById(R.id.btnReserve);
        btnReserve.setEnabled(false);
        if (mGroupReservedButtonCountdownRunnable != null)
            mGroupReservedButtonCountdownRunnable.isNeedEnd = true;
        mGroupReservedButtonCountdownRunnable = new GroupReservedButtonCountdownRunnable(mHandler, mBtnReservedExcecutionGroup,
                nextTimeCalender, mActivit, (TextView) popupWindowReservedGroup.getPopupWindow().getContentView().findViewById(R.id.txtNextTime), btnReserve);
        // Posted rather than run, so the runnable's first step happens on the handler's thread
        // after this method returns.
        mHandler.post(mGroupReservedButtonCountdownRunnable);
    }

    /**
     * Shows the over-count alarm once the adapter holds five or more items; while groupAdapter is
     * still null, the add popup opens.
     */
    private void addGroup() {
        if (groupAdapter != null && groupAdapter.getItemCount() >= 5) {
            showPopupOverCanCreateNumAlarm();
        } else {
            showPopupWindowNewGroup();
        }
    }
}
