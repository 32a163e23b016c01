/*
 * Runs the robot's main screen: the controller's group list, a countdown for a reserved run, the
 * link status, and the connection popups. It starts and binds ClientService, which it then asks
 * for the group's app ID and the clock offset, and through which it opens an app. EventBus events
 * drive the screen while it is started: ClientShowPopupWindowEvent picks a popup, connection
 * events close popups and set the link status, SetGroupEvent fills the list, and
 * ReservedGroupEvent schedules the group app on mHandler. The settings, search, insert-IP and
 * linking popups are created on first use and reused; Wi-Fi and message popups are new each time.
 */
package com.teltario.zenboControl.Client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.zenboControl.Adapter.ClientGroupAdapter;
import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.Client.Event.ClientConnectingFailEvent;
import com.teltario.zenboControl.Client.Event.ClientShowPopupWindowEvent;
import com.teltario.zenboControl.Client.Event.OverMaxCountEvent;
import com.teltario.zenboControl.Client.Event.WebSocketCloseEvent;
import com.teltario.zenboControl.Client.PopupWindow.MessagePopupWindow;
import com.teltario.zenboControl.Client.PopupWindow.SettingConnectLinkingPopupWindow;
import com.teltario.zenboControl.Client.PopupWindow.SettingConnectPopupWindow;
import com.teltario.zenboControl.Client.PopupWindow.SettingConnectSearchDevicesPopupWindow;
import com.teltario.zenboControl.Client.PopupWindow.SettingInsertIPPopupWindow;
import com.teltario.zenboControl.Client.PopupWindow.WifiSettingPopupWindow;
import com.teltario.zenboControl.FullScreenActivity;
import com.teltario.zenboControl.IntentionModule;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.SearchIP.FindIPSocketManager;
import com.teltario.zenboControl.SearchIP.UpdateIPEvent;
import com.teltario.zenboControl.Server.Event.ReservedGroupEvent;
import com.teltario.zenboControl.Server.Event.SetGroupEvent;
import com.teltario.zenboControl.ZenboReservedCountdownRunnable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The robot's main screen: the controller's groups to pick this robot's group from, the reserved
 * countdown, and the connection settings. It starts and binds ClientService and opens the popups
 * that the others ask for through ClientShowPopupWindowEvent.
 */
public class ClientActivity extends FullScreenActivity {
    /**
     * Set only while bound: null before onServiceConnected and after onServiceDisconnected.
     */
    public ClientService mService;
    public RecyclerView groupListRecyclerView;
    public TextView txtGroup;
    /**
     * Last group table from SetGroupEvent; its keys are the group names, and row holds them in the
     * order the JSONObject gave them, which is the order the adapter shows.
     */
    public JSONObject jsonGroupList = new JSONObject();
    public String[] row = new String[0];

    private View mViewRoot;
    private TextView txtCountdown, txtLinkStatus;
    private final Handler mHandler = new Handler();
    private FindIPSocketManager findIPSocketManager;
    private SettingConnectPopupWindow settingPopup;
    private SettingConnectSearchDevicesPopupWindow searchPopup;
    private SettingInsertIPPopupWindow insertIpPopup;
    private SettingConnectLinkingPopupWindow linkingPopup;
    /**
     * Records which popup started the current link attempt, so a failure goes back to the popup
     * the user came from.
     */
    private boolean linkFromSearch;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((ClientService.ClientIBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mService = null;
        }
    };

    /**
     * Scheduled by a reservation; opens the app linked to this robot's group and does nothing when
     * the service gives a null or empty app ID.
     */
    private final Runnable runGroupApp = new Runnable() {
        @Override
        public void run() {
            String appId = mService.getGroupAppId();
            if (appId != null && appId.length() > 0) {
                mService.openApp(appId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        mViewRoot = findViewById(R.id.clientRoot);
        txtGroup = (TextView) findViewById(R.id.txtGroup);
        txtCountdown = (TextView) findViewById(R.id.txtCountdown);
        txtLinkStatus = (TextView) findViewById(R.id.txtLinkStatus);
        groupListRecyclerView = (RecyclerView) findViewById(R.id.groupListRecyclerView);
        groupListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Hidden until a group table arrives or txtGroup is tapped; each tap flips it between
        // visible and invisible.
        groupListRecyclerView.setVisibility(View.INVISIBLE);
        txtGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupListRecyclerView.setVisibility(groupListRecyclerView.getVisibility() == View.VISIBLE
                        ? View.INVISIBLE : View.VISIBLE);
            }
        });
        findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingPopup == null) {
                    settingPopup = new SettingConnectPopupWindow(ClientActivity.this);
                }
                settingPopup.showAtLocation(mViewRoot);
            }
        });
        // The searcher lives as long as the activity and is closed in onDestroy; the search popup
        // gets this same instance.
        findIPSocketManager = FindIPSocketManager.startSearcher();
        IntentionModule.getInstance(getApplicationContext()).registerListenRobotAPICallback();
        // Started as well as bound, so the service keeps running after unbindService in onDestroy
        // rather than ending with this screen.
        startService(new Intent(this, ClientService.class));
        bindService(new Intent(this, ClientService.class), mConnection, Context.BIND_AUTO_CREATE);
        if (ClientContentResolver.getZbaIdList(this).isEmpty()) {
            // Posted so the popup shows once the root view is attached to the window, which a
            // popup needs for its window token.
            mViewRoot.post(new Runnable() {
                @Override
                public void run() {
                    new MessagePopupWindow(ClientActivity.this, MessagePopupWindow.TYPE_NO_ZEB_ON_APP_BUILDER).showAtLocation(mViewRoot);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach this screen only between onStart and onStop; those posted while it is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the countdown and any pending runGroupApp, so a reservation never fires after the
        // screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        findIPSocketManager.close();
        unbindService(mConnection);
        IntentionModule.getInstance(getApplicationContext()).onDestroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClientShowPopupWindowEvent event) {
        switch (event.selectPopup) {
            case ClientShowPopupWindowEvent.SEARCH_DEVICES_POPUP_WINDOW:
                if (searchPopup == null) {
                    searchPopup = new SettingConnectSearchDevicesPopupWindow(this, findIPSocketManager);
                }
                searchPopup.updateIP(null);
                searchPopup.showAtLocation(mViewRoot);
                break;
            case ClientShowPopupWindowEvent.INSERT_IP_POPUP_WINDOW:
                if (insertIpPopup == null) {
                    insertIpPopup = new SettingInsertIPPopupWindow(this);
                }
                insertIpPopup.showAtLocation(mViewRoot);
                break;
            case ClientShowPopupWindowEvent.WIFI_SETTING_POPUP_WINDOW:
                new WifiSettingPopupWindow(this).showAtLocation(mViewRoot);
                break;
            case ClientShowPopupWindowEvent.INSERT_IP_CONNECTING_POPUP_WINDOW:
            case ClientShowPopupWindowEvent.SEARCH_DEV_CONNECTING_POPUP_WINDOW:
                // Both connecting cases share one linking popup; only which one started it is
                // remembered.
                linkFromSearch = event.selectPopup == ClientShowPopupWindowEvent.SEARCH_DEV_CONNECTING_POPUP_WINDOW;
                if (linkingPopup == null) {
                    linkingPopup = new SettingConnectLinkingPopupWindow(this);
                }
                linkingPopup.showAtLocation(mViewRoot);
                break;
            case ClientShowPopupWindowEvent.SEARCH_DEV_LINK_ERROR:
                new MessagePopupWindow(this, MessagePopupWindow.TYPE_DEVICE_SEARCH_ERROR).showAtLocation(mViewRoot);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateIPEvent event) {
        if (searchPopup != null) {
            searchPopup.updateIP(event.getIpSet());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClientConnectedEvent event) {
        // Any successful link closes every connection popup that exists, whichever path led here.
        if (linkingPopup != null) {
            linkingPopup.dismiss();
        }
        if (searchPopup != null) {
            searchPopup.dismiss();
        }
        if (insertIpPopup != null) {
            insertIpPopup.dismiss();
        }
        if (settingPopup != null) {
            settingPopup.dismiss();
        }
        txtLinkStatus.setText(R.string.client_linked);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClientConnectingFailEvent event) {
        if (linkingPopup != null) {
            linkingPopup.dismiss();
        }
        // The error goes back to the search popup when the attempt came from it, else to the
        // insert-IP popup.
        if (linkFromSearch && searchPopup != null) {
            searchPopup.linkError();
        } else if (insertIpPopup != null) {
            insertIpPopup.linkError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebSocketCloseEvent event) {
        txtLinkStatus.setText(R.string.client_link_closed);
        Toast.makeText(this, R.string.client_link_closed, Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OverMaxCountEvent event) {
        if (linkingPopup != null) {
            linkingPopup.dismiss();
        }
        new MessagePopupWindow(this, MessagePopupWindow.TYPE_OVER_LINK_LIMIT).showAtLocation(mViewRoot);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClientMessageDelayTooLongEvent event) {
        Toast.makeText(this, getString(R.string.client_message_delay, event.delayTime), Toast.LENGTH_SHORT).show();
    }

    /** The controller's group table: group names, each with the app ID linked to it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetGroupEvent event) {
        // Replaces the previous table; the rows are rebuilt from its keys and the list is shown.
        jsonGroupList = event.getMessage();
        ArrayList<String> names = new ArrayList<>();
        for (Iterator<String> keys = jsonGroupList.keys(); keys.hasNext(); ) {
            names.add(keys.next());
        }
        row = names.toArray(new String[0]);
        groupListRecyclerView.setAdapter(new ClientGroupAdapter(row, this));
        groupListRecyclerView.setVisibility(View.VISIBLE);
    }

    /** A reserved run: counts down to the controller's time, then runs this robot's group app. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReservedGroupEvent event) {
        long expectedTime = event.calendar.getTimeInMillis();
        // Cancels an earlier countdown and a pending group-app run, so only the latest reservation
        // remains.
        mHandler.removeCallbacksAndMessages(null);
        txtCountdown.setEnabled(false);
        mHandler.post(new ZenboReservedCountdownRunnable(mHandler, txtCountdown, expectedTime, this,
                BaseMethod.calendarToString(event.calendar)));
        // getDiffNtpTime plus elapsedRealtime is taken as the current time on expectedTime's
        // clock. Example: expected 1,000,000, offset 990,000 and elapsed 4,000 give a current time
        // of 994,000 and a delay of 6,000 ms.
        long delay = expectedTime - (mService.getDiffNtpTime() + SystemClock.elapsedRealtime());
        // A reserved time already passed gives a negative delay, clamped to 0 so the app runs
        // right away.
        mHandler.postDelayed(runGroupApp, Math.max(0, delay));
    }
}
