/*
 * Runs the app list tab: it fills a RecyclerView with apps from DataManager, switches an
 * empty-state layout, and opens the add, delete, import-conflict and no-link popups. The
 * empty-state buttons and the toolbar buttons lead to the same two actions, CSV import and adding
 * an app ID. The list is rebuilt by mRunnableUpdateAppList on the Handler of the creating thread,
 * once from init and again through updateAppList. Each popup is built on first use against the
 * activity's popWindowBackWindow view, then reused and shown over the tab view.
 */
package com.teltario.zenboControl.Server;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.zenboControl.App;
import com.teltario.zenboControl.Groupie.AppUseEventItem;
import com.teltario.zenboControl.Groupie.GroupieGroupAdapterCreator;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.OpenExcelConflictPopupWindowEvent;
import com.teltario.zenboControl.Server.PopupWindow.AddAppIDServerPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.AddEventServerPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.DeleteAppIDServerPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.DeleteEventServerPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.ImportExcelConflictServerPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.InfoHintAddIDNoLinkServerPopupWindow;
import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;

public class TabViewForAppManager
        implements
        View.OnClickListener {

    /**
     * Request code passed with the file chooser; the result comes back to the fragment's
     * onActivityResult with this value.
     */
    public static int IMPORT_EXCEL_REQUEST_CODE = 1;

    private Activity mActivit;
    private Fragment mFragment;
    private View appManagerTabView;
    private LinearLayout noItemLayout;

    private TextView emptyViewImportExcelTextView, emptyViewAddAppIDTextView;
    private TextView toolbarImportExcelTextView, toolbarAddAppIDTextView;
    private RecyclerView mAppRecyclerView;

    private Handler mHandler;
    private GroupAdapter appListAdapter;

    private AddEventServerPopupWindow addEventServerPopupWindow;
    private AddAppIDServerPopupWindow addAppPopupWindow;
    private DeleteEventServerPopupWindow deleteEventServerPopupWindow;
    private DeleteAppIDServerPopupWindow deleteAppPopupWindow;
    private InfoHintAddIDNoLinkServerPopupWindow infoHintAddIDNoLinkServerPopupWindow;
    private ImportExcelConflictServerPopupWindow importExcelConflictServerPopupWindow;

    public TabViewForAppManager(Fragment f, View view) {
        appManagerTabView = view;
        mFragment = f;
        // The activity is read once here, so the fragment must already be attached when this
        // object is built.
        mActivit = f.getActivity();
        mHandler = new Handler();

        init();
    }


    private void init() {

        noItemLayout = (LinearLayout) appManagerTabView.findViewById(R.id.layout_noitem);

        emptyViewImportExcelTextView = (TextView) findViewByIdFromTabView(R.id.tv_btn_emptyView_importExcel);
        emptyViewImportExcelTextView.setOnClickListener(this);
        toolbarImportExcelTextView = (TextView) findViewByIdFromTabView(R.id.appList_toolbar_importExcel);
        toolbarImportExcelTextView.setOnClickListener(this);
        emptyViewAddAppIDTextView = (TextView) findViewByIdFromTabView(R.id.tv_btn_emptyView_addApp);
        emptyViewAddAppIDTextView.setOnClickListener(this);
        toolbarAddAppIDTextView = (TextView) findViewByIdFromTabView(R.id.appList_toolbar_addAPP);
        toolbarAddAppIDTextView.setOnClickListener(this);
        mAppRecyclerView = (RecyclerView) findViewByIdFromTabView(R.id.appList_recycleView);

        mAppRecyclerView.setHasFixedSize(true);
        mAppRecyclerView.setLayoutManager(new LinearLayoutManager(mActivit));

        // Posted rather than called, so the first load runs on a later turn of the Handler's loop,
        // after construction has finished.
        mHandler.post(mRunnableUpdateAppList);

    }

    private View findViewByIdFromTabView(int id) {
        return appManagerTabView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_btn_emptyView_importExcel:
            case R.id.appList_toolbar_importExcel: //import excel
                callImportExcel();

                break;
            case R.id.appList_toolbar_addAPP:
            case R.id.tv_btn_emptyView_addApp:
                //show add app dialog
                addAppID();
                break;

            default:
                break;
        }
    }


    private void callImportExcel() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE and type text/csv asks the system for a CSV
        // file that can be opened as a stream; starting it from the fragment routes the result to
        // the fragment.
        Intent i = new Intent();
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("text/csv");
        i.setAction(Intent.ACTION_GET_CONTENT);
        mFragment.startActivityForResult(Intent.createChooser(i, "select"), IMPORT_EXCEL_REQUEST_CODE);
    }


    private Runnable mRunnableUpdateAppList = new Runnable() {
        @Override
        public void run() {
            ArrayList<App> apps = DataManager.getManager().getAppList();
            // Example: a null or empty list shows noItemLayout, and one or more apps hide it.
            if (apps != null && apps.size() > 0) {
                noItemLayout.setVisibility(View.GONE);
            } else {
                noItemLayout.setVisibility(View.VISIBLE);
            }

            // A null result is turned into an empty list so the adapter and the loop below always
            // get a list.
            if (apps == null) {
                apps = new ArrayList<>();
            }
            // A new adapter replaces the old one on every run, and appListAdapter keeps the
            // latest.
            GroupAdapter adapter = GroupieGroupAdapterCreator.appListGroupAdapter(apps);
            appListAdapter = adapter;
            mAppRecyclerView.setAdapter(appListAdapter);
            ArrayList<String> appIds = new ArrayList<>();
            for (App app : apps) {
                // Only the IDs are gathered; the list serves to decide whether there is any app
                // before event IDs are requested.
                appIds.add(app.mAppID);
            }

            //ask for the event ID list when there are apps and a linked Zenbo
            if (appIds.size() > 0 && ServerLinkInfo.getZenboLinkCount() > 0) {
                ServerManager.getManager().askEventIDList();
            }
        }
    };

    public void updateAppList() {
        // Delayed by 200 ms; each call posts its own run, so several calls within that time each
        // reload the list.
        mHandler.postDelayed(mRunnableUpdateAppList, 200);
    }


    private void addAppID() {
        // Adding an app ID needs at least one linked Zenbo; with none, a hint popup is shown
        // instead.
        if (ServerLinkInfo.getZenboLinkCount() > 0) {
            showPopupWindowAddAppID();
        } else {
            showPopupWindowHintNoLink();
        }
    }

    public void showPopupWindowAddAppID() {

        if (addAppPopupWindow == null) {
            View layout = mActivit.findViewById(R.id.popWindowBackWindow);
            addAppPopupWindow = new AddAppIDServerPopupWindow(mActivit, layout);
        }

        // The single instance built above is shown over the tab view on each call.
        addAppPopupWindow.showAtLocation(appManagerTabView);
    }


    public void showPopupWindowDeleteAppID(String appID) {

        if (deleteAppPopupWindow == null) {
            View layout = mActivit.findViewById(R.id.popWindowBackWindow);
            deleteAppPopupWindow = new DeleteAppIDServerPopupWindow(mActivit, layout);
        }

        deleteAppPopupWindow.showAtLocation(appManagerTabView, appID);
    }


    public void showPopupWindowAddEvent(String appID) {

        if (addEventServerPopupWindow == null) {
            View layout = mActivit.findViewById(R.id.popWindowBackWindow);
            // The appID given here comes from the first call only, since the window is reused;
            // later calls pass their own appID through showAtLocation.
            addEventServerPopupWindow = new AddEventServerPopupWindow(mActivit, appID, layout);
        }

        addEventServerPopupWindow.showAtLocation(appManagerTabView, appID);

    }

    public void showPopupWindowExcelConflict(OpenExcelConflictPopupWindowEvent event) {
        if (importExcelConflictServerPopupWindow == null) {
            View layout = mActivit.findViewById(R.id.popWindowBackWindow);
            importExcelConflictServerPopupWindow = new ImportExcelConflictServerPopupWindow(mActivit, layout);
        }

        importExcelConflictServerPopupWindow.showAtLocation(appManagerTabView,event);

    }

    public void showPopupWindowDeleteEvent(String eventName, String appID) {
        // This window is shared with showPopupWindowDeleteEventWithItem, so whichever method runs
        // first creates it.
        if (deleteEventServerPopupWindow == null) {
            View layout = mActivit.findViewById(R.id.popWindowBackWindow);
            deleteEventServerPopupWindow = new DeleteEventServerPopupWindow(mActivit, layout);
        }

        deleteEventServerPopupWindow.showAtLocation(appManagerTabView, eventName, appID);
    }

    public void showPopupWindowDeleteEventWithItem(AppUseEventItem item) {
        if (deleteEventServerPopupWindow == null) {
            View layout = mActivit.findViewById(R.id.popWindowBackWindow);
            deleteEventServerPopupWindow = new DeleteEventServerPopupWindow(mActivit, layout);
        }

        // Same shared window, shown for a list item instead of a name and app ID pair.
        deleteEventServerPopupWindow.showAtLocation(appManagerTabView, item);
    }

    public void showPopupWindowHintNoLink() {
        if (infoHintAddIDNoLinkServerPopupWindow == null) {
            View layout = mActivit.findViewById(R.id.popWindowBackWindow);
            infoHintAddIDNoLinkServerPopupWindow = new InfoHintAddIDNoLinkServerPopupWindow(mActivit, layout);
        }

        infoHintAddIDNoLinkServerPopupWindow.showAtLocation(appManagerTabView);
    }

}
