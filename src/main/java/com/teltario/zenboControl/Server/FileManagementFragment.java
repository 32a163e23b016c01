/*
 * Runs the server's three-tab management screen for apps, scripts and groups, and shows the device
 * IP, the Zenbo link count, a live clock, a stop button, a time-sync button and a Wi-Fi reconnect
 * popup. Each tab's content is handed to a TabView helper built in onViewCreated, and the EventBus
 * handlers below forward popup and list-refresh events to the matching helper after a null check.
 * The connectivity receiver lives from onCreate to onDestroy, EventBus delivery from onStart to
 * onStop, and the clock from onViewCreated to onDestroyView. Since onViewCreated runs before
 * onStart, the helpers are built before EventBus can deliver events.
 */
package com.teltario.zenboControl.Server;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import com.teltario.zenboControl.Client.ClientConnectedEvent;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.ConnectSyncAllZenboTimeEvent;
import com.teltario.zenboControl.Server.Event.EditEventOnListEvent;
import com.teltario.zenboControl.Server.Event.EventListFilterChangeEvent;
import com.teltario.zenboControl.Server.Event.OpenAddAppIDPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.OpenDeletAppPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.OpenDeletEventPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.OpenDeletGroupPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.OpenDeleteEventPopupWithItemEvent;
import com.teltario.zenboControl.Server.Event.OpenExcelConflictPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.OpenInfoGroupNoLinkPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.OpenNewEventPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.OpenReservedGroupPopupWindowEvent;
import com.teltario.zenboControl.Server.Event.ReservedGroupEvent;
import com.teltario.zenboControl.Server.Event.UpdateListViewEvent;
import com.teltario.zenboControl.Server.PopupWindow.WideServerPopupWindow;
import com.teltario.zenboControl.WifiLinkManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileManagementFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag for the receiver's log line when the broadcast carries no NetworkInfo.
     */
    private final String TAG = this.getClass().getSimpleName();

	/**
	 * Set up in onViewCreated; its three tabs are, by index, 0 blue, 1 yellow and 2 pink in
	 * initTabs and updateTab.
	 */
	private TabHost host;

    /**
     * Each tab has a normal and a selected background. All six are loaded once in onCreate, so
     * recolouring tabs only swaps references.
     */
    private Drawable drTabBlueSelected;
    private Drawable drTabBlueNormal;
    private Drawable drTabYellowSelected;
    private Drawable drTabYellowNormal;
    private Drawable drTabPinkSelected;
    private Drawable drTabPinkNormal;
    /**
     * Shows connected versus linkable Zenbo counts. It is filled in onViewCreated and rebuilt on
     * every ClientConnectedEvent.
     */
    private TextView linkInfoText;

    /**
     * Written by WifiBroadcastReceiver on connectivity changes; a long press on it opens the
     * reconnect popup.
     */
    private TextView mTxtIP;

	/**
	 * Registered on the activity in onCreate and unregistered in onDestroy, so it spans a wider
	 * lifetime than the fragment's views.
	 */
	private BroadcastReceiver mBroadcastReceiver;

    private View mViewRoot;

    /**
     * Looked up in the activity's layout rather than this fragment's, and hidden when the view is
     * created.
     */
    private FrameLayout popupWindowBackWindow;

    /**
     * Each helper wraps one tab's content view. The event handlers check for null before
     * forwarding to it.
     */
    private TabViewForAppManager tabViewForAppManager;
    private TabViewForEventManager tabViewForEventManager;
    private TabViewForGroupManager tabViewForGroupManager;

    /**
     * Built on the first long press and reused afterwards, so the switch and text fields keep
     * their state between openings.
     */
    private WideServerPopupWindow popupReconnect;

    /**
     * Runs mRunnableSetTime, which reposts itself; onDestroyView removes its pending callback.
     */
    private Handler mHandler = new Handler();

    private Handler mHandlerSend = new Handler();

    private TextView mBtnStopAppsGroup;
    private TextView mBtnSyncTime;
    private TextView mTxtTime;

    /**
     * Loaded from assets in onCreate and applied only when the configured locale equals
     * Locale.TRADITIONAL_CHINESE.
     */
    public Typeface mFontNotoSansCJKTC;

    /**
     * Prepares resources that need no view (tab drawables, font) and starts listening for
     * connectivity changes before the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drTabBlueSelected = getResources().getDrawable(R.drawable.asus_zenbomopad_controller_popup_select_blue);
        drTabBlueNormal = getResources().getDrawable(R.drawable.asus_zenbomopad_controller_popup_normal_blue);

        drTabYellowSelected = getResources().getDrawable(R.drawable.asus_zenbomopad_controller_popup_select_yellow);
        drTabYellowNormal = getResources().getDrawable(R.drawable.asus_zenbomopad_controller_popup_normal_yellow);

        drTabPinkSelected = getResources().getDrawable(R.drawable.asus_zenbomopad_controller_popup_select_pink);
        drTabPinkNormal = getResources().getDrawable(R.drawable.asus_zenbomopad_controller_popup_normal_pink);

        mFontNotoSansCJKTC = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/NotoSansCJKtc-Light.ttf");

        mBroadcastReceiver = new WifiBroadcastReceiver();
        registerReceiver();
    }

	/**
	 * Pairs with onStop, so subscriber methods receive events only while the fragment is started.
	 */
	@Override
	public void onStart() {
		super.onStart();

		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop()
	{
		EventBus.getDefault().unregister(this);

		super.onStop();
	}

    /**
     * Undoes the registerReceiver call made in onCreate on the same activity.
     */
    @Override
    public void onDestroy() {
       super.onDestroy();
       getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        // The clock started in onViewCreated ends with its view.
        mHandler.removeCallbacks(mRunnableSetTime);
        super.onDestroyView();
    }

    /**
     * Inflates without attaching (false); the framework adds the view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filemanagement, container, false);
    }

    /**
     * The parameter shadows the field and is stored so the reconnect popup has an anchor view. The
     * lint suppression covers the format call with two count arguments.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public void onViewCreated(View mViewRoot, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mViewRoot, savedInstanceState);
        this.mViewRoot = mViewRoot;

        mTxtIP = (TextView) mViewRoot.findViewById(R.id.ip);
        // Casts the host to ControllerActivity, so the fragment only works inside that activity.
        mTxtIP.setText(((ControllerActivity)getActivity()).getIpAddress());
        mTxtIP.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupReconnect();

                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });

        linkInfoText = (TextView) mViewRoot.findViewById(R.id.dev);
        // Fills mDeviceConnectedNum with the current link count first and the linkable maximum
        // second; onEvent(ClientConnectedEvent) repeats this same formatting.
        String linkInfo = String.format(getString(R.string.mDeviceConnectedNum), ServerLinkInfo.getZenboLinkCount(), ServerLinkInfo.getCanLinkZenboNum());
        linkInfoText.setText(linkInfo);

        mBtnStopAppsGroup = (TextView) mViewRoot.findViewById(R.id.btnStopGroup);
        // Reaches the service through the host activity's mService field on every click.
        mBtnStopAppsGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ControllerActivity)getActivity()).mService.stopApp();
            }
        });

        host = (TabHost) mViewRoot.findViewById(R.id.tabHost);
        // setup() is required before addTab because this TabHost is found by id rather than
        // provided by a TabActivity.
        host.setup();

        // The tag strings are only identifiers; addition order fixes the indices 0, 1 and 2 used
        // for colouring.
        TabHost.TabSpec spec = host.newTabSpec("Tab One");
        spec.setContent(R.id.tab1);
        spec.setIndicator(getString(R.string.mAppManagement));
        host.addTab(spec);

        spec = host.newTabSpec("Tab Two");
        spec.setContent(R.id.tab2);
        spec.setIndicator(getString(R.string.mScriptManagement));
        host.addTab(spec);

        spec = host.newTabSpec("Tab Three");
        spec.setContent(R.id.tab3);
        spec.setIndicator(getString(R.string.mGroupManagement));
        host.addTab(spec);

        // initTabs must follow the addTab calls because it walks the tab widget's children.
        // updateTab then marks tab 0, the current one at start, as selected.
        initTabs(host);
        updateTab(host);
        // Every tab change recolours all three tabs, not just the old and new one.
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                updateTab(host);
            }
        });

        this.popupWindowBackWindow = (FrameLayout) getActivity().findViewById(R.id.popWindowBackWindow);
        popupWindowBackWindow.setVisibility(View.GONE);

        // Tab content views are found through the activity's hierarchy, not through mViewRoot.
        tabViewForAppManager = new TabViewForAppManager(this, getActivity().findViewById(R.id.tab1));
        tabViewForEventManager = new TabViewForEventManager(this, getActivity().findViewById(R.id.tab2));
        tabViewForGroupManager = new TabViewForGroupManager(this, getActivity().findViewById(R.id.tab3));

        mTxtTime = (TextView) mViewRoot.findViewById(R.id.time);
        // One post starts the clock; the runnable keeps itself going.
        mHandler.post(mRunnableSetTime);


        mBtnSyncTime = (TextView) mViewRoot.findViewById(R.id.btnSync);
        // Handled by this fragment's own onClick, which checks the view id.
        mBtnSyncTime.setOnClickListener(this);


          /**
           * Traditional Chinese: use the Noto Sans CJK TC font
           */
        if(getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)){
            mBtnStopAppsGroup.setTypeface(mFontNotoSansCJKTC);
            mTxtTime.setTypeface(mFontNotoSansCJKTC);

            mBtnStopAppsGroup.setIncludeFontPadding(false);
            mTxtTime.setIncludeFontPadding(false);
        }

    }

    /**
     * Styles each tab indicator with its colour's normal background, a title style and
     * bottom-aligned wrap-content layout params with 4-pixel side margins. The margins are raw
     * pixels, not dp. Any tab beyond index 2 gets the params but no background.
     */
    public void initTabs(TabHost host) {
        // Customize tabs
        for(int i = 0; i < host.getTabWidget().getChildCount(); i++)
        {
            View v = host.getTabWidget().getChildAt(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(4, 0, 4, 0);
            lp.gravity = Gravity.BOTTOM;

            // Assumes the default indicator layout, whose child 1 is the title TextView.
            TextView tv = (TextView)((ViewGroup) v).getChildAt(1);
            tv.setTextAppearance(R.style.tabTextStyle);
			tv.setAllCaps(false);
            /**
             * Traditional Chinese: use the Noto Sans CJK TC font
             */
            if(getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)) {
                tv.setTypeface(mFontNotoSansCJKTC);
                tv.setIncludeFontPadding(false);
            }

            switch (i)
            {
                case 0:
                    v.setBackground(drTabBlueNormal);
                    // Replaces the margins so the first tab sits flush on the left: (0,0,4,0)
                    // instead of (4,0,4,0).
                    lp.setMargins(0, 0, 4, 0);
                    break;

                case 1:
                    v.setBackground(drTabYellowNormal);
                    break;

                case 2:
                    v.setBackground(drTabPinkNormal);
                    break;
            }

            // Applied after the switch so that case 0's margin override takes effect.
            v.setLayoutParams(lp);
        }
    }

    /**
     * Gives the current tab its selected drawable and the others their normal ones. For example,
     * with current tab 1, tab 0 gets blue normal, tab 1 gets yellow selected and tab 2 gets pink
     * normal.
     */
    public void updateTab(TabHost host) {
        int index = host.getCurrentTab();

        for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
            View v = host.getTabWidget().getChildAt(i);

            switch (i)
            {
                case 0:
                    if (index == i) {
                        v.setBackground(drTabBlueSelected);
                    }
                    else {
                        v.setBackground(drTabBlueNormal);
                    }

                    break;

                case 1:
                    if (index == i) {
                        v.setBackground(drTabYellowSelected);
                    }
                    else {
                        v.setBackground(drTabYellowNormal);
                    }

                    break;

                case 2:
                    if (index == i) {
                        v.setBackground(drTabPinkSelected);
                    }
                    else {
                        v.setBackground(drTabPinkNormal);
                    }

                    break;
            }
        }
    }

    /**
     * Builds the popup and its listeners on the first call; every call, including the first, then
     * shows it at mViewRoot.
     */
    private void showPopupReconnect() {
        if (popupReconnect == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            final TextView btnConfirm_wifi;
            final Switch switchReconnect;
            final EditText editText_ssid;
            final EditText editText_pwd;
            final TextView txtWIFIWarning;

            final View view = layoutInflater.inflate(R.layout.popup_connectsetting_reconnect, null);
            popupReconnect = new WideServerPopupWindow(getContext(), view);

            TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
            btnConfirm_wifi = (TextView) view.findViewById(R.id.btnConfirm);
            // The confirm button and both fields start disabled; only turning the switch on
            // enables them.
            btnConfirm_wifi.setEnabled(false);
            switchReconnect = (Switch) view.findViewById(R.id.switchReconnect);
            editText_ssid = (EditText) view.findViewById(R.id.editSSID);
            editText_ssid.setEnabled(false);
            editText_pwd = (EditText) view.findViewById(R.id.editPWD);
            editText_pwd.setEnabled(false);
            txtWIFIWarning = (TextView) view.findViewById(R.id.txtWIFIWarning);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupReconnect.dismiss();
                }
            });

            btnConfirm_wifi.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String ssid = editText_ssid.getText().toString();
                            String pwd = editText_pwd.getText().toString();

                            // An empty SSID or password shows the warning and keeps the popup
                            // open. Otherwise the warning is hidden, the popup is dismissed and
                            // reconnectWIFI receives both strings.
                            if(ssid == null || ssid.length()==0 || pwd == null || pwd.length()==0){
                                txtWIFIWarning.setVisibility(View.VISIBLE);
                            } else {
                                txtWIFIWarning.setVisibility(View.INVISIBLE);
                                popupReconnect.dismiss();
                                WifiLinkManager.getManager(getActivity().getApplicationContext()).reconnectWIFI(ssid, pwd);
                            }

                        }
                    }
            );

            // Set before the listener is attached, so this initial value does not trigger it.
            switchReconnect.setChecked(false);
            switchReconnect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                           @Override
                                                           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                               // Turning on enables the inputs and reconnects at
                                                               // once if both fields already hold text. Turning off
                                                               // disables them and calls reconnectWIFI with null
                                                               // SSID and password.
                                                               if(isChecked){
                                                                   btnConfirm_wifi.setEnabled(true);
                                                                   editText_ssid.setEnabled(true);
                                                                   editText_pwd.setEnabled(true);

                                                                   String ssid = editText_ssid.getText().toString();
                                                                   String pwd = editText_pwd.getText().toString();
                                                                   if(ssid == null || ssid.length()==0 || pwd == null || pwd.length()==0){

                                                                   } else {
                                                                       WifiLinkManager.getManager(getActivity().getApplicationContext()).reconnectWIFI(ssid, pwd);
                                                                   }

                                                               } else {
                                                                   btnConfirm_wifi.setEnabled(false);
                                                                   editText_ssid.setEnabled(false);
                                                                   editText_pwd.setEnabled(false);
                                                                   WifiLinkManager.getManager(getActivity().getApplicationContext()).reconnectWIFI(null, null);
                                                               }
                                                           }
                                                       }
            );
        }
        // Reached both after the first build and on every later call.
        popupReconnect.showAtLocation(mViewRoot);
    }

    /**
     * Only the sync button is routed here. It broadcasts ConnectSyncAllZenboTimeEvent for
     * whichever subscriber handles syncing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSync) {
            EventBus.getDefault().post(new ConnectSyncAllZenboTimeEvent());
        }
    }

    /**
     * Handles the file chosen for the app-manager import. Only the request code and a non-null
     * data intent decide whether the URI is read, and the CSV reading runs on a new thread away
     * from the main thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TabViewForAppManager.IMPORT_EXCEL_REQUEST_CODE)
        {
            if (data != null)
            {
                new Thread (DataManager.getManager().createReadCSVRunnable(data.getData(), getActivity())).start();
            }
        }
    }

    /**
     * Listens only for CONNECTIVITY_ACTION, registered on the activity rather than the fragment.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Shows the activity's IP when the network is connected. When it is disconnected, or the
     * broadcast has no NetworkInfo extra, it shows the bare "IP : " label.
     */
    private class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if(info != null) {
                    if (info.isConnected()) {
                        mTxtIP.setText(((ControllerActivity)getActivity()).getIpAddress());
                    } else {
                        mTxtIP.setText("IP : ");
                    }
                } else {
                    Log.e(TAG, "info " + info);
                    mTxtIP.setText("IP : ");
                }
            }
        }
    };

    /**
     * Rebuilds the link-count text with the same format as onViewCreated, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("StringFormatMatches")
    public void onEvent(ClientConnectedEvent event) {
        String linkInfo = String.format(getString(R.string.mDeviceConnectedNum), ServerLinkInfo.getZenboLinkCount(), ServerLinkInfo.getCanLinkZenboNum());
        linkInfoText.setText(linkInfo);
    }

    /**
     * Runs on the main thread and passes the event's app id to the app tab's delete popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenDeletAppPopupWindowEvent event) {
        if (tabViewForAppManager != null) {
            tabViewForAppManager.showPopupWindowDeleteAppID(event.appID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenNewEventPopupWindowEvent event) {
        if (tabViewForAppManager != null) {
            tabViewForAppManager.showPopupWindowAddEvent(event.appID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenExcelConflictPopupWindowEvent event) {
        if (tabViewForAppManager != null) {
            tabViewForAppManager.showPopupWindowExcelConflict(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditEventOnListEvent event) {
        if (tabViewForEventManager != null) {
            tabViewForEventManager.showEditEventContent(event.eventName, event.eventContent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenDeletGroupPopupWindowEvent event) {
        if (tabViewForGroupManager != null) {
            tabViewForGroupManager.showPopupWindowDeleteGroup(event.groupName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenDeletEventPopupWindowEvent event) {
        if (tabViewForAppManager != null) {
            tabViewForAppManager.showPopupWindowDeleteEvent(event.eventName, event.appID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenDeleteEventPopupWithItemEvent event) {
        if (tabViewForAppManager != null) {
            tabViewForAppManager.showPopupWindowDeleteEventWithItem(event.mItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenAddAppIDPopupWindowEvent event) {
        if (tabViewForAppManager != null) {
            tabViewForAppManager.showPopupWindowAddAppID();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReservedGroupEvent event) {
        if (tabViewForGroupManager != null) {
            tabViewForGroupManager.reservedGroup(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenReservedGroupPopupWindowEvent event) {
        if (tabViewForGroupManager != null) {
            tabViewForGroupManager.showPopReservedTimeGroup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenInfoGroupNoLinkPopupWindowEvent event) {
        if (tabViewForGroupManager != null) {
            tabViewForGroupManager.showPopupInfoNoLinkApp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventListFilterChangeEvent event) {
        if (tabViewForEventManager != null) {
            tabViewForEventManager.onEventListFilterChange();
        }
    }


    /**
     * Has no threadMode, so EventBus calls it on the posting thread and the list updates run
     * there. Types other than the three list constants are ignored.
     */
    @Subscribe
    public void onEvent(UpdateListViewEvent event) {
        switch (event.type) {
            case UpdateListViewEvent.APP_LIST:
                if (tabViewForAppManager != null) {
                    tabViewForAppManager.updateAppList();
                }
                break;

            case UpdateListViewEvent.EVENT_LIST:
                if (tabViewForEventManager != null) {
                    tabViewForEventManager.updateEventList();
                }
                break;

            case UpdateListViewEvent.GROUP_LIST:
                if (tabViewForGroupManager != null) {
                    tabViewForGroupManager.updateGroupList();
                }
                break;
        }
    }

    /**
     * Formats the current time as 12-hour clock with an AM/PM marker, using the default locale.
     * For example, 14:05:09 becomes "02:05:09 PM". It reposts itself every 200 ms, so the shown
     * second lags by at most about that long. A new SimpleDateFormat is created on every tick.
     */
    private Runnable mRunnableSetTime= new Runnable() {

        public void run() {

            SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss a");
            String time = df.format(System.currentTimeMillis());
            mTxtTime.setText(time);

            mHandler.postDelayed(mRunnableSetTime, 200);
        }
    };

}
